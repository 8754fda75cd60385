/*
 * One tab bar item: an icon, a title and a clickable container inflated from a layout. Layout and
 * view ids default to resources looked up by name when the view is first created, unless they are
 * set beforehand through the setters. A click selects the container and reports this item to its
 * listener, and setActive later turns the selection on or off.
 */
package com.obletec.utils.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.Res;

public class TabbarItemFragment extends Fragment {
    /**
     * Id reported to listeners; the activity uses it as a tab stack index.
     */
    protected int _id;
    protected LinearLayout _layout;
    protected ImageView _imageView;
    protected TextView _titleView;
    protected int _iconResId;
    protected int _textResId;

    /**
     * 0 means not set; onCreateView then fills in the default resource looked up by name.
     */
    protected int _layoutRId;
    protected int _imageRId;
    protected int _titleRId;
    protected int _containerRId;

    protected TabbarItemFragmentListener _listener;

    public void setTabItemId(int id) {
        _id = id;
    }

    public int getTabItemId() {
        return _id;
    }

    public void setIconResId(int iconResId) {
        _iconResId = iconResId;
    }

    public void setTextResId(int textResId) {
        _textResId = textResId;
    }

    public void setListener(TabbarItemFragmentListener listener) {
        _listener = listener;
    }

    public void setLayoutRId(int rId) {
        _layoutRId = rId;
    }

    public void setImageRId(int rId) {
        _imageRId = rId;
    }

    public void setTitleRId(int rId) {
        _titleRId = rId;
    }

    public void setContainerRId(int rId) {
        _containerRId = rId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Active state is the container's selected state. Before onCreateView there is no container,
     * and the call does nothing.
     */
    public void setActive(boolean isActive) {
        if (_layout != null)
            _layout.setSelected(isActive);
    }

    public boolean isActive() {
        return _layout.isSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A default is looked up only while the id is 0, so an id from a setter or an earlier view
        // creation is kept.
        if (_layoutRId == 0)
            _layoutRId = Res.getLayoutId(getActivity(), "fragment_tabbar_item");

        if (_imageRId == 0)
            _imageRId = Res.getId(getActivity(), "fragment_tabbar_item_icon");

        if (_titleRId == 0)
            _titleRId = Res.getId(getActivity(), "fragment_tabbar_item_title");

        if (_containerRId == 0)
            _containerRId = Res.getId(getActivity(), "fragment_tabbar_item");

        ViewGroup rootView = (ViewGroup)inflater.inflate(_layoutRId, container, false);

        _imageView = (ImageView)rootView.findViewById(_imageRId);
        _titleView = (TextView)rootView.findViewById(_titleRId);
        _layout = (LinearLayout)rootView.findViewById(_containerRId);

        _layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks itself active before notifying, so the listener only has to clear the
                // other items.
                setActive(true);
                if (_listener != null)
                    _listener.tabbarItemFragmentIsPressed(TabbarItemFragment.this);
            }
        });

        // Resource ids of 0 or below leave the icon and title as the layout defines them.
        if (_iconResId > 0)
            _imageView.setImageResource(_iconResId);
        if (_textResId > 0)
            _titleView.setText(_textResId);

        return rootView;
    }
}
