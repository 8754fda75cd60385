/*
 * Downloads one URL on a worker thread into a temporary file, then copies that file to the final
 * path, deletes the temporary file and tells a listener of start, completion or failure. The URL
 * and both paths must be set before run. cancel interrupts the thread that is running the task,
 * and the copy loop checks for that after each chunk. The thread reference is read and written
 * under this object's lock, so cancel sees the thread that run registered.
 */
package com.obletec.utils.net;

import com.obletec.utils.io.ARIO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadRunnable implements Runnable {

	private static final int BUFFER_SIZE = 1024;
	
	public interface DownloadRunnableListener {
		public void onDownloadStart();
		public void onDownloadComplete();
		public void onDownloadFail();
	}

	/**
	 * Set only while run is executing and null before and after, so a cancel at those times does
	 * nothing.
	 */
	private Thread _thread;
	private String _url;
	private String _localPath;
	private String _tempPath;
	
	private DownloadRunnableListener _listener;
	
	public DownloadRunnable(DownloadRunnableListener listener) {
		_listener = listener;
	}
	
	public void cancel() {
		synchronized (this) {
			if (_thread != null && !_thread.isInterrupted()) {
				_thread.interrupt();
			}
		}
	}
	
	private void setThread(Thread t) {
		synchronized (this) {
			_thread = t;
		}
	}
	
	public void setUrl(final String url) {
		this._url = url;
	}
	
	public void setLocalPath(final String path) {
		this._localPath = path;
	}
	
	public void setTempPath(final String path) {
		this._tempPath = path;
	}
	
	private void notifyStart() {
		if (_listener != null) _listener.onDownloadStart();
	}
	
	private void notifyComplete() {
		if (_listener != null) _listener.onDownloadComplete();
	}
	
	private void notifyError() {
		if (_listener != null) _listener.onDownloadFail();
	}
	
	@Override
	public void run() {
		
		setThread(Thread.currentThread());
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		boolean success = false;
		InputStream input = null;
        OutputStream output = null;
        
        try {
        	
        	// An interrupt that arrives before the transfer begins is reported as a failure, and
        	// no connection is opened.
        	if (Thread.interrupted())
        		throw new InterruptedException();
        	
        	notifyStart();
        	
        	File tempFile = new File(_tempPath);
        	
        	URL url = new URL(_url);
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(tempFile);

            byte data[] = new byte[BUFFER_SIZE];
            int count;
            while ((count = input.read(data)) != -1) {
            	output.write(data, 0, count);        
                
                // Checked after each chunk of up to 1024 bytes is written, so a cancel stops the
                // loop at the next chunk boundary.
                if (Thread.interrupted()) {
                	throw new InterruptedException();
                }
            }

            output.flush();        
            
            ARIO.copyFile(_tempPath, _localPath);
            
            // From here on the final file exists, so an exception below no longer leads to
            // notifyError.
            success = true;
            
            ARIO.deleteFile(_tempPath);
            
            notifyComplete();
            
        } catch (Exception e) {
        	// Failure is reported to the listener below
        } finally {
        	
        	if (input != null) {
        		try {
        			input.close();
        		} catch (IOException e) {
        		}
        	}
        	if (output != null) {
        		try {
        			output.close();
        		} catch (IOException e) {
        		}
        	}
        	
            // Any run that did not reach the success mark, including interrupts and exceptions,
            // reports failure once.
            if (!success) {
            	
            	notifyError();
            }
        	
        	// Clearing the reference keeps later cancel calls from interrupting this pooled thread
        	// while it runs other work.
        	setThread(null);
        	
        	Thread.interrupted(); // clear interrupt flag
        }
		
	}

}
