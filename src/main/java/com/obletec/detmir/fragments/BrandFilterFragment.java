/*
 * Brand filter panel that lists one row per brand from the SparseArray given to setBrands, which
 * must be set before onCreateView. Tapping a row flips isSelected on that Brand object in place,
 * so the caller's brand entries carry the choice, and the row's check mark follows the change.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.detmir.data.Brand;
import com.belvifen.detmir.R;

public class BrandFilterFragment extends FilterFragment
{
	protected SparseArray<Brand> _brands;
	protected LinearLayout _container;
	
	public void setBrands(SparseArray<Brand> brands)
	{
		_brands = brands;
	}

	public BrandFilterFragment()
	{
		_titleResId = R.string.filter_title_brand;
		_layoutResId = R.layout.fragment_filter_brand;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		_container = (LinearLayout)_rootView.findViewById(R.id.content);

		// просматриваем все доступные бренды
		for (int i = 0; i < _brands.size(); i++)
		{
			final int index = i;
			// valueAt walks the entries by position, not by the sparse key.
			final Brand brand = _brands.valueAt(index);

			// создаём вид для бренда
			View row = inflater.inflate(R.layout.fragment_filter_brand_item, _container, false);
			// A row is added even for a null entry. It simply gets no title, check state or click
			// handler.
			_container.addView(row);

			if (brand != null)
			{
				TextView textView = (TextView)row.findViewById(R.id.title);
				textView.setText(brand.getTitle());

				// если бренд выбран, показываем отметку
				final View checkView = row.findViewById(R.id.check);
				checkView.setVisibility(brand.isSelected ? View.VISIBLE : View.GONE);

				// при клике на бренде, меняем фильтр
				row.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The brand is read again by its captured position when the row is
						// clicked.
						Brand brand = _brands.valueAt(index);
						brand.isSelected = !brand.isSelected;
						checkView.setVisibility(brand.isSelected ? View.VISIBLE : View.GONE);
					}
				});
			}
		}

		// если хотя бы один бренд не выбран, разворачиваем панель с фильтром
		boolean hasUnselected = false;
		for (int i = 0; i < _brands.size(); i++)
		{
			Brand brand = _brands.valueAt(i);
			if (brand != null && !brand.isSelected) hasUnselected = true;
		}

		// Opens the panel when at least one brand is deselected.
		if (hasUnselected)
		{
			_contentView.setVisibility(View.VISIBLE);
			_isClosed = false;
		}

		return _rootView;
	}
}
