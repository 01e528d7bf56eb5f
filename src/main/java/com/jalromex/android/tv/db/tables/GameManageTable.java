package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public final class GameManageTable extends BaseGameTable {

	/**
	 * These names are used as keys in createSql and in ContentValues. cursorToGame reads the
	 * download columns and the update time by their literal names, so renaming a field here also
	 * means changing those literals.
	 */
	private final String updateTimeColumn = "updateTime";
	private final String downloadStateColumn = "gameDownLoadState";
	private final String downloadProgressColumn = "gameDownLoadProgress";
	/**
	 * Projection for every query. It must contain every column that cursorToGame reads, because
	 * the columns are looked up by name with getColumnIndex.
	 */
	private String[] columns;
	
	public GameManageTable(){
		this.tableName = "Jalromex_TV_GameManageTable";
		// The icon columns are in a different order than in createSql, which does no harm because
		// rows are read by name, not by position.
		this.columns = new String[] {"gameId","gameName","gamePackageName"
				,"gameVersionCode","gameVersionName","gameDes","gameDownloadUrl","gameLevel","gameDownNum"
				,"gameIconUrl","gameEnDes","gameIconB_Url","gameIconH_Url","gameIconS_Url"
				,"gameVideoUrl","gameDataAddress","gameDataPackage"
				,"gameType","gameTypeId","gameSize","gameLanguage"
				,"gameLastModify","gameSupportDevice","gameRelatedList"
				,downloadStateColumn,downloadProgressColumn,updateTimeColumn};
	}

	@Override
	public  final String createSql() {
		// gameSize is declared Long and the two download columns Integer. Every other column is
		// text, including the version code and the download count.
		return "Create table " + tableName + "(" 
				+ "gameId text,"
				+ "gameName text,"
				+ "gamePackageName text,"
				+ "gameVersionCode text,"
				+ "gameVersionName text,"
				+ "gameDes text,"
				+ "gameDownloadUrl text,"
				+ "gameLevel text,"
				+ "gameDownNum text,"
				+ "gameIconUrl text,"
				+ "gameEnDes text,"
				+ "gameIconB_Url text,"
				+ "gameIconS_Url text,"
				+ "gameIconH_Url text,"
				+ "gameVideoUrl text,"
				+ "gameDataAddress text,"
				+ "gameDataPackage text,"
				+ "gameType text,"
				+ "gameTypeId text,"
				+ "gameSize Long,"
				+ "gameLanguage text,"
				+ "gameLastModify text,"
				+ "gameSupportDevice text,"
				+ "gameRelatedList text,"
				+ downloadStateColumn + " Integer,"
				+ downloadProgressColumn + " Integer,"
				+ updateTimeColumn + " text);";
	}

	// Inserts the game only if no row with the same game id exists yet.
	public final void insertGame(GameInfo info) {
		if(info != null){
			// An empty gameId makes queryGameById return null without querying, so such a game is
			// inserted without the duplicate check.
			GameInfo appInfo = (GameInfo) queryGameById(info.gameId);
			if(appInfo == null){
				// The time is also stored on the caller's object, so the caller holds the same
				// value as the row.
				info.updateTime = TimeUtil.getCurrentTimeString();
				ContentResolver contentResolver = context.getContentResolver();
				String path = gameManageUri.toString()+"/insert";
				Uri gameUri = Uri.parse(path);
				ContentValues values = new ContentValues();
				values.put("gameId", info.gameId);
				values.put("gameName", info.gameName);
				values.put("gamePackageName", info.packageName);
				values.put("gameVersionCode", info.versionCode);
				values.put("gameVersionName", info.versionName);
				values.put("gameDes", info.description);
				values.put("gameDownloadUrl", info.downloadUrl);
				values.put("gameLevel", info.level);
				values.put("gameDownNum", info.downloadCount);
				values.put("gameIconUrl", info.iconUrl);
				values.put("gameEnDes", info.enDescription);
				values.put("gameIconB_Url", info.iconBUrl);
				values.put("gameIconS_Url", info.iconSUrl);
				values.put("gameIconH_Url", info.iconHUrl);
				values.put("gameVideoUrl", info.videoUrl);
				values.put("gameDataAddress", info.dataAddress);
				values.put("gameDataPackage", info.dataPackage);
				values.put("gameType", info.type);
				values.put("gameTypeId", info.typeId);
				values.put("gameSize", info.size);
				values.put("gameLanguage", info.language);
				values.put("gameLastModify", info.lastModify);
				values.put("gameSupportDevice", info.supportDevice);
				values.put("gameRelatedList", info.relatedList);
				values.put(downloadStateColumn, info.downloadState);
				values.put(downloadProgressColumn, info.downloadProgress);
				values.put(updateTimeColumn, info.updateTime);

				contentResolver.insert(gameUri, values);

				System.out.println(this.getClass().getSimpleName() + "=============== insert: appId: "+info.gameId +"  appName: "+info.gameName);
			}
		}
	}
	
	public final void insertGames(List apps) {
		if(apps == null || !(apps instanceof List)){
			return;
		}
		// Each element is cast to GameInfo, so any other element type throws ClassCastException.
		// Null elements pass through and insertGame ignores them.
		for(int i=0;i<apps.size();i++){
			insertGame((GameInfo)apps.get(i));
		}
	}
	
	/**
	 * Writes only for a GameInfo with a non-empty name, and only when a row with the same id
	 * already exists; it never inserts. updateTime is taken from info as it is, not refreshed as
	 * in insertGame.
	 */
	public final void updateGame(Object obj) {
		if(obj == null){
			return;
		}
		if(obj instanceof GameInfo){
			GameInfo info = (GameInfo) obj;
			if(!TextUtils.isEmpty(info.gameName)){
				String queryPath = gameManageUri.toString()+"/query/*";
				String updatePath = gameManageUri.toString()+"/update/*";
				Uri queryUri = Uri.parse(queryPath);
				Uri updateUri = Uri.parse(updatePath);
				// A gameId of 42 gives the selection gameId='42'. String.valueOf turns a null id
				// into the quoted word 'null', not SQL NULL.
				String idSelection = "gameId=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.gameId));

				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(queryUri, columns, idSelection,
						null, null);
				// This is the existence check. When no row matches, nothing is written.
				if(cursor.moveToFirst()){
					ContentValues values = new ContentValues();
					values.put("gameId", info.gameId);
					values.put("gameName", info.gameName);
					values.put("gamePackageName", info.packageName);
					values.put("gameVersionCode", info.versionCode);
					values.put("gameVersionName", info.versionName);
					values.put("gameDes", info.description);
					values.put("gameDownloadUrl", info.downloadUrl);
					values.put("gameLevel", info.level);
					values.put("gameDownNum", info.downloadCount);
					values.put("gameIconUrl", info.iconUrl);
					values.put("gameEnDes", info.enDescription);
					values.put("gameIconB_Url", info.iconBUrl);
					values.put("gameIconS_Url", info.iconSUrl);
					values.put("gameIconH_Url", info.iconHUrl);
					values.put("gameVideoUrl", info.videoUrl);
					values.put("gameDataAddress", info.dataAddress);
					values.put("gameDataPackage", info.dataPackage);
					values.put("gameType", info.type);
					values.put("gameTypeId", info.typeId);
					values.put("gameSize", info.size);
					values.put("gameLanguage", info.language);
					values.put("gameLastModify", info.lastModify);
					values.put("gameSupportDevice", info.supportDevice);
					values.put("gameRelatedList", info.relatedList);
					values.put(downloadStateColumn, info.downloadState);
					values.put(downloadProgressColumn, info.downloadProgress);
					values.put(updateTimeColumn, info.updateTime);
					// Every column is overwritten, gameId included, so a field that is null on
					// info replaces the stored value with null.
					resolver.update(updateUri, values, idSelection, null);
				}
				cursor.close();
			}
		}	
	}
	
	/**
	 * A null or empty id does nothing. For id 7 the selection is gameId='7'.
	 */
	public final void deleteGameById(String id) {
		if(!TextUtils.isEmpty(id)){
			String path = gameManageUri.toString()+"/delete/*";
			Uri deleteUri = Uri.parse(path);
			String idSelection = "gameId=" + DatabaseUtils.sqlEscapeString(id);
			ContentResolver resolver = context.getContentResolver();
			resolver.delete(deleteUri, idSelection, null);
			
			System.out.println(this.getClass().getSimpleName() + "=============== delete: appId: "+id);
		}
	}
	
	public final void deleteByPackageNames(List packageNames) {
		if(packageNames == null || packageNames.size() == 0){
			return;
		}
		// The names are joined into one OR selection so that a single delete call removes all of
		// them. For ["a","b"] it becomes gamePackageName='a' or gamePackageName='b'.
		String nameSelection = "";
		for(int i=0;i<packageNames.size();i++){
			// Elements are cast to String. A null element becomes the quoted text 'null' through
			// String.valueOf.
			String gamePackageName = (String) packageNames.get(i);
			if(i == 0){
				nameSelection += "gamePackageName=" + DatabaseUtils.sqlEscapeString(String.valueOf(gamePackageName));
			}else{
				nameSelection += " or gamePackageName=" + DatabaseUtils.sqlEscapeString(String.valueOf(gamePackageName));
			}
		}
		String path = gameManageUri.toString()+"/delete";
		Uri deleteUri = Uri.parse(path);
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(deleteUri, nameSelection, null);
	}
	
	// Returns every stored game whose id differs from the given one.
	public final ArrayList queryGamesExcept(String gameId) {
		// All rows are read and the given id is filtered out in Java, not in the selection. equals
		// is called on gameId, so callers must pass a non-null id.
		ArrayList apps = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		String path = gameManageUri.toString()+"/query";
		Uri queryUri = Uri.parse(path);
	
		Cursor cursor = resolver.query(queryUri, columns, null,
				null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				GameInfo info = cursorToGame(cursor);
				if(!gameId.equals(info.gameId)){
					apps.add(info);
				}
			}
			cursor.close();
		}
		return apps;
	}
	
	/**
	 * Returns every row with no selection, and an empty list when the provider returns no cursor.
	 */
	public final List queryAllGames() {
		List apps = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		String path = gameManageUri.toString()+"/query";
		Uri queryUri = Uri.parse(path);
		Cursor cursor = resolver.query(queryUri, columns, null,
				null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				GameInfo info = cursorToGame(cursor);
				apps.add(info);
			}
			cursor.close();
		}
		return apps;
	}
	
	/**
	 * The declared type is Object, but the result is a GameInfo or null, so callers cast it as
	 * insertGame does. An empty id returns null without a query, and when several rows match only
	 * the first is used.
	 */
	public final Object queryGameById(String gameId) {
		GameInfo info = null;
		if(!TextUtils.isEmpty(gameId)){
			ContentResolver resolver = context.getContentResolver();
			String path = gameManageUri.toString()+"/query/*";
			Uri queryUri = Uri.parse(path);
			String idSelection = "gameId=" + DatabaseUtils.sqlEscapeString(gameId);
			Cursor cursor = resolver.query(queryUri, columns, idSelection,
					null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					info = cursorToGame(cursor);
				}
				cursor.close();
			}
		}
		return info;
	}
	
	/**
	 * When several rows share a package name, only the first row in the provider's order is
	 * returned. An empty name returns null.
	 */
	public final GameInfo queryGameByPackageName(String packageName) {
		GameInfo info = null;
		if(!TextUtils.isEmpty(packageName)){
			ContentResolver resolver = context.getContentResolver();
			String path = gameManageUri.toString()+"/query";
			Uri queryUri = Uri.parse(path);
			String packageSelection = "gamePackageName=" + DatabaseUtils.sqlEscapeString(packageName);
			Cursor cursor = resolver.query(queryUri, columns, packageSelection,
					null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					info = cursorToGame(cursor);
				}
				cursor.close();
			}
		}
		return info;
	}

	// Removes all rows whose download state is 2.
	public final void deleteFinishedGames() {
		// The state is compared as the quoted text '2', with no other condition, so every row in
		// that state is removed.
		String stateSelection = downloadStateColumn +"=\'2\'";
		ContentResolver resolver = context.getContentResolver();
		String path = gameManageUri.toString()+"/delete";
		Uri deleteUri = Uri.parse(path);
		resolver.delete(deleteUri, stateSelection, null);
	}
	
	/**
	 * A null or empty array returns an empty list without a query. The array {1,3} gives
	 * gameDownLoadState='1' or gameDownLoadState='3', and a repeated state just repeats a term.
	 */
	public final ArrayList queryByDownloadStates(int[] states) {
		ArrayList apps = new ArrayList();
		if(states == null || states.length == 0){
			return apps;
		}
		ContentResolver resolver = context.getContentResolver();
		String path = gameManageUri.toString()+"/query";
		Uri queryUri = Uri.parse(path);
		String stateSelection = "";
		for(int i=0;i<states.length;i++){
			int state = states[i];
			if(i == 0){
				stateSelection += downloadStateColumn+"=\'"+state+"\'";
			}else{
				stateSelection += " or "+downloadStateColumn+"=\'"+state+"\'";
			}
		}
		Cursor cursor = resolver.query(queryUri, columns, stateSelection,
				null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				GameInfo info = cursorToGame(cursor);
				apps.add(info);
			}
			cursor.close();
		}
		return apps;
	}
	
	
	/**
	 * Same quoted selection as queryByDownloadStates with a one-element array. Returns an empty
	 * list when there is no cursor.
	 */
	public final List queryByDownloadState(int state) {
		List apps = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		String path = gameManageUri.toString()+"/query";
		Uri queryUri = Uri.parse(path);
		String stateSelection = downloadStateColumn+"=\'"+state+"\'";
		Cursor cursor = resolver.query(queryUri, columns, stateSelection,
				null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				GameInfo info = cursorToGame(cursor);
				apps.add(info);
			}
			cursor.close();
		}
		return apps;
	}
	/**
	 * The cursor must already sit on a row. The columns specific to this table are read first,
	 * then set on the object from readGameInfo, so these values take precedence over anything that
	 * call filled in for the same fields.
	 */
	private static GameInfo cursorToGame(Cursor cursor) {
		String typeId = cursor.getString(cursor.getColumnIndex("gameTypeId"));
		String enDes = cursor.getString(cursor.getColumnIndex("gameEnDes"));
		String iconBUrl = cursor.getString(cursor.getColumnIndex("gameIconB_Url"));
		String iconSUrl = cursor.getString(cursor.getColumnIndex("gameIconS_Url"));
		String iconHUrl = cursor.getString(cursor.getColumnIndex("gameIconH_Url"));
		String videoUrl = cursor.getString(cursor.getColumnIndex("gameVideoUrl"));
		int state = cursor.getInt(cursor.getColumnIndex("gameDownLoadState"));
		int progress = cursor.getInt(cursor.getColumnIndex("gameDownLoadProgress"));
		String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		
		GameInfo info = readGameInfo(cursor);
		info.typeId = typeId;
		info.enDescription = enDes;
		info.iconBUrl = iconBUrl;
		info.iconSUrl = iconSUrl;
		info.iconHUrl = iconHUrl;
		info.videoUrl = videoUrl;
		info.downloadState = state;
		info.downloadProgress = progress;
		info.updateTime = updateTime;
		return info;
	}
}
