/*
 * Shows a two-item menu in which the first item pushes the card balance page as a fullscreen page
 * and the second starts YoYoActivity.
 */
package com.obletec.detmir.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.detmir.YoYoActivity;
import com.belvifen.detmir.R;

public class YoyoPageFragment extends PageFragment {

	private View _item0, _item1;

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageyoyo, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		_item0 = rootView.findViewById(R.id.yoyomenu_item0);
		_item0.setOnClickListener(_clickListener);
		_item1 = rootView.findViewById(R.id.yoyomenu_item1);
		_item1.setOnClickListener(_clickListener);
	}

	/**
	 * One listener serves both items and tells them apart by comparing the clicked view with the
	 * stored references; any other view does nothing.
	 */
	private View.OnClickListener _clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == _item0) {
				YoYoBalancePageFragment page = new YoYoBalancePageFragment();
				getPageStack().pushFullscreenPage(page);
			} else if (v == _item1) {
				Intent intent = new Intent(getActivity(), YoYoActivity.class);
				startActivity(intent);
			}

		}
	};

}
