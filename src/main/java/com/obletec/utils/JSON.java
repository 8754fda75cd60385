/*
 * Reads typed values out of org.json objects and arrays without throwing. Each helper starts from
 * the default and tries the typed getter only when the container is not null. It keeps the default
 * when org.json raises JSONException for a missing key, an out-of-range index or a value it can't
 * convert. Callers therefore can't tell a missing field from one that equals the default.
 */
package com.obletec.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
	public static final int parseInt(JSONObject data, String parameterName, int defaultValue) {
		int result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getInt(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final long parseLong(JSONObject data, String parameterName, long defaultValue) {
		long result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getLong(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final String parseString(JSONObject data, String parameterName, String defaultValue) {
		String result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getString(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final boolean parseBoolean(JSONObject data, String parameterName, boolean defaultValue) {
		boolean result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getBoolean(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final double parseDouble(JSONObject data, String parameterName, double defaultValue) {
		double result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getDouble(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final float parseFloat(JSONObject data, String parameterName, float defaultValue) {
		float result = defaultValue;
		
		try {
			if (data != null) {
				// The value is read as double and narrowed, so precision is lost; for example 0.1
				// becomes the nearest float.
				result = (float)data.getDouble(parameterName);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	public static final JSONObject parseJSONObject(JSONObject data, String parameterName, JSONObject defaultValue) {
		JSONObject result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getJSONObject(parameterName);
			}
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	/**
	 * Unlike the other object lookups this takes no default and returns null on any failure, so
	 * callers must null-check the result.
	 */
	public static final JSONArray parseJSONArray(JSONObject data, String parameterName) {
		JSONArray result = null;
		
		try {
			if (data != null) {
				result = data.getJSONArray(parameterName);
			}
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	public static final String parseString(JSONArray data, int idx, String defaultValue) {
		String result = defaultValue;
		
		try {
			if (data != null) {
				result = data.getString(idx);
			}
		} catch ( JSONException e ) {
		}
		
		return result;
	}
	
	/**
	 * Returns null when the array is null, the index is out of range or the element isn't an
	 * object.
	 */
	public static final JSONObject parseJSONObject(JSONArray data, int idx) {
		JSONObject result = null;
		
		try {
			if (data != null) {
				result = data.getJSONObject(idx);
			}
		} catch (JSONException e) {
		}
		
		return result;
	}
}
