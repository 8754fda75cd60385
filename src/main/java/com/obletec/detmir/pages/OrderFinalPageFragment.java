/*
 * Final page of the ordering flow: it shows the placed order's id and a tab bar. Each tab item
 * switches the page stack to its tab and then clears all fullscreen pages, which reveals that tab.
 * setOrder must be called before setupViews for the id to appear.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.detmir.data.Order;
import com.belvifen.detmir.R;

public class OrderFinalPageFragment extends PageFragment {
	
	public void setOrder(Order order) {
		_order = order;
	}
	
	
	
	private Order _order;
	private TextView _infoView;


	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageorderfinal, container, false);
	}
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_infoView = (TextView)rootView.findViewById(R.id.orderfinal_info);
		
		// Without an order the info text keeps whatever the layout defines.
		if (_order != null) {
			_infoView.setText("Номер вашего заказа - "+_order.getId());
		}
		
		addTab(rootView, 0, R.id.tabbar_0);
		addTab(rootView, 1, R.id.tabbar_1);
		addTab(rootView, 2, R.id.tabbar_2);
		addTab(rootView, 3, R.id.tabbar_3);
		addTab(rootView, 4, R.id.tabbar_4);
	}
	
	
	/**
	 * Switches to the tab stack with this index, then leaves the order flow, which renders that
	 * tab's top page.
	 */
	protected void addTab(View rootView, final int index, int resId) {
		View item = rootView.findViewById(resId);
		if (item != null) {
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getPageStack().showStack(index);
					onBack();
				}
			});
		}
	}
	
	
	/**
	 * Pops every fullscreen page at once rather than one, so no fullscreen page opened before this
	 * one stays on the stack.
	 */
	@Override
	protected void onBack() {
		if (_pageStack != null) {
			_pageStack.popAllFullscreenPages();
		}
	}
	
	
}
