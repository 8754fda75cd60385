/*
 * Holds a brand parsed from JSON and offers helpers over brand lists. parseBrands builds brands
 * through the JSON constructor with an optional cap, filterByPopular keeps brands with one
 * popularity value, and NameComparator sorts by title. isSelected is a public flag that nothing
 * here sets.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand {
 
    public boolean isSelected;
    protected int _id;
    protected String _title;
    protected String _thumbnail;
    protected int _isPopular;
    
    // Constructors
    
    public Brand() {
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
     * Returns the thumbnail, the same value as getThumbnail.
     */
    public String getUrl() {
        return this._thumbnail;
    }
    public void setThumbnail(String thumbnail) {
        this._thumbnail = thumbnail;
    }
    public String getThumbnail() {
        return this._thumbnail;
    }

    public int getIsPopular() {
        return this._isPopular;
    }
    
    public void setIsPopular(int isPopular) {
    	this._isPopular = isPopular;
    }
    
    /**
     * id and title are read with getInt and getString, which throw JSONException when absent, so
     * parseBrands drops such a brand. Thumbnail and popularity go through the JSON helper with ""
     * and 0 as their last arguments.
     */
    public Brand(JSONObject jsonObject) throws JSONException {
        _id = jsonObject.getInt("id");
        _thumbnail = JSON.parseString(jsonObject, "thumbnail", "");
        _title = jsonObject.getString("title");
        _isPopular = JSON.parseInt(jsonObject, "is_popular", 0);
    }

    /**
     * A maxCount above 0 caps the number of brands returned; 0 or less means no cap.
     */
    public static List<Brand> parseBrands(Object json, String itemsKey, int maxCount) {
        List<Brand> items = new ArrayList<Brand>();
        JSONArray jsonItems = null;
        try {
            if (json instanceof JSONObject) {
                jsonItems = ((JSONObject) json).getJSONArray(itemsKey);
            } else if (json instanceof JSONArray) {
                jsonItems = (JSONArray) json;
            }
            if (jsonItems == null) return items;
            int cnt = jsonItems.length();
            int ic = 0;
            for (int i = 0; i < cnt; i++) {
                try {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    Brand item = new Brand(jsonItem);
                    items.add(item);
                    ic++;
                    // Only successful parses count toward the cap: with maxCount 3 and a failing
                    // second entry, entries 1, 3 and 4 are returned.
                    if ((maxCount > 0) && (ic >= maxCount)) break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
    
    /**
     * Keeps brands whose popularity equals isPopular exactly, preserving order.
     */
    public static List<Brand> filterByPopular(List<Brand> items, int isPopular) {
    	List<Brand> popularItems = new ArrayList<Brand>();
        for (Brand item : items) {
        	if (item.getIsPopular() == isPopular) {
        		popularItems.add(item);
            }
        }
        return popularItems;
    }
    
    public static Comparator<Brand> NameComparator = new Comparator<Brand>() {
        
        @Override
        public int compare(Brand entry1, Brand entry2) {
            String value1 = entry1._title;
            String value2 = entry2._title;
            // String.compareTo orders by character codes, so uppercase titles sort before
            // lowercase ones.
            return value1.compareTo(value2);
        }
        
    };
    
}
