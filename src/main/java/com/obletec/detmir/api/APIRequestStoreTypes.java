/*
 * Loads the dictionaries endpoint without params and takes the store types from its storeTypes
 * field; its url and tag match the sections request.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.StoreType;

import java.util.List;

public class APIRequestStoreTypes extends APIRequestBase<List<StoreType>>
{
    public APIRequestStoreTypes()
    {
        super();
        _type = APIRequestType.APIRequestTypeStoreTypes;
        _url = "dictionaries/";
        _tag = TAG + ".dictionaries";
        _params = null;
    }

    @Override
    public List<StoreType> handleRequest(Object json)
    {
        return StoreType.parseStoreTypes(json, "storeTypes");
    }
}
