/*
 * Shows a list of product comments by hosting one child ProductCommentViewFragment per comment
 * inside a LinearLayout, and shows a text view instead when there are none. onCreateView inflates
 * the layout, and setupViews then creates the tracking list and looks up both views. refresh must
 * therefore not run before the view is created, because _productCommentFragments is still null
 * until then. Each refresh call removes every child added by the previous call, then adds a fresh
 * child for each comment in list order.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.detmir.data.ProductComment;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentsFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = getRootView(inflater, container, savedInstanceState);
		setupViews(v, inflater, container, savedInstanceState);
		
		return v;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_productcomments, container, false);
	}
	
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_productCommentFragments = new ArrayList<ProductCommentViewFragment>();
		_mainLayout = (LinearLayout)rootView.findViewById(R.id.productcomments_list);
		_notfoundView = (TextView)rootView.findViewById(R.id.productcomments_notfound);
	}
	
	public void refresh(List<ProductComment> productComments)
	{
		if (_notfoundView != null)
		{
			// The not-found text is hidden only for a non-null, non-empty list, so a null list and
			// an empty list both show it.
			_notfoundView.setVisibility((productComments != null && productComments.size() > 0) ? View.GONE : View.VISIBLE);
		}
		
		FragmentManager fm = getChildFragmentManager();
		if (fm != null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			// Removal and addition use two separate transactions, so the old children are queued
			// for removal before any new ones are added. The list is cleared right after, so it
			// only ever tracks the set from the latest call.
			for (ProductCommentViewFragment fragment : _productCommentFragments)
			{
				ft.remove(fragment);
			}
			ft.commit();
			_productCommentFragments.clear();
			
			if (productComments != null && productComments.size() > 0)
			{
				ft = fm.beginTransaction();
				for (ProductComment productComment : productComments)
				{
					ProductCommentViewFragment fragment = new ProductCommentViewFragment();
					fragment.setProductComment(productComment);
					// Every child goes into the same container, so the order of the adds is the
					// order on screen.
					ft.add(_mainLayout.getId(), fragment);
					_productCommentFragments.add(fragment);
				}
				ft.commit();
			}
		}
	}
	
	private List<ProductCommentViewFragment> _productCommentFragments;
	
	private LinearLayout _mainLayout;
	private TextView _notfoundView;
}
