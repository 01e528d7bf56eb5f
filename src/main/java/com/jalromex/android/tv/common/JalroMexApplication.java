/*
 * Application entry point that sets up crash reporting and the image loader, then rebuilds the
 * in-memory download queue from GameManageTable. The static lists gameList and pausedList mirror
 * the table's rows by download state, and downloadTasks maps each gameId to its DownloadTask. The
 * add and remove helpers change a list and the table together, and refreshSelection reassigns task
 * priorities so the head of gameList comes first. Other shared state, such as the ids, the gamepad
 * count and the cached request JSON, lives in static fields.
 */
package com.jalromex.android.tv.common;

import android.app.Application;
import android.text.TextUtils;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.calvanex.commonlibrary.model.ServerApi;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JalroMexApplication extends Application {

    public static int networkType = 0;
    
    public static boolean serviceReady = false; 
    
    public static String appVersionName = "";
    
    public static String calvaNexId = "";
    
    public static String platformTag = "T";
    
    public static String channel;
    
    public static int gamepadCount = -1;
    
    private static JalroMexApplication instance;
    
    /**
     * Keyed by gameId; filled in onCreate and read by refreshSelection, which expects a task for
     * every game in gameList.
     */
    public static Map downloadTasks = new HashMap();
    public static Map gameTiles = new HashMap();

    public static List gameList = new ArrayList();  
    public static List pausedList = new ArrayList();
    
    public static int homeTab = -1;
    
    public static GameInfo currentGame;
    
    public static JalroMexApplication getInstance() {
        return instance;
    }
    
    @Override
    public void onCreate() {
    	// Set first so getInstance works for anything the later setup calls.
    	instance = this;
    	
    	appVersionName = SystemInfo.getAppVersionName(this, getPackageName());

    	// Registered before the rest of setup, so crashes during it are logged too.
    	CrashReporter.getInstance().init(this);
    	
        // memoryCacheSize 20971520 bytes is 20 MiB; discCacheSize 104857600 bytes is 100 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .memoryCache(new WeakMemoryCache())
            .memoryCacheSize(20971520)
            .memoryCacheSizePercentage(50)
            .discCacheSize(104857600)
            .writeDebugLogs()
            .build();
        ImageLoader.getInstance().init(config);

        GameManageTable table = new GameManageTable();
        // 0 = download list, 1 = paused list
        gameList = table.queryByDownloadState(0);
        pausedList = table.queryByDownloadState(1);
    	        
        // Create a download task for every stored game
        for (GameInfo game : (List<GameInfo>) gameList) {
        	DownloadTask task = new DownloadTask(getApplicationContext());
        	task.setGame(game);
        	task.setState(1);
        	// A game present in both lists ends up with its paused task, because the paused loop
        	// below puts under the same key later.
        	downloadTasks.put(game.gameId, task);
        }
        
        // Only the head of the queue gets priority 0 here; the others keep the task's initial
        // priority until refreshSelection runs.
        if (gameList.size() > 0) {
        	GameInfo game = (GameInfo) gameList.get(0);
	    	DownloadTask task = (DownloadTask) downloadTasks.get(game.gameId);
	    	task.setPriority(0);
        }
        
        for (GameInfo game : (List<GameInfo>) pausedList) {
        	DownloadTask task = new DownloadTask(getApplicationContext());
        	task.setGame(game);
        	task.setState(3);
        	downloadTasks.put(game.gameId, task);
        }
        
	    super.onCreate();
    }

    // open_id, platform_code, application_id, application_version, channel
    public static JSONObject infoJson;
    
    public static String getPlatformCode() {
		return "A";
	}
    
    /**
     * Builds the request body from the static id, platform code, package name, version and
     * channel, and rebuilds it only when force is true or nothing is cached yet. An empty channel
     * is first filled from the umeng_channel string resource.
     */
    public final JSONObject getInfoJson(boolean force) {
    	if (force || infoJson == null) {
    		String openid = JalroMexApplication.calvaNexId;
    		String platformCode = JalroMexApplication.getPlatformCode();
    		String applicationId = "com.jalromex.android.tv";
    		String applicationVersion = JalroMexApplication.appVersionName;

    		if (TextUtils.isEmpty(channel)) {
    			channel = getString(R.string.umeng_channel); 
    		}
    		
    		infoJson = ServerApi.buildRequestBody(this, openid, platformCode, applicationId, applicationVersion, channel);
    	}
    	
    	// Callers on several threads add their request's keys: each gets its own copy.
    	try {
    		return new JSONObject(infoJson.toString());
    	} catch (JSONException e) {
    		// If the copy fails, the shared cached object itself is returned.
    		return infoJson;
    	}
    }
    
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	public static void removeFromGameList(GameInfo gameInfo) {
		// Removes only the first entry with a matching gameId; breaking right after remove keeps
		// the for-each iterator from advancing over the changed list. The table delete runs
		// whether or not a match was found.
		int i = 0;
		for (GameInfo game : (List<GameInfo>) gameList) {
			if (game.gameId.equals(gameInfo.gameId)) {
				gameList.remove(i);
				break;
			}
			i++;
		}
		
		GameManageTable table = new GameManageTable();
		table.deleteGameById(gameInfo.gameId);
	}
	
	public static void removeFromPausedList(GameInfo gameInfo) {
		int i = 0;
		for (GameInfo game : (List<GameInfo>) pausedList) {
			if (game.gameId.equals(gameInfo.gameId)) {
				pausedList.remove(i);
				break;
			}
			i++;
		}
		
		GameManageTable table = new GameManageTable();
		table.deleteGameById(gameInfo.gameId);
	}
	
	public static void addToGameList(GameInfo gameInfo) {
		// This downloadState is what onCreate queries the table by, so after a restart the game
		// reloads into the same list.
		gameInfo.downloadState = 0;
		gameList.add(gameInfo);
		
		GameManageTable table = new GameManageTable();
		table.deleteGameById(gameInfo.gameId);
		table.insertGame(gameInfo);
	}
	
	public static void addToPausedList(GameInfo gameInfo) {
		gameInfo.downloadState = 1;
		pausedList.add(gameInfo);
		
		GameManageTable table = new GameManageTable();
		table.deleteGameById(gameInfo.gameId);
		table.insertGame(gameInfo);
	}
	
	/**
	 * Makes the head of gameList the currentGame with priority 0 and sets every other queued task
	 * to 1. For [A, B, C] the loop sets C and B to 1, then A to 0. An empty or null list leaves
	 * currentGame unchanged.
	 */
	public static void refreshSelection() {
		if (gameList != null && gameList.size() > 0) {
			currentGame = (GameInfo) gameList.get(0);

			for (int i = gameList.size() - 1; i >= 0; i--) {
				if (i == 0) {
					DownloadTask task = (DownloadTask) downloadTasks.get(currentGame.gameId);
			    	task.setPriority(0);
			    	continue;
				}

				GameInfo curGame = (GameInfo) gameList.get(i);
		    	DownloadTask task = (DownloadTask) downloadTasks.get(curGame.gameId);
		    	task.setPriority(1);
			}
		}
	}
}
