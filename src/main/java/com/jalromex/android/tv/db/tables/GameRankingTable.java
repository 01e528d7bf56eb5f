/*
 * Ranking structure table named Jalromex_TV_GameRankingTable, served through rankingUri, with its
 * behaviour inherited from BaseStructTable.
 */
package com.jalromex.android.tv.db.tables;

import java.io.Serializable;

public final class GameRankingTable extends BaseStructTable implements Serializable {
	
	public GameRankingTable(){
		this.tableName = "Jalromex_TV_GameRankingTable";
		this.tableUri = rankingUri;
	}

}
