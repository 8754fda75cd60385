/*
 * Checked exception whose message says why a download request was refused.
 */
package com.obletec.utils.net;

public class DownloadManagerException extends Exception {
	
	public DownloadManagerException(String message) {
        super(message);
    }

}
