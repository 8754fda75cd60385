/*
 * Requests one product by id from "product/" and builds a Product from the reply object.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Product;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestProduct extends APIRequestBase<Product>{
    private int _id;

    public int getId() {
        return _id;
    }

    public APIRequestProduct(int id) {
        _id = id;
        _type = APIRequestType.APIRequestTypeProduct;
        _url = "product/";
        // The id is part of the tag, so each product gets its own waiting list and cache file.
        _tag = TAG + "." + _type.getValue() + "." + _id;
        _params = new HashMap<String, String>();
        _params.put("id", "" + _id);
    }

    @Override
    public Product handleRequest(Object json) {
        // A null or non-object reply gives null without attempting to parse.
        if (json == null || !(json instanceof JSONObject)) {
            return null;
        } else {
        	try {
				return new Product((JSONObject) json);
			} catch (JSONException e) {
				// On a JSONException the stack trace is printed and the method falls through to
				// return null.
				e.printStackTrace();
			}
        }
		return null;
    }

}
