/*
 * Opens the app's SQLite database file JalroMexTV.db at schema version 22 and builds it from the
 * table classes. onCreate runs each table object's CREATE statement. onUpgrade drops all ten
 * tables by name and then reruns onCreate, so the names dropped here must match the table names
 * those classes create.
 */
package com.jalromex.android.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameCategoryTable;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.tables.GameRankingTable;
import com.jalromex.android.tv.db.tables.GameStructTable;
import com.jalromex.android.tv.db.tables.MyGameTable;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;

/**
 * 用来管理数据库的辅助类
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * 创建一个数据库管理的辅助类对象
	 * 
	 * @param context
	 *            由android使用的可用于创建数据库的上下文
	 */
	public DatabaseHelper(Context context) {
		// Raising the version number (22) makes SQLiteOpenHelper call onUpgrade on existing
		// installs, which throws away every cached row.
		super(context, "JalroMexTV.db", null, 22);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(new MyGameTable().createSql());
		db.execSQL(new GameManageTable().createSql());
		db.execSQL(new SupportGameTable().createTableSql());
		db.execSQL(new SupportGameVersionTable().createTableSql());
		db.execSQL(new GameRankingTable().createSql());
		db.execSQL(new GameRankingGameTable().createSql());
		db.execSQL(new GameCategoryTable().createSql());
		db.execSQL(new GameCategoryGameTable().createSql());
		db.execSQL(new GameStructTable().createSql());
		db.execSQL(new GameAlbumTable().createSql());
	}

	/**
	 * oldVersion and newVersion are ignored, so any upgrade from any version loses all data and
	 * rebuilds the schema. IF EXISTS keeps the upgrade from failing when an older schema lacked
	 * one of these tables.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Kill the old tables
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_MyGamesTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameManageTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_SupportGameTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_SupportGameVersionTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameRankingTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameRankingGameTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameCategoryTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameCategoryGameTable");
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameStructTable");
		// A table added to onCreate also needs a drop here. Otherwise it survives the upgrade, and
		// its plain "Create table" statement fails when onCreate runs again.
		db.execSQL("DROP TABLE IF EXISTS Jalromex_TV_GameAlbumTable");
		// Create the tables again
		onCreate(db);
	}
}
