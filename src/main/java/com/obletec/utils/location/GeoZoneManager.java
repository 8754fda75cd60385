/*
 * Keeps one shared list of geo zones, loaded from the "zones" key of a JSON object or of a JSON
 * file read as text. It finds the zone that holds a latitude and longitude and writes the list
 * back under the same key. Each load replaces the whole list.
 */
package com.obletec.utils.location;

import com.obletec.utils.io.ARIO;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoZoneManager {

	private static final GeoZoneManager _instance = new GeoZoneManager();
	
	private GeoZoneManager() {
		
	}
	
	public static GeoZoneManager getInstance() {
		return _instance;
	}
	
	private List<GeoZone> _zones;

	public void loadZonesFromFile(String path) throws IOException, JSONException {
		String sData = ARIO.getStringFromFile(path);
		JSONObject joData = new JSONObject(sData);
		loadZones(joData);
	}
	
	public void loadZones(JSONObject jo) {
		_zones = GeoZone.parseGeoZones(jo, "zones");
	}
	
	public GeoZone getZoneForPoint(double lat, double lon) {
		
		// Returns null until a load has run, or when the loaded list is empty.
		if (_zones == null || _zones.size()==0)
			return null;
		
		GeoPoint gp = new GeoPoint(lat, lon);
		
		// Zones are tested in list order, so where zones overlap the earlier one wins.
		for (GeoZone gz : _zones) {
			
			if (gz.IsPointInside(gp)) {
				return gz;
			}
		
		}
		
		return null;
	}
	
	public JSONObject getJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("zones", GeoZone.getJSONArray(_zones));
		return jo;
	}
}
