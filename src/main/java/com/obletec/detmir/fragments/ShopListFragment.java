/*
 * Lists the shops for the default city, narrowed to one type and sorted by distance when a last
 * location is known, and reports a tapped shop to a listener. reload sends an APIRequestShops
 * whose reply is handled by the inherited _apiListener. refresh filters the items, sorts them,
 * toggles the title view and hands the result to the ListFragment base. A reload is started from
 * setType, onResume and onPause, so each of these sends a new request.
 */
package com.obletec.detmir.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestShops;
import com.obletec.detmir.data.Shop;
import com.obletec.detmir.data.ShopBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.Collections;
import java.util.List;

public class ShopListFragment extends ListFragment<Shop>
{	
	public interface ShopListFragmentListener
	{
		void onShopDidSelect(Shop shop);
	}
	
	public void setShopListFragmentListener(ShopListFragmentListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * The new type only takes effect when the next list reaches refresh, so a reload is started
	 * right away.
	 */
	public void setType(int type)
	{
		_type = type;
		reload();
	}
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_shoplist, container, false);
	}
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_listView = (ListView)rootView.findViewById(R.id.shoplist_listview);
		_titleView = rootView.findViewById(R.id.shoplist_title);
		_titleView.setVisibility(View.GONE);
		_pwl = rootView.findViewById(R.id.shoplist_pwl);
		
		_listView.setAdapter(_adapter);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		showPWL(false);
		reload();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		showPWL(false);
		reload();
	}
	
	public void reload()
	{
		APIRequestShops request = new APIRequestShops(App.getDefaultCityId());
		request.setListener(_apiListener);
		try
		{
			// When request returns false, the _pwl view is shown through showPWL(true). A thrown
			// APIRequestException is only printed, and the list stays as it was.
			if (!App.getAPI().request(request))
			{
				showPWL(true);
			}
		} catch (APIRequestException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected ShopBlockAdapter createAdapter()
	{
		ShopBlockAdapter adapter = new ShopBlockAdapter();
		adapter.setItemLayoutId(R.layout.shops_shoprow);
		adapter.setBlockContainerId(R.id.blockshop);
		
		return adapter;
	}
	
	@Override
	protected ListView getList()
	{
		return _listView;
	}
	
	@Override
	protected void onBlockDidCreate(View view, Shop item)
	{
	}
	
	@Override
	protected void onBlockDidSelect(int listId, int pos, Shop item)
	{
		if (_listener != null)
		{
			_listener.onShopDidSelect(item);
		}
	}

	@Override
	public void refresh(List<Shop> items)
	{
		List<Shop> shops = Shop.filterByType(items, _type);
		
		// Each filtered shop gets its distance to the last location before the sort with
		// Shop.DistanceComparator. Without a location, the filtered order is kept.
		Location location = App.getInstance().getLastLocation();
		if (location != null)
		{
			for (Shop item : shops)
			{
				item.setDistanceTo(location);
			}
			Collections.sort(shops, Shop.DistanceComparator);
		}
		
		// A null or empty filtered list shows the title view, which otherwise stays hidden.
		if (shops == null || shops.size() <= 0)
		{
			_titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			_titleView.setVisibility(View.GONE);
		}
		
		super.refresh(shops);
	}
	
	protected ListView _listView;
	protected View _titleView;
	
	protected int _type;
	
	ShopListFragmentListener _listener;
}
