/*
 * Lists the request kinds, each with a fixed number that the request classes put into their tags.
 * getEnum maps a number back by scanning the values in order.
 */
package com.obletec.detmir.api;

public enum APIRequestType
{
    APIRequestTypeAdBanners(0),
    APIRequestTypeBrandIndex(1),
    APIRequestTypeTopproducts(2),
    APIRequestTypeSections(3),
    APIRequestTypeProducts(4),
    APIRequestTypeProduct(5),
    APIRequestTypeNewsList(6),
    APIRequestTypeNews(7),
    APIRequestTypeEvents(8),
    APIRequestTypeEvent(9),
    APIRequestTypeCollections(10),
    APIRequestTypePopularBrands(11),
    APIRequestTypeCities(12),
    APIRequestTypeStoreTypes(13),
    APIRequestTypeStores(14),
    APIRequestTypeStore(15),
    APIRequestTypePreorder(16),
    APIRequestTypeOrder(17),
    APIRequestTypeYoYoBalance(18),
    APIRequestTypeLogin(19),
    APIRequestTypeReg(20),
    APIRequestTypeBrands(21),
    APIRequestTypeChangePassword(22),
    APIRequestTypeHistoryOrders(23),
    APIRequestTypeHistoryOrder(24),
    APIRequestTypeUser(25),
    APIRequestTypeSaveUser(26);

    /**
     * This number is what appears in tags; only this explicit value counts, not the declaration
     * position.
     */
    private final int _value;
    APIRequestType(int value) { _value = value; }
    public int getValue() { return _value; }

    /**
     * For example, 4 gives APIRequestTypeProducts, while any number outside 0 to 26 matches
     * nothing and throws a plain Exception.
     */
    public static APIRequestType getEnum(int value) throws Exception
    {
        for(APIRequestType e : values())
            if(e.getValue() == value) return e;
        throw new Exception("failed to get enum");
    }
}
