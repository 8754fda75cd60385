/*
 * Turns raw JSON into T with handleRequest and delivers it to an APIRequestListener. Success is
 * delivered at most once per instance, because of the _isNotified guard. By default parsing runs
 * in an AsyncTask, and the listener is called from onPostExecute on the main thread. Errors are
 * not guarded and reach the listener on every call.
 */
package com.obletec.detmir.api;

import android.os.AsyncTask;

public class APIRequestBase<T> extends APIRequest{
	
	public static final String TAG = "com.obletec.detmir.api.apirequest";
	protected APIRequestListener<T> _listener;
	
	public void setListener(APIRequestListener<T> listener){
		_listener = listener;
	}
	public APIRequestListener<T> getListener(){
		return _listener;
	}
	public APIRequestBase(){
		super();
		_handleInBackground = true;
		_isNotified = false;
	}
	
	/**
	 * Subclasses override this to parse. The default result is null.
	 */
	public T handleRequest(Object json){
		return null;
	}
	
	@Override
	public void notifySuccess(Object json){
        // Later success notifications are ignored, such as a fetch result arriving after a cache
        // hit.
        if(!_isNotified){
        	_isNotified = true;
	        if(_handleInBackground){
	        	handleRequestInBackground(json);
	        }else{
	            if(_listener != null) _listener.onSuccess(this, handleRequest(json));
	        }
        }
	}
	@Override
	public void notifyError(){
		if(_listener != null) _listener.onError(this);
	}
	
	public void handleRequestInBackground(Object json){
		// A new AsyncTask is created each time, since an AsyncTask instance can only be executed
		// once.
		NotifySuccessTask task = new NotifySuccessTask();
	    task.execute(json);
	}
	
	public class NotifySuccessTask extends AsyncTask<Object,Integer,T>{

		@Override
		protected T doInBackground(Object... data) {
			T res = null;
			try{
				// Any parsing exception is swallowed, and the listener then gets null as the
				// result.
				res = handleRequest(data[0]);
			}catch(Exception e){
			}
			return res;
		}

		@Override
		protected void onPostExecute(T res) {
			super.onPostExecute(res);
            if(_listener != null) _listener.onSuccess(APIRequestBase.this, res);
		}
	}
}
