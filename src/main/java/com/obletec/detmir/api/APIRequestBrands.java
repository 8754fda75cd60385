/*
 * Parses the "brands" section of "dictionaries/". The ".dictionaries" tag is also used by cities,
 * collections and popular brands, so these share one fetch and one cache file.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Brand;

import java.util.List;

public class APIRequestBrands extends APIRequestBase<List<Brand>>{

	public APIRequestBrands(){
		_type = APIRequestType.APIRequestTypeBrands;
		_url = "dictionaries/";
		_tag = TAG + ".dictionaries";
		
		_params = null;
	}

	@Override
	public List<Brand> handleRequest(Object json){
		return Brand.parseBrands(json, "brands", 0);
	}
}
