/*
 * Keeps a variable-length list of ChildViewFragment forms in one container. setupViews creates the
 * tracking list and finds the container, so clear, setChildren and onAdd all require onCreateView
 * to have run first. Forms are added and removed through the child fragment manager.
 * _childrenFragments mirrors what was committed, so getChildren can read every form back.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.detmir.data.Child;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class ChildrenViewFragment extends Fragment
{
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_childrenview, container, false);
    }
    
    private ViewGroup _container;
    /**
     * Kept in the order the forms were added. getChildren walks this list, not the fragment
     * manager's own list.
     */
    private List<ChildViewFragment> _childrenFragments;
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        _childrenFragments = new ArrayList<ChildViewFragment>();
        _container = (ViewGroup)rootView.findViewById(R.id.children_container);
    }
    
    /**
     * Removes all tracked forms in one transaction and then forgets them. The list is cleared only
     * when a fragment manager was obtained.
     */
    public void clear()
    {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            for (ChildViewFragment f : _childrenFragments)
            {
                ft.remove(f);
            }
            ft.commit();
            
            _childrenFragments.clear();
        }
        
        _container.invalidate();
    }
    
    /**
     * Example: three forms whose names are a non-empty string, an empty string and another
     * non-empty string yield two children. Each form's getChild reads its own views, so the forms
     * must have created them first.
     */
    public List<Child> getChildren()
    {
        List<Child> children = new ArrayList<Child>();
        
        for (ChildViewFragment f : _childrenFragments)
        {
            Child child = f.getChild();
            if (child != null  &&  child.getName() != null  &&  child.getName().length()>0)
                children.add(child);
        }
        
        return children;
    }
    
    /**
     * Each form gets its Child through setChild before the commit. commit only schedules the
     * transaction, so the forms have no views yet, and each ChildViewFragment applies its child in
     * its own onCreateView. children must be non-null; an empty list just leaves the container
     * empty.
     */
    public void setChildren(List<Child> children)
    {
        clear();
        
        FragmentManager fm = getChildFragmentManager();
        if (fm != null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            
            for (Child child : children)
            {
                ChildViewFragment f = new ChildViewFragment();
                f.setChild(child);
                
                // All forms are added under the same container id.
                ft.add(_container.getId(), f);
                _childrenFragments.add(f);
            }
            
            ft.commit();
        }
        
        _container.invalidate();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = getRootView(inflater, container, savedInstanceState);
        setupViews(rootView, inflater, container, savedInstanceState);
        return rootView;
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
    
    /**
     * Appends one blank form. Its getChild later builds a new Child, and getChildren skips that
     * child while its name is empty.
     */
    public void onAdd()
    {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            
            ChildViewFragment f = new ChildViewFragment();
            ft.add(_container.getId(), f);
            _childrenFragments.add(f);
            
            ft.commit();
            
            _container.invalidate();
        }
    }
}
