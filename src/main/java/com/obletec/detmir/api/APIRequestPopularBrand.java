/*
 * Parses "brands" from the shared "dictionaries/" reply and keeps those that Brand.filterByPopular
 * accepts with the value 1.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Brand;

import java.util.List;

public class APIRequestPopularBrand extends APIRequestBase<List<Brand>>{

	public APIRequestPopularBrand(){
		_type = APIRequestType.APIRequestTypePopularBrands;
		_url = "dictionaries/";
		_tag = TAG + ".dictionaries";
		
		_params = null;
	}

	@Override
	public List<Brand> handleRequest(Object json){
		return Brand.filterByPopular(
				Brand.parseBrands(json, "brands", 0), 
				1
		);
	}
}
