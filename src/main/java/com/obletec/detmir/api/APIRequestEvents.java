/*
 * Requests an event list from "events/", optionally capped by a count parameter. The same limit is
 * passed to Event.parseEvents.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Event;

import java.util.HashMap;
import java.util.List;

public class APIRequestEvents extends APIRequestBase<List<Event>>{
	private int _limit;
	
	public void setLimit(int limit){
		_limit = limit;
	}
	public int getLimit(){
		return _limit;
	}
	
	public APIRequestEvents(int limit){
		_limit = limit;
		_type = APIRequestType.APIRequestTypeEvents;
		_url = "events/";
		// The limit is part of the tag, so lists of different sizes are cached separately.
		_tag = TAG + "." + _type.getValue() + "." + _limit;
		_params = new HashMap<String, String>();
		// A limit of zero or less sends no count parameter. setLimit after construction changes
		// only what handleRequest passes on, not the tag or the parameters.
		if(_limit > 0) _params.put("count", "" + _limit);
	}

	@Override
	public List<Event> handleRequest(Object json){
		return Event.parseEvents(json, null, _limit);
	}

}
