/*
 * Edits a Filter of sex, age range, price range and brands through child filter fragments and
 * hands the updated Filter to a listener when the set button is tapped. setFilter must be called
 * before the views are built, because setupViews reads _filter fields with no null check. The
 * Range fields only seed the age and price fragments and are never written back. The chosen min,
 * max and sex values are copied into the same Filter object, which is then passed on.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.detmir.data.Brand;
import com.obletec.detmir.fragments.AgeFilterFragment;
import com.obletec.detmir.fragments.BrandFilterFragment;
import com.obletec.detmir.fragments.PriceFilterFragment;
import com.obletec.detmir.fragments.SexFilterFragment;
import com.belvifen.detmir.R;

public class FilterPageFragment extends PageFragment
{
	/**
	 * The min and max fields hold the chosen values, and the Range fields hold the limits the
	 * fragments offer; brands are keyed by int in a SparseArray.
	 */
	public static class Filter
	{
		public SparseArray<Brand> brands = new  SparseArray<Brand>();
		public int                 minAge,   maxAge;
		public int                 minPrice, maxPrice;
		public int                 sex;
		public int                 minPriceRange, maxPriceRange;
		public int                 minAgeRange,   maxAgeRange;
	}
	
	/**
	 * Modified in place on apply, so any holder of the same reference sees the new values.
	 */
	protected Filter         _filter;
	
	AgeFilterFragment        _ageFilter;
	PriceFilterFragment      _priceFilter;
	BrandFilterFragment      _brandFilter;
	SexFilterFragment        _sexFilter;
	protected FilterListener _filterListener;
	
	public interface FilterListener
	{
		void onApplyfilter(Filter filter);
	}
	public void setFilterListener(FilterListener filterListener)
	{
		_filterListener = filterListener;
	}
	public void setFilter(Filter filter)
	{
		_filter = filter;
	}
	public Filter getFilter()
	{
		return _filter;
	}
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_pagefilter, container, false);
	}
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.setupViews(rootView, inflater, container, savedInstanceState);

		FragmentManager     fm  = getChildFragmentManager();
		LinearLayout        filtersContainer = (LinearLayout) rootView.findViewById(R.id.filters);
		
		_sexFilter = new SexFilterFragment();
		_sexFilter.setSex(_filter.sex);
		
		_priceFilter = new PriceFilterFragment();
		_priceFilter.setMaxPriceRange(_filter.maxPriceRange);
		_priceFilter.setMaxPrice(_filter.maxPrice);
		_priceFilter.setMinPriceRange(_filter.minPriceRange);
		_priceFilter.setMinPrice(_filter.minPrice);
		
		_ageFilter = new AgeFilterFragment();
		_ageFilter.setMaxAgeRange(_filter.maxAgeRange);
		_ageFilter.setMaxAge(_filter.maxAge);
		_ageFilter.setMinAgeRange(_filter.minAgeRange);
		_ageFilter.setMinAge(_filter.minAge);

		FragmentTransaction ft = fm.beginTransaction();
		// All fragments share one LinearLayout, so they appear in the order added: sex, age,
		// price, then brands.
		ft.add(filtersContainer.getId(), _sexFilter);
		ft.add(filtersContainer.getId(), _ageFilter);
		ft.add(filtersContainer.getId(), _priceFilter);
		
		// The brand fragment is added only for two or more brands; with zero or one, _brandFilter
		// stays null.
		if (_filter.brands.size()>1)
		{
			_brandFilter = new BrandFilterFragment();
			_brandFilter.setBrands(_filter.brands);
			ft.add(filtersContainer.getId(), _brandFilter);
		}
		ft.commit();

		Button button = (Button)rootView.findViewById(R.id.filter_buttonset);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// With no listener set, a tap does nothing and _filter keeps its old values.
				if (_filterListener != null)
				{
					_filter.minAge  = _ageFilter.getMinAge();
					_filter.maxAge  = _ageFilter.getMaxAge();
					
					_filter.minPrice = _priceFilter.getMinPrice();
					_filter.maxPrice = _priceFilter.getMaxPrice();
					
					// Brands are not read back here; only age, price and sex are copied from the
					// fragments.
					_filter.sex      = _sexFilter.getSex();
					
					// The same _filter instance is passed, not a copy.
					_filterListener.onApplyfilter(_filter);
				}
			}
		});
	}
}
