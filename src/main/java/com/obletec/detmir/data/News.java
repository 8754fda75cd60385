/*
 * Holds one news item and builds it from a JSON object. parseNewsList turns a named array inside
 * an object, or a bare array, into a list, skipping elements that fail. getJSON writes title, date
 * and description back out.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News {
	protected int _id;
	protected String _title;
	protected String _date;
	protected String _shortDescription;
	protected String _description;
	protected String _thumbnail;
	protected String _photogalleryUrl;

	public News() {
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		this._date = date;
	}

	public String getShortDescription() {
		return _shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this._shortDescription = shortDescription;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getThumbnail() {
		return _thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this._thumbnail = thumbnail;
	}

	public String getPhotogalleryUrl() {
		return _photogalleryUrl;
	}

	public void setPhotogalleryUrl(String photogalleryUrl) {
		this._photogalleryUrl = photogalleryUrl;
	}

	/**
	 * "id" and "title" are required and throw JSONException when missing. Date, both descriptions
	 * and thumbnail fall back to empty text through the JSON helper; unlike Event, a missing
	 * thumbnail gives empty text, not null.
	 */
	public News (JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_title = jsonObject.getString("title");
		_date = JSON.parseString(jsonObject, "date", "");
		_shortDescription = JSON.parseString(jsonObject, "shortDescription", "");
		_description = JSON.parseString(jsonObject, "description", "");
		_thumbnail = JSON.parseString(jsonObject, "thumbnail", "");
		
		// The URL comes from a nested "photogallery" object; without that object _photogalleryUrl
		// stays null.
		JSONObject object = JSON.parseJSONObject(jsonObject, "photogallery", null);
		if (object != null) {
			_photogalleryUrl = JSON.parseString(object, "url", "");
		}
	}

	/**
	 * The named array is read only when json is a JSONObject. A bare JSONArray is used directly,
	 * and any other input, including null, returns an empty list. There is no count limit, so
	 * every valid element is returned.
	 */
	public static List<News> parseNewsList(Object json, String name) {
		List<News> items = new ArrayList<News>();
		JSONArray jsonItems = null;

		try {
			if (json instanceof JSONObject) {
				jsonItems = ((JSONObject)json).getJSONArray(name);
			} else if (json instanceof JSONArray) {
				jsonItems = (JSONArray)json;
			}

			if (jsonItems == null) {
				return items;
			}
		} catch (JSONException e1) {
			// The stack trace is printed and an empty list returned when the key is missing or is
			// not an array.
			e1.printStackTrace();
			return items;
		}
		
		int itemsCount = jsonItems.length();
		// Each element has its own try, so a non-object element or one lacking id or title is
		// logged and skipped while the rest are still parsed.
		for (int i = 0; i < itemsCount; ++i) {
			try {
				JSONObject jsonItem = jsonItems.getJSONObject(i);
				News item = new News(jsonItem);
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return items;
	}

	/**
	 * Non-null title, date and description are the only fields written; id, short description,
	 * thumbnail and gallery URL are left out.
	 */
	public JSONObject getJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		
		if (_title != null) {
			jsonObject.put("title", _title);
		}
		if (_date != null) {
			jsonObject.put("date", _date);
		}
		if (_description != null) {
			jsonObject.put("description", _description);
		}
		
		return jsonObject;
	}

}
