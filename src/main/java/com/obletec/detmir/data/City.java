/*
 * Holds a city id and title parsed from JSON. parseCities turns an object or array into a list,
 * and NameComparator orders cities by title.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City {
 
    protected int _id;
    protected String _title;
    
    // Constructors
    
    public City() {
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
    
    /**
     * Both keys are required; a missing one throws JSONException and parseCities skips that city.
     */
    public City(JSONObject jsonObject) throws JSONException {
        _id = jsonObject.getInt("id");
        _title = jsonObject.getString("title");
    }

    /**
     * A JSONObject gives its array under itemsKey, a JSONArray is used directly, and anything else
     * yields an empty list. A bad entry is logged and skipped while the rest are kept.
     */
    public static List<City> parseCities(Object json, String itemsKey) {
        List<City> items = new ArrayList<City>();
        JSONArray jsonItems = null;
        try {
            if (json instanceof JSONObject) {
                jsonItems = ((JSONObject) json).getJSONArray(itemsKey);
            } else if (json instanceof JSONArray) {
                jsonItems = (JSONArray) json;
            }
            if (jsonItems == null) return items;
            for (int i = 0; i < jsonItems.length(); i++) {
                try {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    City item = new City(jsonItem);
                    items.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static Comparator<City> NameComparator = new Comparator<City>() {
        
        @Override
        public int compare(City city1, City city2) {
            String value1 = city1._title;
            String value2 = city2._title;
            // String.compareTo is case-sensitive and compares character codes.
            return value1.compareTo(value2);
        }
        
    };
    
}
