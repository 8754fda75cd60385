/*
 * Holds one past order (id, date, order number) and builds lists of them from JSON. parseItems
 * accepts either an object with a named array or a bare array, and builds each element through the
 * JSON constructor.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrder {
	protected int _id;
	protected String _date;
	protected String _orderNum;

	public HistoryOrder() {
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		this._date = date;
	}

	public String getOrderNum() {
		return _orderNum;
	}
	
	public void setOrderNum(String orderNum) {
		_orderNum = orderNum;
	}

	/**
	 * All three keys are required; getInt and getString throw JSONException when one is missing,
	 * and parseItems then drops that element.
	 */
	public HistoryOrder (JSONObject jsonObject) throws JSONException {
		_id = jsonObject.getInt("id");
		_date = jsonObject.getString("date");
		_orderNum = jsonObject.getString("number");
	}

	/**
	 * Unlike the event parser there is no count limit and no logging: a missing array or a wrong
	 * input type returns an empty list without any trace.
	 */
	public static List<HistoryOrder> parseItems(Object json, String name) {
		List<HistoryOrder> items = new ArrayList<HistoryOrder>();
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
			return items;
		}

		int itemsCount = jsonItems.length();
		// A failing element is skipped silently, so the result can be shorter than the array with
		// no sign of why.
		for (int i = 0; i < itemsCount; ++i) {
			try {
				JSONObject jsonItem = jsonItems.getJSONObject(i);
				HistoryOrder item = new HistoryOrder(jsonItem);
				items.add(item);
			} catch (JSONException e) {
			}
		}

		return items;
	}	
}
