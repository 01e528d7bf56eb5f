/*
 * Adapter for the detail screen's guess list of GameInfo items. The first time a row is made, it
 * inflates guess_list_item and keeps a GuessViewHolder as the row's tag. The row is sized from the
 * layout's screen width and text size, and recycled rows reuse that holder. Every bind rebuilds
 * the star score, picks the Chinese or English name by the layout's mode, and loads the icon
 * through the layout's shared image loader, options and listener.
 */
package com.jalromex.android.tv.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.utils.ScreenUtil;

import java.util.List;

final class GuessAdapter extends BaseAdapter {

	final DetailLayout detailLayout;
	List items;

	public GuessAdapter(DetailLayout detailLayout, List items) {
		this.detailLayout = detailLayout;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view asks for no items.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they follow the row order rather than the game.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are cast to GameInfo, so the list must hold only GameInfo objects.
		GameInfo gameInfo = (GameInfo) items.get(position);
		GuessViewHolder holder;
		// Sizes are set only when a new view is inflated; stars on every bind.
		if (convertView == null) {
			holder = new GuessViewHolder(this);
			convertView = DetailLayout.inflate(detailLayout.context,
					R.layout.guess_list_item, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.guess_item_name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.guess_item_icon);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.guess_item_layout);
			holder.bottomLayout = (RelativeLayout) convertView
					.findViewById(R.id.guess_item_bottom);
			holder.scoreView = (StarLayout) convertView
					.findViewById(R.id.guess_item_score);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					detailLayout.textSizeSp);

			// Row width is 14.2% of the screen and height is 60% of that width. On a 1920 px wide
			// screen, w = 272 and h = 163, and the bottom strip at 30% of h is 48.
			int w = (int) (detailLayout.screenWidth * .142);
			int h = (int) (w * .6);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout
					.getLayoutParams();
			params.width = w;
			params.height = h;

			RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) holder.bottomLayout
					.getLayoutParams();
			bottomParams.height = (int) (h * .3);

			convertView.setTag(holder);
		} else {
			holder = (GuessViewHolder) convertView.getTag();
		}
		// Stars are rebuilt for the item now shown, so a recycled view does not keep another game's
		// stars. An empty score shows none.
		holder.scoreView.buildStars(TextUtils.isEmpty(gameInfo.level) ? 0 : Float.parseFloat(gameInfo.level),
				(int) (ScreenUtil.getScreenWidth(detailLayout.context) * .01),
				(int) (ScreenUtil.getScreenWidth(detailLayout.context) * .01));

		String name = gameInfo.gameName;
		// The English name replaces gameName only outside Chinese mode and only when one exists.
		if (!detailLayout.chineseMode && gameInfo.englishName != null)
			name = gameInfo.englishName;
		holder.nameView.setText(name);
		// The icon is requested by iconUrl through the layout's shared loader, display options and
		// listener.
		detailLayout.imageLoader.displayImage(gameInfo.iconUrl,
				holder.iconView, detailLayout.imageOptions,
				detailLayout.imageListener);
		return convertView;
	}
}
