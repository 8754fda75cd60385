/*
 * Requests the products of one past purchase from "purchaseDetail/", sending the session id and
 * the purchase id.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.CartProduct;
import com.belvifen.detmir.App;

import java.util.HashMap;
import java.util.List;

public class APIRequestHistoryOrder extends APIRequestBase<List<CartProduct>>{
	protected int _id;
	public APIRequestHistoryOrder(int id){
		_id = id;
		_type = APIRequestType.APIRequestTypeHistoryOrder;
		_url = "purchaseDetail/";
		// The purchase id is part of the tag, so each purchase is coalesced and cached separately.
		_tag = TAG + "." + _type.getValue() + "." + _id;
		_params = new HashMap<String, String>();
		_params.put("sid", App.getSessionId());
		_params.put("id", ""+_id);
	}
	@Override
	public List<CartProduct> handleRequest(Object json){
		return CartProduct.parseItems(json, "products");
	}

}
