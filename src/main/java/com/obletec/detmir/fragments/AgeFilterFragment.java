/*
 * Age filter panel with a two-thumb seek bar. Ages are counted in months, and the labels show
 * months up to 12 and whole years above that. The range bounds and the current selection are set
 * before onCreateView, which builds the bar from them and feeds bar changes back through setMinAge
 * and setMaxAge. The panel opens on creation when the selection is narrower than the full range.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.detmir.views.RangeSeekBar;
import com.belvifen.detmir.R;

public class AgeFilterFragment extends FilterFragment
{
	protected int _minAge;
	protected int _maxAge;
	protected int _minAgeRange;
	protected int _maxAgeRange;
	protected TextView _fromView;
	protected TextView _toView;
	
	public int getMinAge()
	{
		return _minAge;
	}
	
	public int getMaxAge()
	{
		return _maxAge;
	}
	
	/**
	 * Values above the max are ignored, so min stays at most max; the bar lets both thumbs meet.
	 * The label is refreshed either way.
	 */
	public void setMinAge(int age)
	{
		if (age <= _maxAge) _minAge = age;
		if (_fromView != null)
		{
			_fromView.setText("от " + getAgeString(_minAge));
		}
	}
	
	public void setMaxAge(int age)
	{
		if (age >= _minAge) _maxAge = age;
		if (_toView != null)
		{
			_toView.setText("до " + getAgeString(_maxAge));
		}
	}

	/**
	 * For example, 8 gives "8 месяцев", and 18 gives 2 years, since 18 / 12.0 = 1.5 rounds up.
	 */
	protected String getAgeString(int age)
	{
		String r;
		if (age <= 12) r = age + " месяцев";
		else
		{
			int years = (int)Math.ceil(age / 12.0);
			r = years + " лет";
		}
		return r;
	}

	public void setMinAgeRange(int age)
	{
		_minAgeRange = age;
	}
	
	public void setMaxAgeRange(int age)
	{
		_maxAgeRange = age;
	}

	public AgeFilterFragment()
	{
		_titleResId = R.string.filter_title_age;
		_layoutResId = R.layout.fragment_filter_age;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		_fromView = (TextView)_rootView.findViewById(R.id.from);
		_toView = (TextView)_rootView.findViewById(R.id.to);
		
		ViewGroup seekerContainer = (ViewGroup)_rootView.findViewById(R.id.seeker);
		// The bar's bounds are read here, so the range setters must run before the view is created
		// to take effect.
		_seekBar = new RangeSeekBar<Integer>(_minAgeRange, _maxAgeRange, getActivity());
		_seekBar.setNotifyWhileDragging(true);
		_seekBar.setSelectedMinValue(_minAge);
		_seekBar.setSelectedMaxValue(_maxAge);
        _seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
        {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue)
			{
				// Max is applied before min so that an upward jump is kept. Moving from 0..6 to
				// 10..20, setting min 10 first would be refused, because 10 exceeds the old max of
				// 6.
				setMaxAge(maxValue);
				setMinAge(minValue);
			}
        });
		seekerContainer.addView(_seekBar);
		
		setMaxAge(_maxAge);
		setMinAge(_minAge);
		
		// Any selection other than the full range opens the panel.
		if (_minAge != _minAgeRange || _maxAge != _maxAgeRange)
		{
			_contentView.setVisibility(View.VISIBLE);
			_isClosed = false;
		}

		return _rootView;
	}

	/**
	 * Created anew in every onCreateView.
	 */
	RangeSeekBar<Integer> _seekBar;
}
