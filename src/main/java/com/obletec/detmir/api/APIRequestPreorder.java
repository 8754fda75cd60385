/*
 * Posts the order's fields and the session id to "orderprepare/" with the cache disabled. The
 * reply is parsed into the same Order, which is returned.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Order;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestPreorder extends APIRequestBase<Order>{

	private Order _order;
	
	
	public APIRequestPreorder(Order order){
		super();
		setCacheDisabled(true);
		_order = order;

		_type = APIRequestType.APIRequestTypePreorder;
		_url = "orderprepare/";
		_tag = TAG + "." + _type.getValue();
		
		_params = new HashMap<String, String>();
		_params.putAll(order.toMap());
		_params.put("sid", App.getSessionId());
	}

	@Override
	public Order handleRequest(Object json){
		// A reply that is not a JSONObject throws here. When parsing runs in the background, the
		// listener receives null.
		_order.parseReply((JSONObject)json);
		return _order;
	}

}
