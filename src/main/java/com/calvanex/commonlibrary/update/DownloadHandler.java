/*
 * Turns download events into UI changes on the looper thread that was current when
 * UpdateDownloader was constructed. A progress event moves the dialog bar. A finished file is made
 * readable, checked as a package, then installed or announced. A failure shows a message and
 * closes the dialog two seconds later through a self-sent HIDE_DIALOG. The forwarders post
 * PROGRESS, FINISHED and FAILED, and UpdateDownloader posts TOAST_START.
 */
package com.calvanex.commonlibrary.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvanex.commonlibrary.ResourceIds;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.io.IOException;

final class DownloadHandler extends Handler {
	final UpdateDownloader owner;
	
	DownloadHandler(UpdateDownloader owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FINISHED:
			if (owner.progressDialog != null) {
				owner.progressDialog.cancel();
				owner.progressDialog = null;
			}
			// StatusForwarder puts the status string here, which for a finished download is the
			// saved file path.
			String path = (String) msg.obj;
			try {
				// Mode 644 gives other users read access, so a process outside this app can open
				// the file.
				Runtime.getRuntime().exec("chmod 644 " + path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// a readable package archive means the download is usable
			if (SystemInfo.getArchiveApplicationInfo(owner.context, path) != null) {
				if (owner.installOnComplete) {
					try {
						SystemInfo.installApk(owner.context, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(owner.context, ResourceIds.downloadFinished, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A file that does not read as a package archive is deleted rather than left in
				// place.
				Toast.makeText(owner.context, ResourceIds.downloadFailed, Toast.LENGTH_SHORT).show();
				File file = new File(path);
				file.delete();
			}
			break;
		case PROGRESS:
			if (owner.progressDialog != null) {
				// The value is an Integer boxed by ProgressForwarder, on the 0–100 scale set by
				// the dialog's max.
				int percent = (Integer) msg.obj;
				owner.progressDialog.setProgress(percent);
			}
			break;
		case FAILED:
			if (owner.progressDialog != null) {
				owner.progressDialog.setMessage(owner.context.getResources().getString(ResourceIds.downloadFailed));
				// The dialog is made cancelable even for an upgrade type that forbade cancelling,
				// so it can be dismissed after the failure.
				owner.progressDialog.setCancelable(true);
				// The null check in HIDE_DIALOG covers a dialog already cancelled within those
				// 2000 ms.
				owner.handler.sendEmptyMessageDelayed(HIDE_DIALOG, 2000L);
			}
			break;
		case TOAST_STOP:
			Toast.makeText(owner.context, ResourceIds.updateStopped, Toast.LENGTH_SHORT).show();
			break;
		case TOAST_START:
			Toast.makeText(owner.context, ResourceIds.updating, Toast.LENGTH_SHORT).show();
			break;
		case HIDE_DIALOG:
			if (owner.progressDialog != null) {
				owner.progressDialog.cancel();
				owner.progressDialog = null;
			}
			break;
		default:
			break;
		}
	}
	
	static final int PROGRESS = 0;

	static final int FINISHED = 1;

	static final int FAILED = 2;

	static final int HIDE_DIALOG = 3;

	static final int TOAST_START = 4;

	static final int TOAST_STOP = 5;

}
