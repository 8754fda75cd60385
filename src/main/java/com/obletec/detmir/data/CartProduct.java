/*
 * Models a cart line: product data plus quantity, stock remains and a selection flag for edit
 * mode. It is built either from a Product, starting at a count of 1, or from JSON through
 * parseItems, which accepts three input shapes and quietly skips entries that fail to parse.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartProduct {
 
	protected int _id;
    protected String _title;
    protected String _thumbnail;
    protected int _price;
    protected int _count;
    protected int _remains;
    protected boolean _isSelected;
    
    // Constructors
    
    public CartProduct() {
    }

    /**
     * A null product leaves every field at its default, with count 0.
     */
    public CartProduct(Product item) {
    	if (item != null) {
    		_id = item.getId();
    		_title = item.getTitle();
    		_thumbnail = item.getThumbnail();
    		_price = item.getPrice();
            _count = 1;
    	}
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

    public int getPrice() {
        return this._price;
    }
    public void setPrice(int price) {
        this._price = price;
    }

    public int getCount() {
        return this._count;
    }
    public void setCount(int count) {
        this._count = count;
    }

    public int getRemains() {
        return _remains;
    }

    public void setRemains(int remains) {
        this._remains = remains;
    }

    public boolean getIsSelected() { return this._isSelected; }
    public void setIsSelected(boolean isSelected) { this._isSelected = isSelected; }

    /**
     * id, title, price and count are required and throw JSONException when absent; remains is not
     * read and stays 0.
     */
    public CartProduct(JSONObject jsonObject) throws JSONException {
        _id = jsonObject.getInt("id");
        _title = jsonObject.getString("title");
        _price = jsonObject.getInt("price");
        _count = jsonObject.getInt("count");
        _thumbnail = JSON.parseString(jsonObject, "thumbnail", "");
    }

    /**
     * A JSONObject yields its array under key. A JSONArray with a non-null key is treated as a
     * wrapper: the array under key in its first element is used and later elements are ignored. A
     * JSONArray with a null key is the item array itself. An empty wrapper array throws on index
     * 0, which is caught, giving an empty list.
     */
    public static List<CartProduct> parseItems(Object json, String key) {
        List<CartProduct> items = new ArrayList<CartProduct>();
        JSONArray jsonItems = null;
        try {
            if (json instanceof JSONObject) {
                jsonItems = ((JSONObject) json).getJSONArray(key);
            } else if (json instanceof JSONArray && key!=null) {
                JSONObject jsonItem = ((JSONArray) json).getJSONObject(0);
                if (jsonItem != null) {
                    jsonItems = jsonItem.getJSONArray(key);
                }
            } else if (json instanceof JSONArray) {
                jsonItems = (JSONArray) json;
            }
            if (jsonItems == null) return items;
            for (int i = 0; i < jsonItems.length(); i++) {
                try {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    CartProduct item = new CartProduct(jsonItem);
                    items.add(item);
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }
        return items;
    }
    
}
