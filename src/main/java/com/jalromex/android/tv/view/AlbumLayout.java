/*
 * Shows a horizontal, scrollable row of game poster tiles for one album category, each tile with
 * the game's icon and a name label sized to the screen. Construction inflates the list layout,
 * prepares two image option sets and builds an empty row, since albums start as an empty list.
 * setCategory later reads that category's records from the album table, clears the scroll view and
 * rebuilds the row. When built with a BaseRelativeLayout, the view hides that shell's logo and
 * status areas and can load a banner into it through showBanner.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.model.ProgressRecord;
import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumLayout extends RelativeLayout {

	private RelativeLayout listLayout;
	private HorizontalScrollView scrollView;
	private DisplayImageOptions posterOptions;
	private DisplayImageOptions bannerOptions;
	private List itemIds;
	List albums;
	Context context;
	private int screenHeight;
	private int screenDensity;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoadingListener bannerLoadingListener = new AlbumImageListener(this);
	private OnFocusChangeListener focusListener = new AlbumFocusListener(this);

	private OnClickListener clickListener = new AlbumClickListener(this);

	public AlbumLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		setupViews();
	}

	public AlbumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setupViews();
	}

	public AlbumLayout(Context context,
			BaseRelativeLayout baseRelativeLayout) {
		super(context);
		this.context=context;
		this.baseLayout = baseRelativeLayout;
		setupViews();
	}

	/**
	 * Order matters: albums must be non-null before buildAlbumItems. Only the BaseRelativeLayout
	 * constructor sets baseLayout; the two XML constructors have none to hide.
	 */
	private void setupViews() {
		loadAlbums(null);
		if (baseLayout != null) {
			baseLayout.hideLogo();
			baseLayout.hideStatus();
		}
		listLayout = (RelativeLayout) inflate(context,
				R.layout.album_list_layout, null);
		this.addView(listLayout);

		scrollView = (HorizontalScrollView) listLayout
				.findViewById(R.id.album_horizontal_scroll);

		

		// Posters and banner differ only in placeholder drawable; both cache in memory and on disc
		// and decode as RGB_565, which uses two bytes per pixel instead of four.
		posterOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_mario_b)
				.showImageForEmptyUri(R.drawable.loading_mario_b)
				.showImageOnFail(R.drawable.loading_mario_b)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		bannerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_mario_h)
		.showImageForEmptyUri(R.drawable.loading_mario_h)
		.showImageOnFail(R.drawable.loading_mario_h).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		buildAlbumItems();

	}

	private void buildAlbumItems() {
		// Only 240 dpi screens change the label size: 30 when at least 720 pixels high, 22 below
		// that; every other density keeps 18.
		screenDensity = ScreenUtil.getScreenDpi(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		int textSize = 18;
		if (screenDensity == 240) {
			textSize = 30;
			if (screenHeight < 720)
				textSize = 22;
		}
		
		itemIds = new ArrayList<Integer>();


		// The container is added before its parameters are read, so the scroll view has already
		// given it FrameLayout parameters for the next line to cast and edit.
		RelativeLayout containerLayout = new RelativeLayout(context);

		scrollView.addView(containerLayout);

		((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).height = LayoutParams.WRAP_CONTENT;

		((LayoutParams) scrollView.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int count = 1;
		for (int i = 0; i < albums.size(); i++) {
			ProgressRecord record = (ProgressRecord) albums.get(i);
			GameInfo game = record.getGameInfo();
			// Inflated without a parent, the tile has no layout parameters until
			// containerLayout.addView gives it RelativeLayout ones, which the cast further down
			// relies on.
			RelativeLayout item = (RelativeLayout) inflate(context,
					R.layout.album_list_item, null);
			containerLayout.addView(item);
			ImageView itemImage = (ImageView) item
					.findViewById(R.id.album_item_img);
			itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// An empty or null icon URL skips the loader, so the poster placeholder for empty URIs
			// is never applied to that tile.
			String url = game.iconBUrl;
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, itemImage, posterOptions);
			}

			MarqueeText name = (MarqueeText) item
					.findViewById(R.id.album_item_name);
			name.setText(game.gameName);
			name.setVisibility(View.VISIBLE);
			name.setTextSize(textSize);

			LayoutParams params = (LayoutParams) item.getLayoutParams();
			// Tiles are 16.7% of screen width wide with height 1.375 times that; a 1920-pixel-wide
			// screen gives 320 by 440 pixels.
			params.width = (int) (0.167 * ScreenUtil.getScreenWidth(context));
			params.height = (int) (ScreenUtil.getScreenWidth(context) * 0.167 * 1.375);
			item.setId(count);
			itemIds.add(count);
			// Ids start at 1 and rise per record; the first tile sits at the container's bottom,
			// raised 10% of screen height and indented 8% of width, and each later tile sits right
			// of the previous id with its top aligned, forming one row.
			if (i == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.bottomMargin = (int) (0.1 * ScreenUtil
						.getScreenHeight(context));
				params.leftMargin = (int) (0.08 * ScreenUtil
						.getScreenWidth(context));
			} else {
				params.addRule(RelativeLayout.RIGHT_OF,
						(Integer) itemIds.get(i - 1));
				params.addRule(RelativeLayout.ALIGN_TOP,
						(Integer) itemIds.get(i - 1));
				params.leftMargin = (int) (0.0469 * ScreenUtil
						.getScreenWidth(context));
			}
			count++;
			item.setOnFocusChangeListener(focusListener);
			item.setOnClickListener(clickListener);
		}
	}
	private BaseRelativeLayout baseLayout;

	/**
	 * A null category only resets albums to an empty list and touches no views, as construction
	 * needs because scrollView does not exist yet; a real category queries the table and replaces
	 * every tile.
	 */
	private void loadAlbums(String catagory) {
		if (catagory != null) {
			albums =  new GameAlbumTable().getItemsBySpecialId(catagory);
			scrollView.removeAllViews();
			buildAlbumItems();
		} else
			albums = new ArrayList();
	}

	public final void setCategory(String catagory) {
		loadAlbums(catagory);

	}
	/**
	 * Does nothing without a BaseRelativeLayout; otherwise shows the shell's base_iv image and
	 * loads the URL into it with the banner placeholder and listener.
	 */
	public final void showBanner(String url) {
		if(baseLayout!=null){
			ImageView bannerImage = (ImageView) baseLayout.findViewById(R.id.base_iv);
			bannerImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(url, bannerImage, bannerOptions,
					bannerLoadingListener);
	}
	}
}
