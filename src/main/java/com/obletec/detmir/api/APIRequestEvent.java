/*
 * Requests one event by id from "event/" and builds an Event from the reply object.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Event;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestEvent extends APIRequestBase<Event>{
	private int _eventId;
	
	public int getId(){
		return _eventId;
	}
	
	public APIRequestEvent(int eventId){
		_eventId = eventId;
		_type = APIRequestType.APIRequestTypeEvent;
		_url = "event/";
		// The id is part of the tag, so each event has its own waiting list and cache file.
		_tag = TAG + "." + _type.getValue() + "." + _eventId;
		_params = new HashMap<String, String>();
		_params.put("id", ""+_eventId);
	}

	@Override
	public Event handleRequest(Object json){
		Event event = null;
		try {
			// A non-object reply or a JSONException gives null.
			if(json instanceof JSONObject){
				event = new Event((JSONObject)json);
			}
		} catch (JSONException e) {
		}
		return event;
	}

}
