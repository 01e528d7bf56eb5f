/*
 * Category layout whose categories are read from the game ranking table. If the table is empty on
 * the first load, the refresh dialog is shown. reloadCategories re-reads the table and sends empty
 * message 0 to the inherited handler.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalromex.android.tv.db.tables.GameRankingTable;

/**
 * 游戏排行榜类
 * 
 */
public class TopsLayout extends CatagoryLayout {

	public TopsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopsLayout(Context context) {
		super(context);
	}

	/**
	 * 加载分类项目
	 */
	@Override
	protected final void loadCategories() {
		GameRankingTable table = new GameRankingTable();
		categories = table.getAll();
		if (categories.isEmpty()) {
			showRefreshDialog();
		}
	}

	/**
	 * 刷新后从排行榜表重新加载分类项目
	 */
	@Override
	public final void reloadCategories() {
		categories = new GameRankingTable().getAll();
		handler.sendEmptyMessage(0);
	}
}
