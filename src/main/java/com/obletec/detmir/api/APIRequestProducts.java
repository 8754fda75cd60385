/*
 * Builds a product-list query for the products endpoint from up to six optional filters and parses
 * the reply's items into Product objects. The constructor fills the inherited type, url, tag and
 * params fields once. setSearch changes only the field and does not rebuild the tag or params.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Product;
import com.obletec.utils.Str;

import java.util.HashMap;
import java.util.List;

public class APIRequestProducts extends APIRequestBase<List<Product>>
{
    private int _categoryId;
    private int _collectionId;
    private int _brandId;
    private boolean _isNew;
    private boolean _isSale;
    private String _search;

    public int getCategoryId()
    {
        return _categoryId;
    }

    public int getCollectionId()
    {
        return _collectionId;
    }

    public int getBrandId()
    {
        return _brandId;
    }

    public boolean getIsNew()
    {
        return _isNew;
    }

    public boolean getIsSale()
    {
        return _isSale;
    }

    public String getSearch()
    {
        return _search;
    }

    public void setSearch(String search)
    {
        _search = search;
    }

    public APIRequestProducts(int categoryId, int collectionId, int brandId, boolean isNew, boolean isSale, String search)
    {
        super();
        _search = search;
        _categoryId = categoryId;
        _collectionId = collectionId;
        _brandId = brandId;
        _isNew = isNew;
        _isSale = isSale;
        _type = APIRequestType.APIRequestTypeProducts;
        _url = "products/";

        // Null or empty search text counts as no search, so it adds no tag part and no param.
        boolean isSearch = _search != null && _search.length() > 0;
        // Every filter value goes into the tag, so different filters give different tags; for
        // category 5, new only and no search, the tag ends ".4.5.0.0.1.0." with an empty last
        // part.
        _tag = TAG + "." + _type.getValue() + "." +
               _categoryId + "." + _collectionId + "." + _brandId + "." + (_isNew ? "1" : "0") + "." +
               (_isSale ? "1" : "0") + "." + (isSearch ? Str.md5(_search) : "");

        _params = new HashMap<>();

        // Ids of zero or less and false flags are left out, so the same example sends only
        // category=5 and is_new=1.
        if (_categoryId > 0)
            _params.put("category", "" + _categoryId);
        if (_collectionId > 0)
            _params.put("collection", "" + _collectionId);
        if (_brandId > 0)
            _params.put("brand", "" + _brandId);
        if (_isNew)
            _params.put("is_new", "1");
        if (_isSale)
            _params.put("is_sale", "1");
        if (isSearch)
            _params.put("search", _search);

    }

    @Override
    public List<Product> handleRequest(Object json)
    {
        return Product.parseProducts(json, "items");
    }
}
