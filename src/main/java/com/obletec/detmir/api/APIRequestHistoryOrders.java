/*
 * Requests the signed-in user's purchase history from "purchaseHistory/" with the session id. The
 * cache stays enabled, keyed by the fixed tag.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.HistoryOrder;
import com.belvifen.detmir.App;

import java.util.HashMap;
import java.util.List;

public class APIRequestHistoryOrders extends APIRequestBase<List<HistoryOrder>>{

	public APIRequestHistoryOrders(){
		_type = APIRequestType.APIRequestTypeHistoryOrders;
		_url = "purchaseHistory/";
		_tag = TAG + "." + _type.getValue();
		_params = new HashMap<String, String>();
		_params.put("sid", App.getSessionId());
	}
	@Override
	public List<HistoryOrder> handleRequest(Object json){
		return HistoryOrder.parseItems(json, null);
	}

}
