/*
 * Coordinates game downloads and unpacking for the head of JalroMexApplication.gameList.
 * startDownload either starts a DownloadThread on a .temp file or, when the final file exists,
 * goes straight to completion. unzipGame starts an UnzipTask and polls the native minizip handle
 * it opens until unpacking ends. Package-private fields such as paused, minizipHandle, unzipResult
 * and the progress timestamps are written by those worker threads and read here. Results go out as
 * broadcasts chosen by an int status: 0 progress reset, 2 done, 3 failed, 4 no free space.
 */
package com.jalromex.android.tv.utils;

import android.content.Context;
import android.content.Intent;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.activity.NoFreeSapceActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.io.IOException;

public class DownloadUtil {

	static {
		// Runs once when the class loads, so the native minizip methods are bound before any
		// instance uses them.
		System.loadLibrary("UnzipTest");
    }

    /**
     * Handle returned by minizipOpen and set by UnzipTask; while it is 0 the poll loop in
     * unzipGame skips progress reads.
     */
    int minizipHandle = 0;
    Context context;
    /**
     * Set true to stop the DownloadThread read loop after its current chunk.
     */
    public boolean paused = false;
    private int percent = 0;
    public static long lastBroadcastTime = 0L;
    /**
     * Time and value of the last download progress broadcast, shared across threads so progress
     * goes out at most once a second and only when it grows.
     */
    long lastProgressTime;
    int lastProgress;
    boolean renamed = false;
    ProgressListener progressListener;
    private StatusListener statusListener;
    /**
     * Result of minizipRun, reset to -1 before each unzip; 0 ends the poll loop in unzipGame and
     * is also set when UnzipTask stops for low storage.
     */
    int unzipResult = -1;

    public native int minizipOpen(String outputDir, String zipFile);
    public native int minizipRun(int minizipHandle);
    public native int minizipGetPercentage(int minizipHandle);
    public native int minizipGetUncompressedSize(int minizipHandle);
    public native void minizipClose(int minizipHandle);

	public DownloadUtil() {
    }

	public DownloadUtil(Context context) {
		this.context = context;
    }

	/**
	 * Status 1 and any unlisted value send nothing; data is read only for status 4, as the
	 * nofreetype extra.
	 */
	void sendStatusBroadcast(String url, String data, int status) {
        // On completion the head of gameList is taken as the finished game: it is reported on a
        // new thread, removed from the list and the task map, marked downloadState 2, and its
        // database row is replaced by a delete then an insert.
        if (status == 2) {
            if ((JalroMexApplication.gameList != null)
                    && (JalroMexApplication.gameList.size() > 0)) {
                GameInfo doneGameInfo = (GameInfo) JalroMexApplication.gameList.get(0);
                new Thread(new DownloadReportTask(this, doneGameInfo)).start();
                JalroMexApplication.removeFromGameList(doneGameInfo);
                JalroMexApplication.downloadTasks.remove(doneGameInfo.gameId);
                doneGameInfo.downloadState = 2;
                GameManageTable gameManageTable = new GameManageTable();
                gameManageTable.deleteGameById(doneGameInfo.gameId);
                gameManageTable.insertGame(doneGameInfo);
            }
            // After that removal the new head, if its task exists and is not in state 4, gets
            // priority 0.
            if ((JalroMexApplication.gameList != null)
                    && (JalroMexApplication.gameList.size() > 0)) {
                GameInfo nextGameInfo = (GameInfo) JalroMexApplication.gameList
                        .get(0);
                DownloadTask nextTask = (DownloadTask) JalroMexApplication.downloadTasks
                        .get(nextGameInfo.gameId);
                if ((nextTask != null) && (nextTask.getState() != 4))
                    ((DownloadTask) JalroMexApplication.downloadTasks
                            .get(nextGameInfo.gameId)).setPriority(0);
            }
            Intent doneIntent = new Intent("com.jalromex.android.tv.DownloadUtil.downloaddone");
            doneIntent.putExtra("url", url);
            this.context.sendBroadcast(doneIntent);
        } else if (status == 0) {
            Intent progressIntent = new Intent(
                    "com.jalromex.android.tv.DownloadUtil.updateprogress");
            progressIntent.putExtra("url", url);
            progressIntent.putExtra("progress", 0);
            this.context.sendBroadcast(progressIntent);
        } else if (status == 3) {
            Intent failedIntent = new Intent(
                    "com.jalromex.android.tv.DownloadUtil.downloadfailed");
            failedIntent.putExtra("url", url);
            this.context.sendBroadcast(failedIntent);
        } else if (status == 4) {
        	Intent noFreeIntent = new Intent(
                    "com.jalromex.android.tv.DownloadUtil.downloadnofree");
        	noFreeIntent.putExtra("url", url);
        	noFreeIntent.putExtra("nofreetype", data);
        	this.context.sendBroadcast(noFreeIntent);
        }
    }

    /**
     * Returns true and pauses the game when fewer than 1 MiB would remain after unzipSize bytes,
     * e.g. 50,000,000 free minus 49,500,000 leaves 500,000, below 1,048,576. The task then gets
     * state 3, the game moves from gameList to the paused list, and NoFreeSapceActivity opens.
     */
    boolean handleLowStorage(GameInfo gameInfo, long unzipSize) {
    	if (SystemInfo.getAvailableStorage(StoragePaths.rootPath) - unzipSize < 1024 * 1024) {
    		((DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId)).setState(3);
    		JalroMexApplication.removeFromGameList(gameInfo);
    		JalroMexApplication.addToPausedList(gameInfo);
    		Intent intent = new Intent(this.context, NoFreeSapceActivity.class);
    		// Android requires NEW_TASK when starting an activity from a context that is not an
    		// Activity.
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		this.context.startActivity(intent);
    		return true;
    	}
    	return false;
    }

    public final void startDownload(String downloadUrl, String downloadPath) {
        // A null or empty url is reported as a failure without touching the disk.
        if ((downloadUrl == null) || (downloadUrl.isEmpty())) {
            sendStatusBroadcast(downloadUrl, "", 3);
            return;
        }
        // downloadPath must contain a "/"; everything before the last one is the parent directory,
        // created when missing.
        String parentDir = downloadPath.substring(0,
                downloadPath.lastIndexOf("/"));
        File parentFile = new File(parentDir);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File downloadFile = new File(downloadPath);
        // The finished file has no suffix, so its absence means the download must still run into
        // downloadPath.temp; createNewFile leaves an existing temp file and its bytes alone, and
        // DownloadThread resumes from them.
        if (!downloadFile.exists()) {
            File tempFile = null;
            try {
            	String tmpPath = downloadPath + ".temp";
            	tempFile = new File(tmpPath);
            	tempFile.createNewFile();
            } catch (IOException e) {
            	e.printStackTrace();
            }
            new DownloadThread(this, downloadUrl, tempFile).start();
        } else {
            // An existing final file is taken as the head game's finished download and needs only
            // unzipping or the done broadcast.
            if ((JalroMexApplication.gameList == null)
                    || (JalroMexApplication.gameList.size() == 0))
                return;
            GameInfo gameInfo = (GameInfo) JalroMexApplication.gameList.get(0);
            if ("1".equals(gameInfo.dataPackage)) {
                unzipGame(downloadFile, gameInfo.dataAddress, gameInfo);
                return;
            }
            sendStatusBroadcast(downloadUrl, downloadFile.getAbsolutePath(), 2);
        }
    }

    /**
     * Blocks the calling thread until unpacking ends, polling every 100 ms; the archive is
     * unpacked into outputDir followed by the game's package name.
     */
    public final void unzipGame(File zipFile, String outputDir,
    		GameInfo gameInfo) {
    	int status = ((DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId)).getState();
    	// 111 marks a task whose data is already being unzipped
    	if (status == 111) {
    		return;
    	}
    	((DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId)).setState(111);
    	try {
    		String url = gameInfo.downloadUrl;
    		outputDir = outputDir + gameInfo.packageName;
    		// Reset before the worker thread starts so a result from an earlier unzip cannot end
    		// this loop.
    		this.unzipResult = -1;
    		new Thread(new UnzipTask(this, outputDir, zipFile, gameInfo)).start();
    		this.percent = 0;
    		// Ends when minizip reports 100 percent or UnzipTask sets unzipResult to 0 after a
    		// failed run or low storage.
    		while ((this.percent != 100) && (this.unzipResult != 0)) {
    			try {
    				Thread.sleep(100L);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			if (this.minizipHandle != 0) {
    				this.percent = minizipGetPercentage(this.minizipHandle);
    				// Unzip progress carries type 1 to set it apart from download progress and is
    				// throttled to one broadcast per second; a 100 percent reading inside the
    				// window is still sent, so the final value is not dropped.
    				if (System.currentTimeMillis() - this.lastProgressTime > 1000L) {
    					this.lastProgressTime = System.currentTimeMillis();
    					Intent progressIntent = new Intent(
    							"com.jalromex.android.tv.DownloadUtil.updateprogress");
    					progressIntent.putExtra("url", url);
    					progressIntent.putExtra("progress", this.percent);
    					progressIntent.putExtra("type", 1);
    					this.context.sendBroadcast(progressIntent);
    				} else if (this.percent == 100) {
    					Intent finishIntent = new Intent(
    							"com.jalromex.android.tv.DownloadUtil.updateprogress");
    					finishIntent.putExtra("url", url);
    					finishIntent.putExtra("progress", this.percent);
    					finishIntent.putExtra("type", 1);
    					this.context.sendBroadcast(finishIntent);
    				}
    			}
    		}
    		// The handle is closed and cleared after every run, whether or not it finished.
    		minizipClose(this.minizipHandle);
    		this.minizipHandle = 0;
    		// Anything short of 100 percent falls through to task state 3.
    		if (this.percent == 100) {
    			File outputFile = new File(outputDir);
    			// Every entry whose path contains .apk is checked against free space, copied to
    			// StoragePaths.androidPath plus gameName.apk, and deleted from the unpack
    			// directory.
    			for (File entryFile : outputFile.listFiles())
    				if (entryFile.getPath().contains(".apk")) {
    					File apkDir = new File(StoragePaths.androidPath);
    					if (handleLowStorage(gameInfo, entryFile.length()))
    						return;
    					if (!apkDir.exists()) {
    						apkDir.mkdirs();
    					}
    					File apkFile = new File(StoragePaths.androidPath + gameInfo.gameName + ".apk");
    					if (!apkFile.exists()) {
    						apkFile.createNewFile();
    					}
    					FileUtil.copyFile(entryFile, apkFile);
    					entryFile.delete();
    				}
    			// The archive is removed only after a full unpack, then status 2 finishes the
    			// game.
    			zipFile.delete();
    			sendStatusBroadcast(gameInfo.downloadUrl, "", 2);
    			return;
    		}
    		((DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId)).setState(3);
    	} catch (IOException e) {
    		// An I/O error while copying an APK is logged and skips the status 2 broadcast.
    		e.printStackTrace();
    	}
    }
}
