/*
 * Fetches the stores of one city, with the city id in the tag and in the cityId param, and parses
 * the reply into a Shop list.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Shop;

import java.util.HashMap;
import java.util.List;

public class APIRequestShops extends APIRequestBase<List<Shop>>
{
    private long _cityId;

    public long getCityId()
    {
        return _cityId;
    }

    public APIRequestShops(long cityId)
    {
        super();
        _cityId = cityId;
        _type = APIRequestType.APIRequestTypeStores;
        _url = "stores/";
        _tag = TAG + "." + _type.getValue() + "." + _cityId;

        _params = new HashMap<>();
        _params.put("cityId", "" + cityId);
    }

    @Override
    public List<Shop> handleRequest(Object json)
    {
        // No field name is passed here, unlike the products request.
        return Shop.parseShops(json, null);
    }
}
