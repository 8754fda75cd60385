/*
 * Wraps a DownloadRunnable for one URL, its local path and its temporary path, and submits the
 * runnable to a thread pool. The runnable's completion and failure callbacks are passed on to this
 * task's own listener, with the task itself as the argument, so the URL can be read back. The
 * getters return null until start has passed its checks. Those callbacks run on the pool thread,
 * not on the caller's thread.
 */
package com.obletec.utils.net;

import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTask implements DownloadRunnable.DownloadRunnableListener {

	public interface DownloadTaskListener {
		public void onDownloadComplete(DownloadTask downloadTask);
		public void onDownloadError(DownloadTask downloadTask);
	}
	
	public class DownloadTaskException extends Exception {
		
		public DownloadTaskException(String message) {
            super(message);
        }

	}
	
	private String _url;
	private String _localPath;
	private String _tempPath;
	private DownloadRunnable _runnable;
	private DownloadTaskListener _listener;
	
	public DownloadTask(DownloadTaskListener listener) {
		_listener = listener;
		_runnable = new DownloadRunnable(this);
	}
	
	public void start(ThreadPoolExecutor threadPoolExecutor, String url, String localPath, String tempPath) throws DownloadTaskException {

		// Any null or empty argument rejects the request before any field is set, so no work is
		// queued.
		if (threadPoolExecutor == null || 
				url==null || url.length()==0 ||
				localPath==null || localPath.length()==0 ||
				tempPath==null || tempPath.length()==0) {
			throw new DownloadTaskException("Wrong parameters");
		}
		
		_url = url;
		_localPath = localPath;
		_tempPath = tempPath;
		
		_runnable.setUrl(_url);
		_runnable.setLocalPath(_localPath);
		_runnable.setTempPath(_tempPath);
		
		threadPoolExecutor.execute(_runnable);
	}
	
	public String getUrl() {
		return _url;
	}
	
	public String getLocalPath() {
		return _localPath;
	}
	
	public String getTempPath() {
		return _tempPath;
	}
	
	public void cancel() {
		_runnable.cancel();
	}
	
	/**
	 * Start is not passed on; the task listener only hears the outcome.
	 */
	@Override
	public void onDownloadStart() {
		
	}

	@Override
	public void onDownloadComplete() {
		if (_listener != null) {
			_listener.onDownloadComplete(this);
		}
	}

	@Override
	public void onDownloadFail() {
		if (_listener != null) {
			_listener.onDownloadError(this);
		}
	}

}
