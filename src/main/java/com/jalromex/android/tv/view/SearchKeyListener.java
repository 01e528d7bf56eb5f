/*
 * On-screen keypad handler for the search layout that dispatches on each key view's tag. "Search"
 * opens SearchResultActivity with the typed keyword, "Del" drops the last buffered character, and
 * any other tag's text is appended while the buffer holds fewer than 5 characters. After each key
 * the buffer is shown upper-cased in resultText.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.SearchResultActivity;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.commonlibrary.util.SystemInfo;

final class SearchKeyListener implements View.OnClickListener {
	
	final SearchLayout layout;

	SearchKeyListener(SearchLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		if ("Search".equals(v.getTag())) {
			// The keyword is read from the displayed text, not the raw buffer, so a buffer of "ab"
			// searches for "AB".
			String keyword = layout.resultText.getText().toString();
			if (keyword.isEmpty()) {
				return;
			} else if (JalroMexApplication.networkType == SystemInfo.NETTYPE_NULL) {
				Toast.makeText(layout.context,R.string.network_error, Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent intent = new Intent(layout.context, SearchResultActivity.class);
				intent.putExtra("keyword", keyword);
				layout.context.startActivity(intent);
			}
		} else if ("Del".equals(v.getTag())) {
			// Del on an empty buffer leaves it unchanged.
			if (layout.inputBuffer.length() > 0) {
				layout.inputBuffer.delete(layout.inputBuffer.length() - 1, layout.inputBuffer.length());
			}
		} else {
			//这里加上5的限制
			if (layout.inputBuffer.toString().length() < 5) {
				layout.inputBuffer.append(v.getTag().toString());
			}
		}
		//输入不超过5个字符时刷新显示
		if(layout.inputBuffer.toString().length()<=5){
			layout.resultText.setText(layout.inputBuffer.toString().toUpperCase());
		}
	}
}
