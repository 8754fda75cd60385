/*
 * Fetches JSON from a base URL and shares one fetch among all requests with the same tag. Each tag
 * has a waiting list of APIRequest objects and at most one APITask, which runs on a fixed pool.
 * When a task finishes, its JSON is written to a per-tag cache file, and the write time is stored
 * in shared preferences. Each waiting request is then notified on the main thread through a
 * Handler message. Readable cached data is delivered to the caller at once, before a network fetch
 * is considered. The public entry points and the completion paths are synchronized on this
 * instance, which guards both maps.
 */
package com.obletec.detmir.api;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.io.ARIO;
import com.belvifen.detmir.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONTokener;

public class API implements APITask.APITaskListener{
	/**
	 * Values for Message.what, telling the main-thread handler whether to call notifySuccess or
	 * notifyError.
	 */
	public static final int APIRES_COMPLETE = 1;
	public static final int APIRES_ERROR = 2;

	/**
	 * Core and maximum sizes are equal and the queue is an unbounded LinkedBlockingQueue, so extra
	 * tasks wait in the queue instead of creating threads beyond eight.
	 */
	private static final int CORE_POOL_SIZE = 8;
	private static final int MAXIMUM_POOL_SIZE = 8;
	
	/**
	 * Prefix for the shared-preferences key that holds each tag's last cache write time, in
	 * milliseconds.
	 */
	public static final String SHAREDPREFS_TAGKEY = "com.obletec.detmir.api.API.";
	
	/**
	 * 4 × AlarmManager.INTERVAL_HOUR = 14,400,000 ms. isRequestCacheOld treats cache written
	 * longer ago than this as old.
	 */
	public final long REQUEST_TIMEOUT = AlarmManager.INTERVAL_HOUR*4; // 4 hours
	
	private String _baseUrl;
	private String _cacheDir;
	/**
	 * Tag → requests waiting on that tag's running task. The entry is removed when the task
	 * completes or fails.
	 */
	private Map<String, List<APIRequest>> _requests;
	/**
	 * Tag → the task currently fetching it. It is removed together with the matching _requests
	 * entry.
	 */
	private Map<String, APITask> _requestTasks;
    private ThreadPoolExecutor _threadPool;
    private BlockingQueue<Runnable> _runnableQueue;
    private Handler _mainLoopHandler;
	private ScheduledExecutorService _timeoutService;
    
	public API(String baseUrl){
		_baseUrl = baseUrl;
		_requests = new HashMap<String, List<APIRequest>>();
    	_requestTasks = new HashMap<String, APITask>();
        _runnableQueue = new LinkedBlockingQueue<Runnable>();
        _threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, _runnableQueue);
    	// Bound to the main looper, so notifySuccess and notifyError from pool callbacks run on
    	// the UI thread. Each message's obj is a RequestRes built in onCompleteRequest or
    	// onRequestError.
    	_mainLoopHandler = new Handler(Looper.getMainLooper()){
			@Override
            public void handleMessage(Message inputMessage) {
				RequestRes res = (RequestRes)inputMessage.obj;
				if(inputMessage.what == APIRES_COMPLETE){
					if(res.request != null) res.request.notifySuccess(res.json);
				}else if(inputMessage.what == APIRES_ERROR){
					if(res.request != null) res.request.notifyError();
				}
			}
    	};
    	// Runs checkTimeout once at once, then 15 seconds after each run ends. Because
    	// checkTimeout is synchronized, it waits while request() or a completion holds the lock.
    	_timeoutService = Executors.newSingleThreadScheduledExecutor();
    	_timeoutService.scheduleWithFixedDelay(new Runnable(){
			@Override
			public void run() {
				checkTimeout();
			}
    	}, 0, 15, TimeUnit.SECONDS);
	}
	
	public void setCacheDir(String cacheDir){
		_cacheDir = cacheDir;
	}
	

	/**
	 * Passes one timestamp to every live task. What counts as timed out is decided inside APITask.
	 */
	private synchronized void checkTimeout(){
		long time = System.currentTimeMillis();
		for(APITask task : _requestTasks.values()){
			if(task != null) task.checkTimeout(time);
		}
	}
	/**
	 * Returns true only when cached data was delivered right away. If another request with the
	 * same tag is waiting, this one just joins its list. Otherwise a task is started, unless this
	 * request was already notified and the cache is under four hours old. Example: a cache hit
	 * written one hour ago leaves _isNotified set and the cache fresh, so nothing is fetched.
	 * Written five hours ago, the cached data is delivered and a fetch also starts to refresh the
	 * file; APIRequestBase sends success to its listener only once per instance.
	 */
	public synchronized boolean request(APIRequest request) throws APIRequestException{
		boolean res = false;
		String tag = request.getTag();
		if(!request.getCacheDisabled()){
			// взять из кеша
			Object cacheData = getRequestCache(tag);
			if(cacheData != null){ // notify listeners
				request.notifySuccess(cacheData);
				res = true;
			}
		}

		// The list is created lazily the first time a tag is seen, and stays mapped until the
		// tag's task reports back.
		List<APIRequest> requests = _requests.get(tag);
		if(requests == null){
			requests = new ArrayList<APIRequest>();
			_requests.put(request.getTag(), requests);
		}
		// A non-empty list means a task for this tag is already running, so this request waits for
		// that task's result.
		if(requests.size() > 0){
			requests.add(request);
		}else{
			// isNotified is true if this request was notified before, including by the cache hit a
			// few lines above in this same call.
			if(request.isNotified() && !isRequestCacheOld(tag)){
				// already has been notified
			}else{
				requests.add(request);
				APITask requestTask = new APITask(this);
				try {
					// The full URL is the base URL plus the request's relative URL.
					requestTask.start(_threadPool, tag, _baseUrl + request.getUrl(), request.getParams(), true);
					// The map entry is stored after start(). A completion callback on another
					// thread blocks on this object's lock until request() returns, so it still
					// finds the entry.
					_requestTasks.put(tag, requestTask);
				} catch (APITask.APITaskException e) {
					// No task runs for this tag, so the request leaves the waiting list.
					requests.remove(request);
					// Unlike the handler path, this error is reported on the caller's thread,
					// before request() returns.
					request.notifyError();
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * The timestamp is written only if the file write did not throw IOException. commit() writes
	 * preferences synchronously, so the time is stored before this method returns.
	 */
	private synchronized void setRequestCache(String tag, String dataStr){
		try{
			ARIO.writeStringToFile(_cacheDir, getCacheFileName(tag), dataStr);
			SharedPreferences sp = App.getInstance().getSharedPreferences();
			SharedPreferences.Editor editor = sp.edit();
			long currentTime = System.currentTimeMillis();
			editor.putLong(SHAREDPREFS_TAGKEY + tag, currentTime);
			editor.commit();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * JSONTokener.nextValue may return a JSONObject, JSONArray, string, number or boolean. Any
	 * exception, such as a missing file or bad JSON, yields null, which request() treats as a
	 * cache miss.
	 */
	private synchronized Object getRequestCache(String tag){
		Object json = null;
		try{
			String data = ARIO.getStringFromFile(_cacheDir + "/" + getCacheFileName(tag));
			json = new JSONTokener(data).nextValue();
		}catch(Exception e){
		}
		return json;
	}
	/**
	 * A tag that was never cached defaults to time 0, so it is always old. Example: cache written
	 * at T is old at T + 14,400,001 ms.
	 */
	private synchronized boolean isRequestCacheOld(String tag){
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		long currentTime = System.currentTimeMillis();
		long lastUpdateTime = sp.getLong(SHAREDPREFS_TAGKEY + tag, 0);
		return (currentTime > lastUpdateTime + REQUEST_TIMEOUT);
	}
	
	/**
	 * Replaces colons, slashes, braces, brackets, commas, dots, parentheses, &, %, ?, double
	 * quotes, *, <, > and # with '_'. Example: "a.b/c?d" becomes "a_b_c_d".
	 */
	private String getCacheFileName(String tag){
		return tag.replaceAll("[:/\\{\\}\\[\\]\\,\\.\\(\\)\\&\\%\\&?\\\"\\*\\<\\>\\#]", "_");
	}
	
	/**
	 * Removes the request from every waiting list, so it gets no notification. APIRequest defines
	 * no equals in this code, so removal matches by identity. The running task is not stopped.
	 */
	public synchronized void removeListener(APIRequest request){
		for(List<APIRequest> requests : _requests.values()){
			if(requests != null) requests.remove(request);
		}
	}
	
    /**
     * The same json object is posted to every waiting request, and one message is posted per
     * request. Removing both map entries afterwards lets the next request for this tag start a new
     * task.
     */
    private synchronized void onCompleteRequest(String tag, Object json) {
    	if(json != null){ // закешировать полученные данные
    		setRequestCache(tag, json.toString());
    	}
    	
    	List<APIRequest> requests = _requests.get(tag);
    	
		if(requests != null && requests.size() > 0){
			for (APIRequest request : requests) {
	    		RequestRes res = new RequestRes();
	    		res.request = request;
	    		res.json = json;
	    		
	    		Message msg = _mainLoopHandler.obtainMessage(APIRES_COMPLETE, res);
	    		msg.sendToTarget();
			}
		}
		
		_requests.remove(tag);
		_requestTasks.remove(tag);
    }
	/**
	 * Error messages carry null JSON. No cache is written, so an earlier cache file and its
	 * timestamp stay in place.
	 */
	private synchronized void onRequestError(String tag){
		List<APIRequest> requests = _requests.get(tag);
		
		if(requests != null && requests.size() > 0){
			for (APIRequest request : requests) {
	    		RequestRes res = new RequestRes();
	    		res.request = request;
	    		res.json = null;
	    		
	    		Message msg = _mainLoopHandler.obtainMessage(APIRES_ERROR, res);
	    		msg.sendToTarget();
			}
		}
		
		_requests.remove(tag);
		_requestTasks.remove(tag);
	}

	/*---------------------------------------
	 * Implemented Listeners
	 */
	@Override
	public void onAPITaskComplete(APITask apiTask) {
		// A task that completes with null JSON is handled as an error.
		if(apiTask != null){
			Object json = apiTask.getResJSON();
			if(json != null){
				onCompleteRequest(apiTask.getTag(), json);
			}else{
				onRequestError(apiTask.getTag());
			}
		}
	}
	@Override
	public void onAPITaskError(APITask apiTask) {
		if(apiTask != null){
			onRequestError(apiTask.getTag());
		}
	}
	
	
	/**
	 * Message payload pairing the request to notify with the parsed JSON, or null on error.
	 */
	public class RequestRes{
		public APIRequest request;
		public Object json;
	}
}
