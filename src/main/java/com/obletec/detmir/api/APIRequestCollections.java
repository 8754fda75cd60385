/*
 * Parses the "collections" section of the "dictionaries/" reply, under the ".dictionaries" tag
 * shared with the other dictionary requests.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Collection;

import java.util.List;

public class APIRequestCollections extends APIRequestBase<List<Collection>>{

	public APIRequestCollections(){
		_type = APIRequestType.APIRequestTypeCollections;
		_url = "dictionaries/";
		_tag = TAG + ".dictionaries";
		
		_params = null;
	}

	@Override
	public List<Collection> handleRequest(Object json){
		return Collection.parseCollections(json, "collections");
	}
}
