package com.obletec.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.io.ARIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each URL is fetched at most once at a time. Concurrent requests for the same URL share one task,
 * and every waiting listener gets the result on the main looper.
 */
public class DownloadManager implements DownloadTask.DownloadTaskListener {

	public static final int DOWNLOADRES_COMPLETE = 1;
	public static final int DOWNLOADRES_ERROR = 2;
	
	public class DownloadRes {
		public DownloadManagerListener listener;
		public String url;
		public String filePath;
	}
	
	// Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 1;
    
	/**
	 * Core and maximum sizes are equal and the queue is unbounded, so the pool stays at 8 threads
	 * and further downloads wait in the queue. KEEP_ALIVE_TIME does not stop core threads unless
	 * core timeout is enabled.
	 */
	private static final int CORE_POOL_SIZE = 8;
    private static final int MAXIMUM_POOL_SIZE = 8;
    
    private String _downloadDir;
    private Map<String, List<DownloadManagerListener>> _downloads;
    private Handler _mainLoopHandler;
    
    // A queue of Runnables for downloads
    private final BlockingQueue<Runnable> _downloadQueue;
    // A managed pool of background download threads
    private final ThreadPoolExecutor _downloadThreadPool;
    
    public DownloadManager() {
    	_downloads = new HashMap<String, List<DownloadManagerListener>>();
    	
    	// Tasks report back on pool threads. This handler moves every listener callback onto the
    	// main thread.
    	_mainLoopHandler = new Handler(Looper.getMainLooper()) {
    		
            @Override
            public void handleMessage(Message inputMessage) {
            	DownloadRes res = (DownloadRes) inputMessage.obj;
            	if (inputMessage.what == DOWNLOADRES_COMPLETE) {
                    if (res.listener != null) {
                            res.listener.onDownload(res.url, res.filePath);
                    }
            	} else if (inputMessage.what == DOWNLOADRES_ERROR) {
            		if (res.listener != null) {
            			res.listener.onDownloadError(res.url);
            		}
            	}
            }
            
    	};
    	
    	_downloadQueue = new LinkedBlockingQueue<Runnable>();

        // Instantiates a new threadpool for Download tasks
        _downloadThreadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                _downloadQueue
        );
    }
    
    public String getDownloadDir() {
    	return _downloadDir;
    }
    
    public void setDownloadDir(String sDir) {
    	_downloadDir = sDir;
    }
    
    public synchronized void download(String url, DownloadManagerListener listener) throws DownloadManagerException {
    	
    	if (url == null || url.length()==0) {
    		throw new DownloadManagerException("Empty url.");
    	}
    	
    	if (_downloadDir == null || _downloadDir.length() == 0) {
    		throw new DownloadManagerException("Download dir not found.");
    	}
    	
    	// A file already on disk is reported right away on the caller's thread, not through the
    	// handler.
    	if (isFileDownloaded(url)) {
    		if (listener!=null) {
    			listener.onDownload(url, getLocalFilePath(url));
    		}
    		return;
    	}
    	
    	// Add new listener to listeners
    	List<DownloadManagerListener> listeners = _downloads.get(url);
    	// A list means a download for this URL is already running, even if all its listeners were
    	// removed, so the new listener only waits for its result. A null listener is stored too and
    	// is skipped when results are delivered.
    	if (listeners != null) {
    		listeners.add(listener);
    		return;
    	}
    	listeners = new ArrayList<DownloadManagerListener>();
    	_downloads.put(url, listeners);
    	listeners.add(listener);
    	
    	// Create download task
    	DownloadTask downloadTask = new DownloadTask(this);
    	String lfp = getLocalFilePath(url);
    	// The task writes to this temp path and copies to lfp only after the stream is fully read,
    	// so an interrupted read leaves nothing at lfp.
    	String tfp = lfp+"_temp";
    	try {
    		downloadTask.start(_downloadThreadPool, url, lfp, tfp);
    	} catch (DownloadTask.DownloadTaskException e) {
    		e.printStackTrace();
    		// No download runs for this URL, so its entry goes and the listener hears the failure.
    		_downloads.remove(url);
    		if (listener != null) {
    			listener.onDownloadError(url);
    		}
    	}
    }

    /**
     * Removes only the first registration found. The download itself keeps running, and its URL
     * stays taken until it ends.
     */
    public synchronized void removeListener(DownloadManagerListener listener) {
    	for (List<DownloadManagerListener> listeners : _downloads.values()) {
    		if (listeners.remove(listener))
    			return;
    	}
    }
    
	public boolean isFileDownloaded(String url) {
		
		String lfp = getLocalFilePath(url);
		
		if (lfp == null) {
			return false;
		}
		
		return ARIO.fileExists(lfp);
	}
	
	public String getLocalFileName(String url) {
		
		if (url == null) {
			return null;
		}
				
		String fntmp = url.replaceAll("[:/\\{\\}\\[\\]\\,\\.\\(\\)\\&\\%\\&?\\\"\\*\\<\\>\\#]", "_");
		
		return fntmp;
	}

	public String getLocalFilePath(String url) {
		
		if (_downloadDir == null)
			return null;
		
		String lfn = getLocalFileName(url);
		
		if (lfn == null)
			return null;
		
		return _downloadDir +"/"+ lfn;
	}
    
	@Override
	public synchronized void onDownloadComplete(DownloadTask downloadTask) {
		String dtUrl = downloadTask.getUrl();
		String dtLocalPath = getLocalFilePath(dtUrl);
		List<DownloadManagerListener> listeners = _downloads.get(dtUrl);
		
		if (listeners != null && listeners.size()>0) {
			for (final DownloadManagerListener dl : listeners) {
				DownloadRes res = new DownloadRes();
				res.listener = dl;
				res.url = dtUrl;
				res.filePath = dtLocalPath;
				Message completeMessage = _mainLoopHandler.obtainMessage(DOWNLOADRES_COMPLETE, res);
                completeMessage.sendToTarget();
			}
		}
		_downloads.remove(dtUrl);
	}

	@Override
	public synchronized void onDownloadError(DownloadTask downloadTask) {
		String dtUrl = downloadTask.getUrl();
		List<DownloadManagerListener> listeners = _downloads.get(dtUrl);
		
		if (listeners != null && listeners.size()>0) {
			for (final DownloadManagerListener dl : listeners) {
				DownloadRes res = new DownloadRes();
				res.listener = dl;
				res.url = dtUrl;
				Message errorMessage = _mainLoopHandler.obtainMessage(DOWNLOADRES_ERROR, res);
                errorMessage.sendToTarget();
			}
		}
		_downloads.remove(dtUrl);
	}

}
