/*
 * Requests the top products list without params and parses it with no field name, unlike the
 * products request, which reads items.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Product;

import java.util.List;

public class APIRequestTopproducts extends APIRequestBase<List<Product>>
{
    public APIRequestTopproducts()
    {
        super();
        _type = APIRequestType.APIRequestTypeTopproducts;
        _url = "topproducts/";
        _tag = TAG + "." + _type.getValue();
        _params = null;
    }

    @Override
    public List<Product> handleRequest(Object json)
    {
        return Product.parseProducts(json, null);
    }
}
