/*
 * Models one shop parsed from a JSON object, plus a distance from the device that is filled in
 * later. parseShops turns a JSON object member or a bare array into a list, filterByType narrows
 * that list to one type, and DistanceComparator orders shops by the stored distance. Distance
 * starts at -1 and is set only by setDistanceTo. Call it on every shop before sorting, or
 * unmeasured shops sort ahead of all measured ones, since -1 compares lower than any real
 * distance.
 */
package com.obletec.detmir.data;

import android.location.Location;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	
	protected int _id;
	protected int _typeId;
	protected String _title; 
	protected String _address;
	protected String _phone; 
	protected String _time; 
	protected String _route; 
	protected double _latitude;
	protected double _longitude; 
	
	/**
	 * Metres from the last Location passed to setDistanceTo, or -1 while not yet measured;
	 * ShopBlock shows -1 as an unknown distance.
	 */
	private float _distance;

	public Shop() {
		_distance = -1;
	}
	
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public int getTypeId() {
		return _typeId;
	}

	public void setTypeId(int id) {
		this._typeId = id;
	}
	
	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	
	public String getAddress() {
		return _address;
	}

	public void setAddress(String address) {
		this._address = address;
	}

	public double getLongitude() {
		return _longitude;
	}

	public void setLongitude(double longitude) {
		this._longitude = longitude;
	}

	public double getLatitude() {
		return _latitude;
	}

	public void setLatitude(double latitude) {
		this._latitude = latitude;
	}

	public String getPhone() {
		return _phone;
	}

	public void setPhone(String phone) {
		this._phone = phone;
	}

	public String getTime() {
		return _time;
	}

	public void setTime(String time) {
		this._time = time;
	}

	public String getRoute() {
		return _route;
	}

	public void setRoute(String route) {
		this._route = route;
	}

	/**
	 * Keys id, title, address, typeId, lat and long are required, and getInt, getString or
	 * getDouble throw JSONException if one is absent; phone, time and route are read with an
	 * empty-string default.
	 */
	public Shop(JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_title = jsonObject.getString("title");
		_address = jsonObject.getString("address");
		_typeId = jsonObject.getInt("typeId");
		_latitude = jsonObject.getDouble("lat");
		_longitude = jsonObject.getDouble("long");
		_phone = JSON.parseString(jsonObject, "phone", "");
		_time = JSON.parseString(jsonObject, "time", "");
		_route = JSON.parseString(jsonObject, "route", "");
		_distance = -1;
	}

	public void setDistanceTo(Location loc) {
		// Location.distanceTo needs a Location object, so the shop's coordinates are wrapped in
		// one with an empty provider name, since only the coordinates matter.
		Location shopLocation = new Location("");
		shopLocation.setLatitude(_latitude);
		shopLocation.setLongitude(_longitude);
		_distance = loc.distanceTo(shopLocation);
	} 
	
	public float getDistance(){
		return _distance;
	}
	
	/**
	 * json may be a JSONObject holding the array under the key name, or a JSONArray used as is;
	 * null, any other type, or a missing member yields an empty list. An element that is not an
	 * object, or that lacks a required key, is logged and skipped, so the list can be shorter than
	 * the array.
	 */
	public static List<Shop> parseShops(Object json, String name) {
		
		List<Shop> items = new ArrayList<Shop>();
		JSONArray jsonItems = null;
		try {
			if (json instanceof JSONObject) jsonItems = ((JSONObject) json).getJSONArray(name);
			else if (json instanceof JSONArray) jsonItems = (JSONArray) json;
			if (jsonItems == null) return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return items;
		}
		int itemsCount = jsonItems.length();
		for (int i = 0; i < itemsCount; ++i) {
			try {
				JSONObject jsonItem = jsonItems.getJSONObject(i);
				Shop item = new Shop(jsonItem);
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	
	/**
	 * Type 0 means every type and copies the whole list. Otherwise shops are matched on typeId, so
	 * types [1, 2, 1] with type 1 give two shops. A null input gives an empty list, and the result
	 * is always a new list.
	 */
	public static List<Shop> filterByType(List<Shop> shops, int type) {
		List<Shop> items = new ArrayList<Shop>();
		if (shops != null) {
			if (type == 0) {
				items.addAll(shops);
			}
			else {
				for (Shop shop : shops) {
					if (shop.getTypeId() == type) items.add(shop);
				}
			}
		}
		return items;
	}
	
	public static Comparator<Shop> DistanceComparator
    = new Comparator<Shop>() {

		// Ascending by stored distance, nearest first.
		public int compare(Shop entry1, Shop entry2) {
			return Float.compare(entry1._distance, entry2._distance);
		}
	};

}
