/*
 * Requests one news item by id from "news/" and builds a News object from the reply.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.News;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestNews extends APIRequestBase<News>{
	private int _newsId;
	
	public int getId(){
		return _newsId;
	}
	
	public APIRequestNews(int newsId){
		_newsId = newsId;
		_type = APIRequestType.APIRequestTypeNews;
		_url = "news/";
		// The id is in the tag, so each item has its own cache file.
		_tag = TAG + "." + _type.getValue() + "." + _newsId;
		_params = new HashMap<String, String>();
		_params.put("id", ""+_newsId);
	}

	@Override
	public News handleRequest(Object json){
		News news = null;
		try {
			// A non-object reply or a JSONException yields null.
			if(json instanceof JSONObject){
				news = new News((JSONObject)json);
			}
		} catch (JSONException e) {
		}
		return news;
	}

}
