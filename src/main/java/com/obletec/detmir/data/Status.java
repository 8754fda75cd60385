/*
 * Holds a status entry, an id and a title read from JSON. parseStatuses builds a list from a JSON
 * object member or a bare array, returning an empty list for null or other input, and skipping
 * entries that fail to parse.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	protected int _id;
	protected String _title;

	public Status() {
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
	 * Both keys are required; a missing one throws JSONException, and parseStatuses then drops
	 * that entry.
	 */
	public Status(JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_title = jsonObject.getString("title");
	}

	public static List<Status> parseStatuses(Object json, String name) {
		
		List<Status> items = new ArrayList<Status>();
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
				Status item = new Status(jsonItem);
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

}
