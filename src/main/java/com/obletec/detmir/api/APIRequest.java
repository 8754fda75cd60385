/*
 * Plain request description read by API: tag, relative URL, parameters, type and whether the cache
 * is skipped. notifySuccess and notifyError do nothing here, so subclasses must override them for
 * results to reach anyone.
 */
package com.obletec.detmir.api;

import java.util.Map;

public class APIRequest{
	
	protected String _tag;
	protected String _url;
	protected Exception _exception;
	protected Map<String,String> _params;
	protected APIRequestType _type;
	protected boolean _cacheDisabled;
	
	/**
	 * API.request reads this to decide whether to skip a fetch. In this code it is set by
	 * APIRequestBase.
	 */
	protected boolean _isNotified;
	/**
	 * Defaults to true, so APIRequestBase parses responses off the main thread.
	 */
	protected boolean _handleInBackground = true;

	public boolean isNotified(){
		return _isNotified;
	}
	
	public String getUrl(){
		return _url;
	}
	public void setUrl(String url){
		_url = url;
	}
	public Exception getException(){
		return _exception;
	}
	public void setException(Exception exception){
		_exception = exception;
	}
	
	public String getTag(){
		return _tag;
	}
	public void setTag(String tag){
		_tag = tag;
	}
	
	public Map<String,String> getParams(){
		return _params;
	}
	public void setParams(Map<String,String> params){
		_params = params;
	}
	
	public APIRequestType getType(){
		return _type;
	}
	public void setType(APIRequestType type){
		_type = type;
	}
	
	public void setCacheDisabled(boolean cacheDisabled){
		_cacheDisabled = cacheDisabled;
	}
	public boolean getCacheDisabled(){
		return _cacheDisabled;
	}
	public void notifySuccess(Object json){
        
	}

	public void notifyError(){
	}
	
}
