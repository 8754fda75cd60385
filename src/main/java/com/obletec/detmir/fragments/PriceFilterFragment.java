/*
 * Price filter panel built on the collapsible FilterFragment: it adds from and to labels and a
 * range seek bar spanning the configured price range. The range and the selected prices must be
 * set before the view is created, because the bar reads them only in onCreateView. Moving the bar
 * writes back through setMaxPrice and setMinPrice, which keep the minimum not above the maximum
 * and update the labels. The panel opens on creation when the selection is narrower than the full
 * range.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.detmir.views.RangeSeekBar;
import com.belvifen.detmir.R;

public class PriceFilterFragment extends FilterFragment {
	protected int _minPriceRange, _maxPriceRange;
	protected int _minPrice, _maxPrice;
	protected TextView _fromView, _toView;
	RangeSeekBar<Integer> _seekBar;
	
	public int getMinPrice() {
		return _minPrice;
	}
	
	public int getMaxPrice() {
		return _maxPrice;
	}
	
	public void setMinPrice(int value) {
		// A minimum above the current maximum is ignored, but the label is still refreshed. An
		// equal one is kept, as the bar lets both thumbs meet.
		if (value <= _maxPrice) {
			_minPrice = value;
		}
		if (_fromView != null)
			_fromView.setText("от " + _minPrice + " руб.");
	}
	
	public void setMaxPrice(int value) {
		// Mirror of the minimum rule: a value under _minPrice is ignored, while equal values are
		// accepted.
		if (value >= _minPrice) {
			_maxPrice = value;
		}
		if (_toView != null)
			_toView.setText("до " + _maxPrice + " руб.");
	}
	
	public PriceFilterFragment() {
		// Assigned in the constructor so the parent's onCreateView inflates the price layout and
		// shows the price title.
		_titleResId = R.string.filter_title_price;
		_layoutResId = R.layout.fragment_filter_price;
	}
	
	public void setMinPriceRange(int minPriceRange) {
		_minPriceRange = minPriceRange;
	}
	
	public void setMaxPriceRange(int maxPriceRange) {
		_maxPriceRange = maxPriceRange;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		_fromView = (TextView) _rootView.findViewById(R.id.from);
		_toView = (TextView) _rootView.findViewById(R.id.to);
		
		ViewGroup seekerContainer = (ViewGroup) _rootView.findViewById(R.id.seeker); 
		
		_seekBar = new RangeSeekBar<>(_minPriceRange, _maxPriceRange, getActivity());
	    _seekBar.setNotifyWhileDragging(true);
	    _seekBar.setSelectedMinValue(_minPrice);
	    _seekBar.setSelectedMaxValue(_maxPrice);
        _seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				// Max is applied before min, so a new minimum is checked against the already
				// updated maximum. For example, moving from 100..200 to 300..400 sets the max to
				// 400, and 300 is then accepted; with min first, 300 would be rejected against
				// 200.
				setMaxPrice(maxValue);
				setMinPrice(minValue);
			}
        });

	    seekerContainer.addView(_seekBar);
		
	    // Writes both labels from the stored values, which the bar does not do on its own.
	    setMaxPrice(_maxPrice);
	    setMinPrice(_minPrice);
	    
	    // The panel opens when the selection differs from the full range. For example, a 0..5000
	    // range with 0..3000 selected starts expanded.
	    if (_minPrice != _minPriceRange || _maxPrice != _maxPriceRange) {
	    	_contentView.setVisibility(View.VISIBLE);
	    	_isClosed = false;
	    }
	    
		return _rootView;
	}

}
