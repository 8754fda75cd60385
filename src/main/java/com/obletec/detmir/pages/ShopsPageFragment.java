/*
 * Shows the shops of the app's default city as a list or as map markers, filtered by a store type
 * picked in a spinner. setupViews adds a ShopListFragment and a ShopsMapFragment as child
 * fragments and starts in list mode. Once the map fragment's activity is created, it sets up the
 * map and requests both the shops and the store types. Markers are placed when the shop response
 * arrives, but only after the map has reported its first camera position; otherwise that first
 * camera change places them from whatever _shops holds. The spinner and the default-city broadcast
 * both change _type and reload the list and the markers.
 */
package com.obletec.detmir.pages;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestShops;
import com.obletec.detmir.api.APIRequestStoreTypes;
import com.obletec.detmir.data.Shop;
import com.obletec.detmir.data.StoreType;
import com.obletec.detmir.fragments.ShopListFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsPageFragment extends PageFragment {

	protected static final int ShopLISTID = 1;

	protected Button _mapButton;
	protected Button _distanceButton;
	protected ImageButton _locateBtn;
	protected Spinner _typesSpinner;
	protected View _mapView;
	protected View _distanceView;
	protected View _mapPWL;
	protected ShopListFragment _listFragment;

	/**
	 * Toggled by the locate button and mirrored in the map's my-location layer and the button
	 * icon; it starts false although initMap turns the layer on.
	 */
	protected boolean _showMyLocation;

	SupportMapFragment _mapFragment;
	private GoogleMap _map;
	/**
	 * Becomes true on the map's first camera change and decides whether a shop response may place
	 * markers at once; destroyView resets it.
	 */
	private boolean _isMapInit;

	/**
	 * Shops of the current city already filtered by _type; replaced on each successful shop
	 * request and read by setShopMarkers.
	 */
	private List<Shop> _shops;
	private List<StoreType> _storeTypes;
	/**
	 * Lets an info-window click find its shop; cleared and refilled together with the markers on
	 * every setShopMarkers call.
	 */
	private Map<Marker, Shop> _markerShops = new HashMap<Marker, Shop>();
	/**
	 * Store type filter, where 0 means no filter and any other value is a StoreType id taken from
	 * the spinner.
	 */
	private int _type;

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageshops, container, false);
	}

	@Override
	@SuppressLint("ValidFragment")
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		Log.d("PAGESTACK", "setupViews " + getClass().toString());

		_locateBtn = (ImageButton) rootView.findViewById(R.id.pagefragment_locatebtn);
		_locateBtn.setVisibility(View.GONE);
		_locateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_showMyLocation = !_showMyLocation;
				_map.setMyLocationEnabled(_showMyLocation);
				_locateBtn.setImageResource((_showMyLocation) ? R.drawable.locate : R.drawable.locate_off);

			}
		});

		_mapButton = (Button) rootView.findViewById(R.id.selector_map);
		_mapPWL = rootView.findViewById(R.id.map_pwl);
		_mapPWL.setVisibility(View.GONE);
		_distanceButton = (Button) rootView.findViewById(R.id.selector_distance);
		_typesSpinner = (Spinner) rootView.findViewById(R.id.pagefragment_storetype);
		_typesSpinner.setSelection(0);
		_typesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				// Falls back to 0 when types have not loaded yet, so any selection before that
				// shows all shops.
				_type = 0;
				// position 0 is the "all shops" entry, store types start at 1
				if (_storeTypes != null) {
					if (pos > 0) {
						// Spinner positions are one ahead of _storeTypes: with three types the
						// spinner has four entries, and position 2 reads _storeTypes.get(1).
						StoreType st = _storeTypes.get(pos - 1);
						_type = st.getId();
					}
				}
				_listFragment.setType(_type);
				refreshMarkers();
			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		_mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(0);
			}
		});
		_distanceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(1);
			}
		});
		_mapView = rootView.findViewById(R.id.map);
		_distanceView = rootView.findViewById(R.id.pagefragment_container);
		// The list gets the same type as the map through setType in the spinner listener and the
		// city receiver.
		_listFragment = new ShopListFragment();
		_listFragment.setShopListFragmentListener(new ShopListFragment.ShopListFragmentListener() {

			@Override
			public void onShopDidSelect(Shop shop) {
				ShopPageFragment page = new ShopPageFragment();
				page.setShop(shop);
				getPageStack().pushPage(page, getStackId());

			}
		});
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(_distanceView.getId(), _listFragment);
		transaction.commit();

		ImageButton typesBtn = (ImageButton) rootView.findViewById(R.id.pagefragment_storetypes);
		typesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_typesSpinner.performClick();

			}
		});

		// The named ShopsMapFragment class is used so it can call back into this page from
		// onActivityCreated.
		_mapFragment = new ShopsMapFragment();
		transaction = fm.beginTransaction();
		transaction.add(R.id.mapview, _mapFragment);
		transaction.commit();

		// List mode is the initial view; the map fragment still loads behind the hidden map view.
		setMode(1);

	}

	/**
	 * A named class, so that the system can create it again when it restores the page, as after a
	 * rotation. A restored page that is not rendered has nothing to set up.
	 */
	public static class ShopsMapFragment extends SupportMapFragment {
		/**
		 * Setup runs here rather than in setupViews because the map is only requested after the
		 * map fragment's activity exists.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ShopsPageFragment page = (ShopsPageFragment) getParentFragment();
			if (page.isRendered()) {
				page.initMap();
				page.refreshMarkers();
				page.refreshTypes();
			}
		}
	}

	/**
	 * Repeated calls do nothing once _map is set; while getMap still yields null, _map stays null
	 * and the next call tries again.
	 */
	protected void initMap() {
		if (_map == null && _mapFragment != null) {

			// Listeners are attached only when a map is obtained, so marker placement depends on
			// this call succeeding at least once.
			_map = _mapFragment.getMap();
			if (_map != null) {
				_map.setMyLocationEnabled(true);
				_map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {

						Shop shop = _markerShops.get(marker);
						if (shop != null) {
							ShopPageFragment page = new ShopPageFragment();
							page.setShop(shop);
							getPageStack().pushPage(page, getStackId());
						}

					}
				});
				_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						// markers are placed once the map has reported its first camera position
						if (!_isMapInit) {
							_isMapInit = true;
							Log.d("PAGESTACK", "onCameraChange" + getClass().toString());
							setShopMarkers();
						}

					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the page is resumed, so a city change broadcast
		// during a pause is not seen here.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_refreshReceiver,
				new IntentFilter(App.MESSAGE_LOCAL_DEFAULTCITY));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_refreshReceiver);
		super.onPause();
	}

	private BroadcastReceiver _refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A city change resets the filter to all shops and reloads both views. The spinner's
			// selection is left as it is. A page not rendered yet loads the new city when it is.
			if (_mapPWL == null) return;
			_type = 0;
			refreshMarkers();
			_listFragment.setType(_type);
		}
	};

	/**
	 * Shows the map progress view, then requests the shops of App.getDefaultCityId(); both the
	 * response listener and the error listener hide that view again.
	 */
	private void refreshMarkers() {
		_mapPWL.setVisibility(View.VISIBLE);
		APIRequestShops request = new APIRequestShops(App.getDefaultCityId());
		request.setListener(new APIRequestListener<List<Shop>>() {
			@Override
			public void onSuccess(APIRequestBase<List<Shop>> request, List<Shop> result) {
				_mapPWL.setVisibility(View.GONE);
				// _type is read when the response arrives, not when the request is made, so a
				// selection changed in between still applies.
				_shops = Shop.filterByType(result, _type);
				// Before the first camera change only _shops is updated; the camera listener later
				// places the markers from it.
				if (_isMapInit) {
					try {
						setShopMarkers();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(APIRequestBase<List<Shop>> request) {
				_mapPWL.setVisibility(View.GONE);
			}
		});
		try {
			// A false return from request shows the page's own progress indicator through showPWL;
			// a thrown APIRequestException is only printed.
			if (!App.getAPI().request(request)) {
				showPWL(true);
			}
		} catch (APIRequestException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the spinner entries from the store types; an empty or null result leaves the current
	 * adapter as it is, though _storeTypes is still replaced.
	 */
	private void refreshTypes() {
		APIRequestStoreTypes request = new APIRequestStoreTypes();
		request.setListener(new APIRequestListener<List<StoreType>>() {
			@Override
			public void onSuccess(APIRequestBase<List<StoreType>> request, List<StoreType> result) {
				_storeTypes = result;
				if (_storeTypes != null && _storeTypes.size() > 0) {
					// One extra slot at index 0 for the all-shops entry, which keeps spinner
					// positions one ahead of list indices.
					String[] types = new String[_storeTypes.size() + 1];
					types[0] = "Все магазины";
					int i = 1;
					for (StoreType st : _storeTypes) {
						types[i] = st.getTitle();
						i++;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, types);
					adapter.setDropDownViewResource(R.layout.spinner_item);
					_typesSpinner.setAdapter(adapter);
				}
			}

			@Override
			public void onError(APIRequestBase<List<StoreType>> request) {
			}
		});
		try {
			if (!App.getAPI().request(request)) {
				showPWL(true);
			}
		} catch (APIRequestException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes all markers and rebuilds them from _shops, then fits the camera around them; with no
	 * shops the map is left cleared and the camera does not move.
	 */
	private void setShopMarkers() {
		Log.d("PAGESTACK", "setShopMarkers " + getClass().toString() + _map);
		initMap();
		if (_map != null) {
			_map.clear();
			_markerShops.clear();
			Log.d("PAGESTACK", "shops size " + (_shops != null ? _shops.size() : 0));
			if (_shops != null && _shops.size() > 0) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Shop shop : _shops) {
					LatLng pos = new LatLng(shop.getLatitude(), shop.getLongitude());
					MarkerOptions mo = new MarkerOptions();
					mo.position(pos);
					mo.title(shop.getTitle());
					mo.snippet(shop.getAddress());
					// Pin colour depends on the shop's type id: ids 1, 2 and 3 get red, green and
					// blue, and any other id keeps the yellow default.
					int id = R.drawable.store_pin_yellow;
					switch (shop.getTypeId()) {
					case 1:
						id = R.drawable.store_pin_red;
						break;
					case 2:
						id = R.drawable.store_pin_green;
						break;
					case 3:
						id = R.drawable.store_pin_blue;
						break;
					}
					mo.icon(BitmapDescriptorFactory.fromResource(id));
					Marker marker = _map.addMarker(mo);
					_markerShops.put(marker, shop);
					builder.include(pos);
				}
				// Every marker position was included, so the camera frames all shops, with 50
				// pixels of padding from the map edges.
				LatLngBounds bounds = builder.build();
				int padding = 50; // offset from edges of the map in pixels
				_map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
			}

		}

	}

	/**
	 * Mode 0 shows the map and selects the map button; any other value shows the list and selects
	 * the distance button.
	 */
	public void setMode(int mode) {
		if (mode == 0) {
			_mapButton.setSelected(true);
			_mapView.setVisibility(View.VISIBLE);
			_distanceButton.setSelected(false);
			_distanceView.setVisibility(View.GONE);
		} else {
			_mapButton.setSelected(false);
			_mapView.setVisibility(View.GONE);
			_distanceButton.setSelected(true);
			_distanceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void destroyView() {
		super.destroyView();
		Log.d("PAGESTACK", "destroyView ");
		// Clearing these makes the next view creation fetch a new map and wait for its first
		// camera change again.
		_map = null;
		_isMapInit = false;
	}

	@Override
	public void pageDidAppear() {
		super.pageDidAppear();

	}

}
