/*
 * Fetches "brand_index/" with no parameters and parses the brands from the reply root, passing
 * null and 0 to Brand.parseBrands.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.Brand;

import java.util.List;

public class APIRequestBrandIndex extends APIRequestBase<List<Brand>>{

	public APIRequestBrandIndex(){
		_type = APIRequestType.APIRequestTypeBrandIndex;
		_url = "brand_index/";
		_tag = TAG + "." + _type.getValue();
		
		_params = null;
	}

	@Override
	public List<Brand> handleRequest(Object json){
		return Brand.parseBrands(json, null, 0);
	}
}
