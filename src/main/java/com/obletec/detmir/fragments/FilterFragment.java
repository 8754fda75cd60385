/*
 * Collapsible filter panel: it inflates a layout with a header, a title, an arrow and a content
 * area, starts with the content hidden, and toggles it on each header tap. Subclasses pick another
 * layout or title by assigning the protected resource fields before onCreateView runs. After
 * calling it, they may use _rootView, _contentView and _isClosed.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvifen.detmir.R;

public class FilterFragment extends Fragment {
	protected View _rootView;
	protected int _layoutResId = R.layout.fragment_filter;
	protected int _titleResId = R.string.filter_title;
	protected View _headerView, _contentView;
	protected TextView _titleView;
	protected ImageView _arrow;
	protected boolean _isClosed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_rootView = inflater.inflate(_layoutResId, container, false);
		_titleView = (TextView) _rootView.findViewById(R.id.title);
		// A zero or negative id skips setText, so whatever title the layout itself holds stays
		// shown.
		if (_titleResId > 0)
			_titleView.setText(_titleResId);
		
		_arrow = (ImageView) _rootView.findViewById(R.id.arrow);
		_headerView = _rootView.findViewById(R.id.header);
		// The handler dereferences _contentView, which is assigned a few lines below, so that
		// assignment must stay inside this method.
		_headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_isClosed = !_isClosed;
				_contentView.setVisibility(_isClosed ? View.GONE : View.VISIBLE);
				_arrow.setImageResource(_isClosed ? R.drawable.arrow_blue : R.drawable.arrow_blue_down);
			}
		});
		
		_contentView = _rootView.findViewById(R.id.content);
		// Starts closed. _isClosed must agree with the visibility set here, because the toggle
		// flips the flag rather than reading the view.
		_contentView.setVisibility(View.GONE);
		_isClosed = true;
		
		return _rootView;
	}
}
