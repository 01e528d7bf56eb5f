/*
 * Notified by StatusForwarder on every status event from the download, whatever its code.
 */
package com.calvanex.commonlibrary.update;

public interface CompletionCallback {
	
	void onStatusChanged();

}
