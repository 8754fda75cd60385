/*
 * Fetches "adbanners/" with no parameters, parses the banners, and keeps those that
 * AdBanner.filterByDeviceType accepts for the value 1.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.AdBanner;

import java.util.List;

public class APIRequestAdBanners extends APIRequestBase<List<AdBanner>>{

	public APIRequestAdBanners(){
		_type = APIRequestType.APIRequestTypeAdBanners;
		_url = "adbanners/";
		_tag = TAG + "." + _type.getValue();
		
		_params = null;
	}

	@Override
	public List<AdBanner> handleRequest(Object json){
		return AdBanner.filterByDeviceType(
				AdBanner.parseAdBanners(json, null), 
				1
		);
	}
}
