/*
 * Category structure table: it reuses BaseStructTable's columns and operations, pointed at the
 * category table name and its content URI.
 */
package com.jalromex.android.tv.db.tables;

import java.io.Serializable;

public final class GameCategoryTable extends BaseStructTable implements
		Serializable {

	public GameCategoryTable() {
		tableName = "Jalromex_TV_GameCategoryTable";
		tableUri = categoryUri;
	}

}
