/*
 * Parses the "cities" section of the shared "dictionaries/" reply, under the common
 * ".dictionaries" tag.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.City;

import java.util.List;

public class APIRequestCities extends APIRequestBase<List<City>>{

	public APIRequestCities(){
		_type = APIRequestType.APIRequestTypeCities;
		_url = "dictionaries/";
		_tag = TAG + ".dictionaries";
		
		_params = null;
	}

	@Override
	public List<City> handleRequest(Object json){
		return City.parseCities(json, "cities");
	}
}
