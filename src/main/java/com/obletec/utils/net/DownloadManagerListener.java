/*
 * Receives a download's result: the URL and local file path, or the URL alone on error.
 */
package com.obletec.utils.net;

public interface DownloadManagerListener {

	void onDownload(String url, String filePath);
	void onDownloadError(String url);
	
}
