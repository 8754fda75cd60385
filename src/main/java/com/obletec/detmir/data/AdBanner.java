/*
 * Turns banner JSON into AdBanner objects. parseAdBanners walks each group, reads its "order"
 * value, and builds one banner per entry of the group's "images" array through the JSON
 * constructor, stamping the group's order onto each banner as its link type. filterByDeviceType
 * then narrows a parsed list to one device type. The objects are plain holders with no shared
 * state.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBanner {
 
    protected int _id;
    protected int _linkType; // order for api
    protected int _deviceType;
    protected String _url;
    
    // Constructors
    
    public AdBanner() {
    }

    public int getId() {
        return this._id;
    }
    public void setId(int id) {
        this._id = id;
    }

    public int getLinkType() {
        return this._linkType;
    }
    public void setLinkType(int linkType) {
        this._linkType = linkType;
    }

    public int getDeviceType() { return this._deviceType; }
    public void setDeviceType(int deviceType) { this._deviceType = deviceType; }

    public String getUrl() {
        return this._url;
    }
    public void setUrl(String url) {
        this._url = url;
    }
    
    /**
     * Reads only the device type (from "type") and the url, so id and link type stay 0 until set.
     * A missing key throws JSONException, which lets the caller skip that image.
     */
    public AdBanner(JSONObject jsonObject) throws JSONException {
        _deviceType = jsonObject.getInt("type");
        _url = jsonObject.getString("url");
    }

    /**
     * Accepts either an object holding the array under itemsKey or the array itself; anything
     * else, including null, gives an empty list. Groups are flattened, so groups with 3 and 2
     * images give 5 banners that share their group's order. A bad group is skipped, but any of its
     * images parsed before the failure stay in the list.
     */
    public static List<AdBanner> parseAdBanners(Object json, String itemsKey) {
        List<AdBanner> items = new ArrayList<AdBanner>();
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
                    int linkType = jsonItem.getInt("order");
                    JSONArray imagesArray = jsonItem.getJSONArray("images");
                    if (imagesArray != null) {
                        for (int ii = 0; ii < imagesArray.length(); ii++) {
                            JSONObject imageItem = imagesArray.getJSONObject(ii);
                            AdBanner item = new AdBanner(imageItem);
                            item.setLinkType(linkType);
                            items.add(item);
                        }
                    }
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
     * Returns a new list of exact matches in input order and leaves the input list unchanged.
     */
    public static List<AdBanner> filterByDeviceType(List<AdBanner> items, int deviceType) {
        List<AdBanner> itemsByDeviceType = new ArrayList<AdBanner>();
        for (AdBanner item : items) {
            if (item.getDeviceType() == deviceType) {
                itemsByDeviceType.add(item);
            }
        }
        return itemsByDeviceType;
    }

}
