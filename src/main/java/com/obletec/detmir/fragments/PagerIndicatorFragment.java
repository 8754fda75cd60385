/*
 * Row of page indicator icons, one ImageView per page, with the current page drawn using a
 * different drawable. Drawables are given by resource name and resolved at run time, and icon
 * sizes are given in dp and converted to pixels. setupViews builds the row from the stored count
 * and page, so values set before the view exists still take effect.
 */
package com.obletec.detmir.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvifen.detmir.R;

public class PagerIndicatorFragment extends Fragment {
	private LinearLayout _container;
	private int _pageCount;
	private int _page;
	private int _indicatorWidthDP; //ширина иконки индикатора в единицах DP
	private int _indicatorHeightDP;
	private String _imageResIdName, _selectedImageResIdName;

	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_container = (LinearLayout) rootView.findViewById(R.id.pageindicator_container);
		initIndicators(_pageCount);
		selectIndicator(_page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = getRootView(inflater, container, savedInstanceState);
		setupViews(rootView, inflater, container, savedInstanceState);
		return rootView;
	}
	
	public void setPageCount(int count) { //количество страниц
		// The rebuilt icons all show the unselected drawable; setPage must be called again to mark
		// the current page.
		_pageCount = count;
		initIndicators(_pageCount);
	}
	
	public int getPageCount() {
		return _pageCount;
	}
	
	public void setPage(int page) {
		// Out-of-range pages are ignored, so the page count must be set first. With a count of 0,
		// no page is accepted.
		if (page < 0 || page >= _pageCount)
			return;
		
		_page = page;
		selectIndicator(_page);
	}
	
	public int getPage() {
		return _page;
	}
	
	private void initIndicators(int count) {
		Context context = getActivity();
		// While detached nothing is built; setupViews repeats the build once the view exists.
		if (context == null)
			return;
		
		// Clears the old icons first, so a repeated call replaces the row rather than appending to
		// it.
		_container.removeAllViews();
		for (int i = 0; i < count; i++)
			addIndicator(context);
	}
	
	private void addIndicator(Context context) {
		if (context == null) //то есть если контекст нулл, просто ничего не делаем
			return;
		
		ImageView iv = new ImageView(context);
		// dp to pixels: 8 dp at density 2.0 gives 16 px. The cast truncates, so 7 dp at density
		// 1.5 gives 10 px, not 10.5.
		float scale = getResources().getDisplayMetrics().density;
		int indicatorWidth = (int) (_indicatorWidthDP * scale);
		int indicatorHeight = (int) (_indicatorHeightDP * scale);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight); 
		// With no name set, resId stays 0 and the icon is left without an image. getIdentifier
		// also returns 0 for an unknown name.
		int resId = _imageResIdName != null ? context.getResources().getIdentifier(_imageResIdName, "drawable", context.getPackageName()) : 0;
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (_imageResIdName != null)
			iv.setImageResource(resId);
		// Each icon is inserted at index 0, ahead of earlier ones. They are identical when built,
		// so the order has no visible effect.
		_container.addView(iv, 0, params);
	}

	private void selectIndicator(int index) {
		Context context = getActivity();
		// Both drawable names are required; if either is missing, no icon is updated.
		if (context == null || _imageResIdName == null || _selectedImageResIdName == null)
			return;
		int resId = context.getResources().getIdentifier(_imageResIdName, "drawable", context.getPackageName());
		int selectedResId = context.getResources().getIdentifier(_selectedImageResIdName, "drawable", context.getPackageName());
		int count = _container.getChildCount();
		// Child index is compared directly with the page number, counting from the left.
		for (int i = 0; i < count; i++) {
			View iv = _container.getChildAt(i);
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageResource(index == i ? selectedResId : resId);
			}
		}
	}

	public void setIndicatorWidthDP(int indicatorWidthDP) {
		_indicatorWidthDP = indicatorWidthDP;
	}

	public int getIndicatorWidthDP() {
		return _indicatorWidthDP;
	}

	public void setIndicatorHeightDP(int indicatorHeightDP) {
		_indicatorHeightDP = indicatorHeightDP;
	}

	public int getIndicatorHeightDP() {
		return _indicatorHeightDP;
	}
	
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pagerindicator, container, false);
	}

	public void setImageResIdName(String resIdName) {
		_imageResIdName = resIdName;
	}

	public void setSelectedImageResIdName(String resIdName) {
		_selectedImageResIdName = resIdName;
	}
}
