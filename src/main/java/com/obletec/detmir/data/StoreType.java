/*
 * Holds a store type, an id and a title read from JSON. parseStoreTypes turns a JSON object member
 * or a bare array into a list, using the same empty-list and skip-on-error rules as the other
 * parse methods here.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreType {
	
	protected int _id;
	protected String _title;

	public StoreType() {
	}
	
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	/**
	 * id and title must both be present, or JSONException is thrown.
	 */
	public StoreType(JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_title = jsonObject.getString("title");
	}

	/**
	 * If name is missing from the object, or is not an array, the error is logged and an empty
	 * list is returned.
	 */
	public static List<StoreType> parseStoreTypes(Object json, String name) {
		
		List<StoreType> items = new ArrayList<StoreType>();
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
				StoreType item = new StoreType(jsonItem);
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}
}
