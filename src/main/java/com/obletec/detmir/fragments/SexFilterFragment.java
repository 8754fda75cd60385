/*
 * A filter block for choosing boys, girls or both, made of two tappable rows that each toggle a
 * check mark. The choice lives in the _isBoy and _isGirl flags: setSex turns a code into those
 * flags, and getSex turns them back into a code. onCreateView relies on the inherited
 * FilterFragment setup having filled _rootView and _contentView. It then wires the rows and
 * reapplies the stored code, so a value set before the view existed still shows.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvifen.detmir.R;

public class SexFilterFragment extends FilterFragment
{
	public SexFilterFragment()
	{
		_titleResId = R.string.filter_title_sex;
		_layoutResId = R.layout.fragment_filter_sex;
	}
	
	// sex: 0 - both, 1 - boy, 2 - girl
	public void setSex(int sex)
	{
		_sex = sex;
		
		// Code 0 sets both flags, 1 sets only _isBoy and 2 sets only _isGirl. Any other value
		// clears both flags.
		_isGirl = (_sex == 0 || _sex == 2);
		_isBoy = (_sex == 0 || _sex == 1);
		
		if (_boyCheck != null)
		{
			_boyCheck.setVisibility((_isBoy) ? View.VISIBLE : View.GONE);
		}
		if (_girlCheck != null)
		{
			_girlCheck.setVisibility((_isGirl) ? View.VISIBLE : View.GONE);
		}
	}
	
	public int getSex()
	{
		// Both flags off reads back as 2, the same as girls only. For example, setSex(5) clears
		// both flags and getSex then returns 2.
		return (_isBoy && _isGirl) ? 0 : ((_isBoy) ? 1 : 2);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		_boyContainer = _rootView.findViewById(R.id.filter_sex_boy);
		_boyContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_isBoy = !_isBoy;
				_boyCheck.setVisibility((_isBoy) ? View.VISIBLE : View.GONE);
			}
		});
		_girlContainer = _rootView.findViewById(R.id.filter_sex_girl);
		_girlContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_isGirl = !_isGirl;
				_girlCheck.setVisibility((_isGirl) ? View.VISIBLE : View.GONE);
			}
		});
		
		// The check views are looked up after the click handlers are attached; this still works
		// because a tap can only arrive after onCreateView returns.
		_boyCheck = _rootView.findViewById(R.id.check_boy);
		_girlCheck = _rootView.findViewById(R.id.check_girl);
		
		setSex(_sex);
		
		// A non-zero code makes _contentView visible and sets _isClosed to false, so an active
		// choice is not hidden.
		if (_sex != 0)
		{
			_contentView.setVisibility(View.VISIBLE);
			_isClosed = false;
		}
		
		return _rootView;
	}

	protected boolean _isBoy;
	protected boolean _isGirl;
	
	protected int _sex;
	
	protected View _boyContainer;
	protected View _girlContainer;
	
	protected View _boyCheck;
	protected View _girlCheck;
}
