/*
 * Fetches one store by id, putting the id in both the tag and the id param, and builds a Shop from
 * the reply.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Shop;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestShop extends APIRequestBase<Shop>
{
    private int _shopId;

    public int getId()
    {
        return _shopId;
    }

    public APIRequestShop(int shopId)
    {
        super();
        _shopId = shopId;
        _type = APIRequestType.APIRequestTypeStore;
        _url = "store/";
        _tag = TAG + "." + _type.getValue() + "." + _shopId;

        _params = new HashMap<>();
        _params.put("id", "" + _shopId);
    }

    @Override
    public Shop handleRequest(Object json)
    {
        // The result stays null when the reply is not a JSON object or when the Shop constructor
        // throws JSONException.
        Shop shop = null;
        try {
            if (json instanceof JSONObject)
                shop = new Shop((JSONObject)json);
        } catch (JSONException e) {}

        return shop;
    }
}
