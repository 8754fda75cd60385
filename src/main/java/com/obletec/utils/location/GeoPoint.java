/*
 * Holds a latitude and longitude pair and converts it to and from JSON objects keyed "lt" and
 * "lg", either singly or as lists.
 */
package com.obletec.utils.location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint {
	public double latitude;
	public double longitude;
	
	public GeoPoint() {
		latitude = 0;
		longitude = 0;
	}
	
	public GeoPoint(double lt, double lg) {
		latitude = lt;
		longitude = lg;
	}
	
	/**
	 * Throws JSONException if either key is missing or not numeric.
	 */
	public GeoPoint(JSONObject jsonObject) throws JSONException {
		latitude =  jsonObject.getDouble("lt");
		longitude =  jsonObject.getDouble("lg");
	}
	
	/**
	 * Returns an empty list when the field is missing or not an array. Entries that fail to parse
	 * are skipped after their trace is printed, so the result can be shorter than the array.
	 */
	public static List<GeoPoint> parsePoints(JSONObject jsonObject, String fieldName) {
		List<GeoPoint> items = new ArrayList<GeoPoint>();

		JSONArray jsonItems = null;

		try { 
			jsonItems = jsonObject.getJSONArray(fieldName);
		} catch(JSONException e) { 
			return items;
		}

		int itemsCount = jsonItems.length();
		for(int i = 0; i < itemsCount; ++i) {
			try {
				JSONObject jsonItem = jsonItems.getJSONObject(i);

				GeoPoint item = new GeoPoint(jsonItem);

				items.add(item);
			} catch(JSONException e) { 
				//what todo here if cannot parse
				//for now let just print the trace
				e.printStackTrace();
			}
		}
		return items;
	}
	
	public JSONObject getJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("lt", latitude);
		jsonObject.put("lg", longitude);
		return jsonObject;
	}
	
	/**
	 * A null or empty list yields an empty JSON array rather than null.
	 */
	public static JSONArray getJSONArray(List<GeoPoint> geoPoints) throws JSONException {
		JSONArray jsonObjs = new JSONArray();
		if(geoPoints != null) { 
			if(geoPoints.size() > 0) {
				for(GeoPoint item : geoPoints) {
					JSONObject jsonObj = item.getJSONObject();
					jsonObjs.put(jsonObj);
				}
			}
		} 
		
		return jsonObjs;			
	}
}
