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
        _tag = "com.obletec.detmir.api.apirequest." + _type.getValue();
        _params = null;
    }

    @Override
    public List<Product> handleRequest(Object json)
    {
        // The list is read from the response root (null key), unlike APIRequestProducts, which
        // reads "items".
        List<Product> brands = Product.parseProducts(json, null);
        return brands;
    }
}
