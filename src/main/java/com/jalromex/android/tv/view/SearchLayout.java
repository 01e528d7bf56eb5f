/*
 * Builds a search screen entirely in code: a vertical column holding an input display, a tip line
 * and an on-screen keyboard, all sized from screen pixels. initViews lays out the four key rows as
 * two TableLayouts of two rows each. Every key carries its label as its tag and shares the one
 * keyClickListener built from this layout. resultText and inputBuffer have package access.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.commonlibrary.util.SystemInfo;

/**
 * Search game menu
 */
public class SearchLayout extends RelativeLayout {
	public static final String TAG = SearchLayout.class.getSimpleName();
	Context context;

	private int screenWidth, screenHeight;

	private float keyWidthRatio = 0.086f, keyHeightRatio = 0.1148f;

	TextView resultText;

	StringBuffer inputBuffer = new StringBuffer();

	private String[][] keyRows = {
			{ "A", "B", "C", "D", "E", "F", "G", "H", "Search" },
			{ "I", "J", "K", "L", "M", "N", "O", "P", "Del" },
			{ "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" },
			{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" }

	};

	public SearchLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * A field initializer, so it runs before every constructor body and is already set when
	 * initViews runs.
	 */
	private OnClickListener keyClickListener = new SearchKeyListener(this);

	/**
	 * init view
	 */
	private void initViews() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		/* init the language type of game search */
		boolean isChinese = SystemInfo.isChineseLocale(context);

		/* Scale the words according to different resolution */
		int dpi = ScreenUtil.getScreenDpi(context);
		// Base text unit in sp by density: 160 gives 24; up to 240 gives 22 above 720 pixels high,
		// else 18; 320 gives 16 above 720, else 18; above 320 gives 16 below 1080 and 20 from
		// 1080. Values from 241 to 319 keep 22. The display uses unit+2 and the tip unit-6.
		int unitSize = 22;
		if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
			unitSize = 24;
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			if (screenHeight > 720) {
				unitSize = 22;
			} else {
				unitSize = 18;
			}
		} else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight > 720) {
				unitSize = 16;
			} else {
				unitSize = 18;
			}
		} else if (dpi > DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight < 1080) {
				unitSize = 16;
			} else if (screenHeight >= 1080) {
				unitSize = 20;
			} else {
				unitSize = 22;
			}
		}
		
		resultText = new TextView(context);
		resultText.setTextColor(Color.WHITE);
		resultText.setBackgroundColor(Color.argb(64, 241, 241, 241));
		resultText.setPadding(20, 2, 2, 2);
		resultText.setTextSize(unitSize + 2);
		resultText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		content.addView(resultText);

		LinearLayout.LayoutParams resultParam = (LinearLayout.LayoutParams) resultText.getLayoutParams();
		resultParam.gravity = Gravity.CENTER;
		// The display is 62.5% of the screen width by 11.11% of its height, with a 4.26% top
		// margin: 1200 by 119 with a 46-pixel margin on 1920x1080.
		resultParam.width = (int) (screenWidth * 0.625);
		resultParam.height = (int) (screenHeight * 0.1111);
		resultParam.topMargin = (int) (screenHeight * 0.0426);

		TextView tipText = new TextView(context);
		tipText.setText(R.string.search_tip);
		tipText.setTextSize(unitSize - 6);
		tipText.setTextColor(Color.rgb(130, 130, 130));
		tipText.setGravity(Gravity.CENTER);
		content.addView(tipText);

		resultParam = (LinearLayout.LayoutParams) tipText.getLayoutParams();
		resultParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
		resultParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		resultParam.topMargin = (int) (screenHeight * 0.005);

		/* 添加显示键盘区域 */
		LinearLayout keyboardLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.topMargin = (int) (screenHeight * 0.1);
		keyboardLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(keyboardLayout, params);

		ColorStateList colors = getResources().getColorStateList(
				R.color.button_text);

		TableLayout keyTable = null;
		
		for (int row = 0; row < keyRows.length; row++) {
			// Rows 0 and 1 share one table and rows 2 and 3 another, so each pair lines up in
			// shared columns.
			if (row == 0 || row == 2) {
				keyTable = new TableLayout(context);
				keyboardLayout.addView(keyTable);
				params = (LinearLayout.LayoutParams) keyTable.getLayoutParams();
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.height = TableLayout.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER;
			}
			TableRow tableRow = new TableRow(context);
			for (int col = 0; col < keyRows[row].length; col++) {
				String keyString = keyRows[row][col];
				Button keyButton = new Button(context);
				keyButton.setBackgroundResource(R.drawable.button_box_selector);
				keyButton.setTextColor(colors);
				keyButton.setTextSize(unitSize);
				keyButton.setText(keyString);
				// The tag keeps the keyRows entry even when a Chinese locale relabels Del and
				// Search below, so a key's tag never depends on the text it shows.
				keyButton.setTag(keyString);
				TableRow.LayoutParams layoutParams = null;
				if ("Del".equals(keyString)) {
					if (isChinese) {
						keyButton.setText("删除");
					}
					// Wide keys span two keys plus one 10-pixel gap, so a nine-key row with one
					// wide key is as wide as a ten-key row. On 1920x1080 a key is 165 wide and a
					// wide key 340: 8*165 + 340 + 9*10 = 1750, the same as 10*165 + 10*10.
					layoutParams = new TableRow.LayoutParams((int) (screenWidth
							* keyWidthRatio * 2 + 10), (int) (screenHeight
							* keyHeightRatio));
				} else if ("Search".equals(keyString)) {
					if (isChinese) {
						keyButton.setText("搜索");
					}
					layoutParams = new TableRow.LayoutParams((int) (screenWidth
							* keyWidthRatio * 2 + 10), (int) (screenHeight
							* keyHeightRatio));
				} else {
					layoutParams = new TableRow.LayoutParams((int) (screenWidth
							* keyWidthRatio), (int) (screenHeight * keyHeightRatio));
				}

				// Every key gets this 10-pixel left and bottom margin, and the extra 10 pixels in
				// a wide key match it.
				layoutParams.bottomMargin = 10;
				layoutParams.leftMargin = 10;
				keyButton.setLayoutParams(layoutParams);
				keyButton.setOnClickListener(keyClickListener);

				tableRow.addView(keyButton);
			}
			// keyTable is never null here because row 0 always creates it first.
			keyTable.addView(tableRow);
		}

	}

}
