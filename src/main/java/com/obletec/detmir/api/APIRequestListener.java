/*
 * Callback pair for APIRequestBase. onSuccess receives the parsed result, which may be null when
 * parsing failed.
 */
package com.obletec.detmir.api;

public interface APIRequestListener<T>{
	public void onSuccess(APIRequestBase<T> request, T res);
	public void onError(APIRequestBase<T> request);
}
