/*
 * Holds a collection's id, title and thumbnail from JSON. parseCollections builds a list from
 * either an object holding the array under itemsKey or the array itself.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection {

	protected int _id;
	protected String _title;
	protected String _thumbnail;

	// Constructors

	public Collection() {
	}

	public int getId() {
		return this._id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getTitle() {
		return this._title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public String getThumbnail() {
		return this._thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this._thumbnail = thumbnail;
	}

	/**
	 * id and title are required and throw JSONException when absent; thumbnail goes through the
	 * JSON helper with "" as its last argument.
	 */
	public Collection(JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_title = jsonObject.getString("title");
		_thumbnail = JSON.parseString(jsonObject, "thumbnail", "");
	}

	public static List<Collection> parseCollections(Object json, String itemsKey) {
		List<Collection> results = new ArrayList<Collection>();
		JSONArray items = null;
		try {
			if (json instanceof JSONObject) {
				items = ((JSONObject) json).getJSONArray(itemsKey);
			} else if (json instanceof JSONArray) {
				items = (JSONArray) json;
			}
			if (items == null)
				return results;
			// Each entry parses on its own, so a failing entry is logged and skipped; a missing
			// itemsKey aborts the whole parse and returns an empty list.
			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject item = items.getJSONObject(i);
					Collection collection = new Collection(item);
					results.add(collection);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
}
