/*
 * Requests a news list from "newslist/". The limit is sent only as the count parameter and is not
 * passed to the parser.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.News;

import java.util.HashMap;
import java.util.List;

public class APIRequestNewsList extends APIRequestBase<List<News>>{
	private int _limit;
	
	public void setLimit(int limit){
		_limit = limit;
	}
	public int getLimit(){
		return _limit;
	}
	
	public APIRequestNewsList(int limit){
		_limit = limit;
		_type = APIRequestType.APIRequestTypeNewsList;
		_url = "newslist/";
		// The limit is part of the tag, so different list sizes are cached apart.
		_tag = TAG + "." + _type.getValue() + "." + _limit;
		_params = new HashMap<String, String>();
		// A limit of zero or less omits count.
		if(_limit > 0) _params.put("count", "" + _limit);
	}

	@Override
	public List<News> handleRequest(Object json){
		return News.parseNewsList(json, null);
	}

}
