/*
 * Describes a geographic zone as a polygon of GeoPoints with a bounding box, numeric codes and a
 * description, read from and written to JSON with matching keys. IsPointInside() first rejects
 * points outside the stored min/max box, then counts edge crossings to decide whether the point
 * lies inside the polygon.
 */
package com.obletec.utils.location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoZone {
	private int _code;
	private String _description;
	private GeoPoint _min;
	private GeoPoint _max;
	private List<GeoPoint> _points;
	private int _districtCode;
	private int _cityCode;
	
	public GeoZone() {
		
	}
	
	public GeoZone(JSONObject jsonObject) throws JSONException {
		_code = jsonObject.getInt("code");
		_description = jsonObject.getString("description");
		// The box is read from minPoint and maxPoint rather than computed from the vertices, so a
		// point outside this box is reported as outside even if the vertices would contain it.
		_min = new GeoPoint(jsonObject.getJSONObject("minPoint"));
		_max = new GeoPoint(jsonObject.getJSONObject("maxPoint"));
		// A missing or malformed points field gives an empty list instead of an exception, and
		// IsPointInside then returns false.
		_points = GeoPoint.parsePoints(jsonObject, "points");
		_districtCode = jsonObject.getInt("districtCode");
		_cityCode =  jsonObject.getInt("cityCode");
	}
	
	/**
	 * Zones that fail to parse, such as ones missing a required key, are skipped after their trace
	 * is printed.
	 */
	public static List<GeoZone> parseGeoZones(JSONObject jsonObject, String fieldName) {
		List<GeoZone> items = new ArrayList<GeoZone>();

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
				GeoZone item = new GeoZone(jsonItem);
				items.add(item);
			} catch(JSONException e) { 
				//what todo here if cannot parse
				//for now let just print the trace
				e.printStackTrace();
			}
		}
		return items;
	}
	
	

	public int getCode() {
		return _code;
	}
	
	public void setCode(int code) {
		_code = code;
	}

	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	

	public GeoPoint getMinPoint() {
		return _min;
	}
	
	public void setMinPoint(GeoPoint point) {
		_min =  point; 
	}
	
	public GeoPoint getMaxPoint() {
		return _max;
	}
	
	public void setMaxPoint(GeoPoint point) {
		_max =  point; 
	}

	public List<GeoPoint> getPoints() {
		return _points;
	}
	
	public void setPoints(List<GeoPoint> points) {
		_points = points;
	}

	public int getDistrictCode() {
		return _districtCode;
	}
	
	public void setDistrictCode(int districtCode) {
		_districtCode = districtCode;
	}
	
	public int getCityCode() {
		return _cityCode;
	}
	
	public void setCityCode(int cityCode) {
		_cityCode = cityCode;
	}
	
	
	public boolean IsPointInside(double latitude, double longitude) {
		return IsPointInside(new GeoPoint(latitude, longitude));
	}
	/**
	 * Checks is the point inside the polygon
	 * @param point
	 * @return
	 */
	public boolean IsPointInside(GeoPoint point) {
		boolean result = false;
		
		if(_points.size() <= 1) {
			return false;
		}
		
		if (_min.latitude > point.latitude || _max.latitude < point.latitude ||
				_min.longitude > point.longitude || _max.longitude < point.longitude) {
			return false;
		} else {
			// Looking for the intersections of rays of multigonal with a vertical coming from our point
			int intersections_num = 0;
			int prev = _points.size()-1;
			// A vertex counts as under when its longitude is strictly less than the point's. Ties
			// count as not under, so an edge counts only when its ends fall on different sides.
			boolean prev_under = (_points.get(prev).longitude < point.longitude);
			
			for (int i = 0; i<_points.size(); i++) {
				boolean under = (_points.get(i).longitude <  point.longitude);
				//ignoring ray tricks
				GeoPoint a = new GeoPoint(_points.get(prev).latitude - point.latitude, _points.get(prev).longitude - point.longitude);
				GeoPoint b = new GeoPoint(_points.get(i).latitude - point.latitude, _points.get(i).longitude - point.longitude);
				
				// t is the cross product of a with the edge b - a, and t / (b.longitude -
				// a.longitude) is the latitude offset where the edge meets the point's meridian.
				// The two sign tests keep only crossings with a negative offset. For the square
				// (0,0),(0,2),(2,2),(2,0) and the point (1,1), only the edge (0,0)-(0,2) counts,
				// giving one crossing, so the point is inside.
				double t = a.latitude * (b.longitude - a.longitude) - a.longitude * (b.latitude - a.latitude);
				if (under && !prev_under) if (t > 0) intersections_num++;
				if (!under && prev_under) if (t < 0) intersections_num++;

				prev_under = under;
				prev= i;
			}
			
			// An odd number of crossings means the point is inside.
			result = (intersections_num & 1) != 0;
		}
		
		return result;
	}
	
	public JSONObject getJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("code", _code);
		jsonObject.put("description", _description);
		jsonObject.put("minPoint", _min.getJSONObject());
		jsonObject.put("maxPoint", _max.getJSONObject());
		jsonObject.put("points", GeoPoint.getJSONArray(_points));
		jsonObject.put("districtCode", _districtCode);
		jsonObject.put("cityCode", _cityCode);
		return jsonObject;
	}
	
	public static JSONArray getJSONArray(List<GeoZone> geoZones) throws JSONException {
		JSONArray jsonObjs = new JSONArray();
		if(geoZones != null) { 
			if(geoZones.size() > 0) {
				for(GeoZone item : geoZones) {
					JSONObject jsonObj = item.getJSONObject();
					jsonObjs.put(jsonObj);
				}
			}
		} 
		
		return jsonObjs;			
	}
}
