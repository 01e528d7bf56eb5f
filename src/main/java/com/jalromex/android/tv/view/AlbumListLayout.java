/*
 * Shows every row of the game struct table as a tile in a horizontally scrolling two-row grid,
 * each tile loading the category's icon and showing its name. All of this happens once during
 * construction: the data is read, the list layout inflated, a container placed in the scroll view
 * and the tiles laid out, and nothing here rebuilds the grid afterwards.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.db.tables.GameStructTable;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumListLayout extends RelativeLayout {

	private RelativeLayout listLayout;
	private HorizontalScrollView scrollView;
	private DisplayImageOptions itemOptions;
	private List itemIds;
	List albums;
	Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoadingListener imageLoadingListener = new AlbumListImageLoadingListener(this);

	private OnFocusChangeListener focusListener = new AlbumListFocusListener(this);

	private OnClickListener clickListener = new AlbumListClickListener(this);

	public AlbumListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		setupViews();
	}

	public AlbumListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setupViews();
	}

	public AlbumListLayout(Context context) {
		super(context);
		this.context=context;

		setupViews();
	}

	private void setupViews() {
		albums = new GameStructTable().getAll();
		listLayout = (RelativeLayout) inflate(context,
				R.layout.album_list_layout, null);
		this.addView(listLayout);
		scrollView = (HorizontalScrollView) listLayout
				.findViewById(R.id.album_horizontal_scroll);
		itemOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_mario_h)
				.showImageForEmptyUri(R.drawable.loading_mario_h)
				.showImageOnFail(R.drawable.loading_mario_h).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Tile ids start at 1, so tile i has id i+1; the placement rules below depend on that
		// numbering.
		itemIds = new ArrayList();

		// The container is added before its parameters are read so the scroll view has supplied
		// FrameLayout ones; it is centred vertically, and the scroll view is indented 5.6% of
		// screen width, 71 pixels on a 1280-wide screen.
		RelativeLayout containerLayout = new RelativeLayout(context);
		scrollView.addView(containerLayout);
		((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).height = LayoutParams.WRAP_CONTENT;
		((FrameLayout.LayoutParams) containerLayout
				.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).leftMargin = (int) (0.056 * ScreenUtil
				.getScreenWidth(context));
		int count = 1;
		for (int i = 0; i < albums.size(); i++) {
			CategoryItem category = (CategoryItem) albums.get(i);
			RelativeLayout item = (RelativeLayout) inflate(context,
					R.layout.album_list_item, null);
			containerLayout.addView(item);
			ImageView itemImage = (ImageView) item
					.findViewById(R.id.album_item_img);
			itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// Unlike AlbumLayout, a null or empty icon URL still reaches the loader, which then
			// shows the empty-URI placeholder.
			imageLoader.displayImage(category.structIcon, itemImage, itemOptions,
					imageLoadingListener);
			TextView name = (TextView) item.findViewById(R.id.album_item_name);
			name.setText(category.structName);

			LayoutParams params = (LayoutParams) item.getLayoutParams();
			//  0.6:1
			 params.width = (int)(0.27*ScreenUtil.getScreenWidth(context));
			 params.height = (int)(ScreenUtil.getScreenWidth(context)*0.27*0.6);
			item.setId(count);
			itemIds.add(count);
			// Tiles fill column by column: index 0 has no rules and sits top-left, index 1 goes
			// below it, and each later index sits right of the tile two before it, so even indices
			// form the top row and odd ones the bottom; index 3 (id 4) sits right of index 1 (id
			// 2).
			if(i==1){
				params.addRule(RelativeLayout.BELOW, 1);
				params.addRule(RelativeLayout.ALIGN_LEFT,1);
				params.topMargin=(int) (0.004*ScreenUtil.getScreenWidth(context));
				
			} else if (i != 0) {
				params.addRule(RelativeLayout.RIGHT_OF,
						(Integer) itemIds.get(i - 2));
				params.addRule(RelativeLayout.ALIGN_TOP,
						(Integer) itemIds.get(i - 2));
				params.leftMargin=(int) (0.004*ScreenUtil.getScreenWidth(context));
			}
			count++;
			item.setOnFocusChangeListener(focusListener);
			item.setOnClickListener(clickListener);
		}
	}
}
