/*
 * Builds a home screen of six focusable tiles around a rotating recommendation poster, and turns
 * clicks on them into activity starts. initViews reads the recommended items from GameStructTable
 * and sizes every tile from a poster size derived from the screen. It then wires remote-control
 * focus moves, fills the ViewFlipper with one image-and-caption page per item and calls startFlip.
 * startFlip advances the flipper, keeps the dots in step through flipIndex and posts a delayed
 * message to flipHandler. onClick starts the matching activity and records the tab in
 * JalroMexApplication.homeTab, and onFocusChange raises the focused tile.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.AlbumActivity;
import com.jalromex.android.tv.activity.AlbumListActivity;
import com.jalromex.android.tv.activity.CatagoryActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.activity.MyGameActivity;
import com.jalromex.android.tv.activity.SearchActivity;
import com.jalromex.android.tv.activity.SettingActivity;
import com.jalromex.android.tv.activity.TopsActivity;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.HomeTab;
import com.jalromex.android.tv.db.tables.GameStructTable;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainConentLayout extends RelativeLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	public static final String TAG = MainConentLayout.class.getSimpleName();
	/** The execution context */
	private Context context;

	/** The list of recommend items */
	private List recommendList;

	/** The content main body frame view */
	private RelativeLayout contentView;

	/** all key buttons */
	private ImageButton topsButton, catagoryButton, mygamesButton, searchButton,
			settingButton;
	
	/**
	 * The poster tile that holds the indicator dots; it takes focus and clicks itself, acting as
	 * the recommend button.
	 */
	private RelativeLayout recommendLayout;

	/** The recommend view flipper */
	private ViewFlipper recommendFlipper;

	/** The recommend flipper index */
	private int flipIndex;

	/** The recommend indicator view */
	private RecommendIndicator recommendIndicator;

	/** The screen width */
	private int screenWidth;

	/** The screen height */
	private int screenHeight;

	/** the screen density */
	private int screenDensity;

	/** The image loader */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/** The loading image display options */
	private DisplayImageOptions displayOptions;

	/** The key button width ratio */
	private float wideRatio = 0.8f;

	/** The key button margin ratio */
	private float marginRatio = 0.02f;

	/** The key button scale ratio after focused */
	private float scaleRatio = (float) (1 - marginRatio * 0.5);

	/** The key button margin */
	private int margin;

	/** The recommend poster width */
	private int posterWidth;

	/** The recommend poster height */
	private int posterHeight;

	/** Handler for view flipper */
	private Handler flipHandler = new FlipHandler(this);

	/** Listener for image loading */
	ImageLoadingListener imageLoadListener = new ImageLoadListener(this);

	public MainConentLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MainConentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public MainConentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/** Initialize UI */
	private void initViews() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		screenDensity = ScreenUtil.getScreenDpi(context);
		
		// Screens whose height/width ratio is at least 0.7, such as 4:3 (0.75), give the poster
		// 45% of the height. Wider ones use 55%: 1920x1080 (0.5625) gives a poster 594 high and
		// (int)(594*1.05) = 623 wide.
		if(screenHeight/(float)screenWidth >= 0.7){
			posterHeight = (int) (screenHeight * 0.45);
			posterWidth = (int) (posterHeight * 1.05f);
		}else{
			posterHeight = (int) (screenHeight * 0.55);
			posterWidth = (int) (posterHeight * 1.05f);
		}
		
		// Each size below adds this 4-pixel margin on both sides, so every tile is 8 pixels larger
		// than its computed content.
		margin = 4;
		// The items are read once here, and their count fixes the number of dots, the number of
		// flipper pages and whether startFlip does anything.
		GameStructTable table = new GameStructTable();
		// get the recommend items
		recommendList = table.getAll();
		// Added after inflating with no parent, so its params come from this RelativeLayout and
		// can be cast and set to fill it.
		contentView = (RelativeLayout) inflate(context, R.layout.main_content, null);
		addView(contentView);
		LayoutParams contentParam = (LayoutParams) contentView.getLayoutParams();
		contentParam.width = LayoutParams.MATCH_PARENT;
		contentParam.height = LayoutParams.MATCH_PARENT;
		mygamesButton = (ImageButton) contentView.findViewById(R.id.main_mygames);
		searchButton = (ImageButton) contentView.findViewById(R.id.main_search);
		settingButton = (ImageButton) contentView.findViewById(R.id.main_setting);
		recommendLayout = (RelativeLayout) contentView.findViewById(R.id.main_recommend);
		topsButton = (ImageButton) contentView.findViewById(R.id.main_tops);
		catagoryButton = (ImageButton) contentView.findViewById(R.id.main_catagory);
		recommendFlipper = (ViewFlipper) contentView.findViewById(R.id.main_recommend_flipper);

		// Wide tiles are 0.8 of the poster width; half-height tiles are half the poster height
		// times scaleRatio 0.99. For a 623 by 594 poster, my-games is 498+8 = 506 wide and 294+8 =
		// 302 high. Its right margin is (int)5.94 - 8 = -3, so it overlaps the poster by 3 pixels.
		LayoutParams mygamesParam = (LayoutParams) mygamesButton.getLayoutParams();
		mygamesParam.width = (int) (posterWidth * wideRatio) + (margin * 2);
		mygamesParam.height = (int) (posterHeight * 0.5 * scaleRatio) + (margin * 2);
		mygamesParam.rightMargin = (int) (posterHeight * 0.50 * marginRatio) - (margin * 2);

		LayoutParams searchParam = (LayoutParams) searchButton.getLayoutParams();
		// Search and setting are each half a wide tile scaled by 0.99: (int)(623*0.5*0.8*0.99) =
		// 246, plus 8 gives 254.
		searchParam.width = (int) (posterWidth * 0.5 * wideRatio * scaleRatio) + (margin * 2);
		searchParam.height = (int) (posterHeight * 0.5 * scaleRatio) + (margin * 2);

		LayoutParams settingParam = (LayoutParams) settingButton.getLayoutParams();
		settingParam.width = (int) (posterWidth * 0.5 * wideRatio * scaleRatio) + (margin * 2);
		settingParam.height = (int) (posterHeight * 0.5 * scaleRatio) + (margin * 2);

		LayoutParams recommendParam = (LayoutParams) recommendLayout.getLayoutParams();
		recommendParam.width = posterWidth + (margin * 2);
		recommendParam.height = posterHeight + (margin * 2);

		LayoutParams topsParam = (LayoutParams) topsButton.getLayoutParams();
		topsParam.width = (int) (posterWidth * wideRatio) + (margin * 2);
		topsParam.height = (int) (posterHeight * 0.5 * scaleRatio) + (margin * 2);
		// Mirrors the my-games right margin on the left, so the right column sits as close to the
		// poster as the left one.
		topsParam.leftMargin = (int) (posterHeight * 0.50 * marginRatio) - (margin * 2);

		LayoutParams catagoryParam = (LayoutParams) catagoryButton.getLayoutParams();
		catagoryParam.width = (int) (posterWidth * wideRatio) + (margin * 2);
		catagoryParam.height = (int) (posterHeight * 0.5 * scaleRatio) + (margin * 2);
		
		
		// Built with the item count, the same count as the flipper pages added below.
		recommendIndicator = new RecommendIndicator(context, recommendList.size());
		
		
		recommendLayout.addView(recommendIndicator);

		// A focus id of NO_ID means no explicit target in that direction, so the framework picks one
		// on its own.
		mygamesButton.setNextFocusUpId(View.NO_ID);
		// The explicit moves form a grid. My-games sits above search and setting on the left, the
		// poster is in the middle, and tops sits above category on the right. Moving right from
		// setting, or left from either right tile, lands on the poster.
		mygamesButton.setNextFocusDownId(R.id.main_search);
		mygamesButton.setNextFocusLeftId(View.NO_ID);
		mygamesButton.setNextFocusRightId(R.id.main_recommend);

		searchButton.setNextFocusUpId(R.id.main_mygames);
		searchButton.setNextFocusDownId(View.NO_ID);
		searchButton.setNextFocusLeftId(View.NO_ID);
		searchButton.setNextFocusRightId(R.id.main_setting);

		settingButton.setNextFocusUpId(R.id.main_mygames);
		settingButton.setNextFocusDownId(View.NO_ID);
		settingButton.setNextFocusLeftId(R.id.main_search);
		settingButton.setNextFocusRightId(R.id.main_recommend);

		recommendLayout.setNextFocusUpId(View.NO_ID);
		recommendLayout.setNextFocusDownId(View.NO_ID);
		recommendLayout.setNextFocusLeftId(R.id.main_mygames);
		recommendLayout.setNextFocusRightId(R.id.main_tops);

		topsButton.setNextFocusUpId(View.NO_ID);
		topsButton.setNextFocusDownId(R.id.main_catagory);
		topsButton.setNextFocusLeftId(R.id.main_recommend);
		topsButton.setNextFocusRightId(View.NO_ID);

		catagoryButton.setNextFocusUpId(R.id.main_tops);
		catagoryButton.setNextFocusDownId(View.NO_ID);
		catagoryButton.setNextFocusLeftId(R.id.main_recommend);
		catagoryButton.setNextFocusRightId(View.NO_ID);

		mygamesButton.setOnFocusChangeListener(this);
		searchButton.setOnFocusChangeListener(this);
		settingButton.setOnFocusChangeListener(this);
		recommendLayout.setOnFocusChangeListener(this);
		topsButton.setOnFocusChangeListener(this);
		catagoryButton.setOnFocusChangeListener(this);
		
		mygamesButton.requestFocus();
		mygamesButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		topsButton.setOnClickListener(this);
		catagoryButton.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		
		// Caption size in sp by density: 160 gives 24; other values up to 240 give 22 above 720
		// pixels high, else 11; 320 gives 16 above 720, else 18; above 320 gives 14 above 720,
		// else 22. Values from 241 to 319 keep 18.
		int textSize = 18;
		if(screenDensity == 160){
			textSize=24;
		}else if(screenDensity <= 240){
			if(screenHeight > 720){
				textSize=22;
			}else{
				textSize=11;
			}
		}else if(screenDensity == 320){
			if(screenHeight > 720){
				textSize=16;
			}
		}else if(screenDensity > 320){
			if(screenHeight > 720){
				textSize=14;
			}else{
				textSize=22;
			}
		}
		
		
        // One placeholder drawable covers loading, an empty URI and a failure. Images are cached
        // in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_mario_f)
        .showImageForEmptyUri(R.drawable.loading_mario_f)
        .showImageOnFail(R.drawable.loading_mario_f)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

		// Each item becomes one page: a full-size image with its name in a half-transparent black
		// strip along the bottom. Any element that is not a CategoryItem throws a
		// ClassCastException.
		for (Object item : recommendList) {
			RelativeLayout layout=new RelativeLayout(context);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(((CategoryItem) item).structIcon, imageView, displayOptions,
					imageLoadListener);
			layout.addView(imageView);
			TextView textView = new TextView(context);
			textView.setText( ((CategoryItem) item).structName);
			// Added after the image so it draws on top. Its layout params exist only after this
			// addView, which is why they are read on the next line.
			layout.addView(textView);
			LayoutParams textViewparams = (LayoutParams) textView.getLayoutParams();
			textViewparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			textViewparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.argb(128, 0, 0, 0));
			textView.setPadding(10, 5, 0,5);
			textView.setTextSize(textSize);
			
			LayoutParams  para =(LayoutParams) imageView.getLayoutParams();
			para.width = LayoutParams.MATCH_PARENT;
			para.height = LayoutParams.MATCH_PARENT;
			
			para =(LayoutParams) textView.getLayoutParams();
			para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			recommendFlipper.addView(layout);
		}
		
		// recommendLayout gave the indicator RelativeLayout params when it was added above. These
		// rules pin it to the bottom-right corner, inset by 0.5% and 1% of the screen width.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)recommendIndicator.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.bottomMargin = (int) (ScreenUtil.getScreenWidth(context) * 0.005);
		params.rightMargin = (int) (ScreenUtil.getScreenWidth(context) * 0.01);
		
		
        // With two or more items this already moves past the first page during construction, so
        // the second page and dot 1 come up first.
        startFlip(); 
	}
	
	/**
	 * With zero or one item nothing happens: no message is posted and no page changes. Otherwise
	 * it posts message 1 to flipHandler five seconds ahead, shows the next page and selects dot
	 * flipIndex modulo the item count. With 3 items, flipIndex 3 selects dot 0, in step with the
	 * flipper wrapping back to its first page.
	 */
	final void startFlip() {
		if(recommendList.size()>1){
			flipHandler.sendEmptyMessageDelayed(1, 5000);
			Animation inAnimation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_in);
			// Filling before and after keeps each animation's start and end state applied outside
			// the time it runs.
			inAnimation.setFillAfter(true);
			inAnimation.setFillBefore(true);
			recommendFlipper.setInAnimation(inAnimation);
			Animation outAnimation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_out);
			outAnimation.setFillAfter(true);
			outAnimation.setFillBefore(true);
			recommendFlipper.setOutAnimation(outAnimation);
	        recommendFlipper.showNext(); 
	        flipIndex++;
	        recommendIndicator.selectDot(flipIndex%recommendList.size());
		}
    }

	@Override
	public void onClick(View view) {
		// Search and setting leave JalroMexApplication.homeTab as it was; the other four tiles set
		// it after starting their activity.
		switch (view.getId()) {

		case R.id.main_mygames:
			Intent mygameIntent=new Intent(context, MyGameActivity.class);
			context.startActivity(mygameIntent);
			// homeTab records which home tab the user entered, so the matching tab can be
			// picked on return.
			JalroMexApplication.homeTab=HomeTab.MYGAME.getValue();
			break;

		case R.id.main_recommend:
			GameStructTable table=new GameStructTable();
			ArrayList list=table.getAll();
			// With exactly one item the poster opens it directly. A GAME item goes to
			// DetailActivity with its appFileId; any other type goes to AlbumActivity with its id
			// and background URL. A null, empty or longer list opens AlbumListActivity. The table
			// is read again here, so this count can differ from the one that built the flipper.
			if(list!=null && list.size()==1){
				CategoryItem category=(CategoryItem) list.get(0);
				Intent intent=new Intent();
				if("GAME".equals(category.structType)){
					intent.setClass(context, DetailActivity.class);
					intent.putExtra("appid", category.appFileId);
				}else{
					intent.setClass(context, AlbumActivity.class);
					intent.putExtra("structid", category.structId);
					intent.putExtra("url", category.structBackground);
				}
				context.startActivity(intent);
			}else{
				Intent intent=new Intent(context, AlbumListActivity.class);
				context.startActivity(intent);
			}
			JalroMexApplication.homeTab=HomeTab.ALBUM.getValue();
			break;

		case R.id.main_search:
			Intent searchIntent=new Intent(context, SearchActivity.class);
			context.startActivity(searchIntent);
			break;

		case R.id.main_setting:
			Intent settingIntent=new Intent(context, SettingActivity.class);
			context.startActivity(settingIntent);
			break;
		case R.id.main_tops:
			Intent topsIntent=new Intent(context, TopsActivity.class);
			context.startActivity(topsIntent);
			JalroMexApplication.homeTab=HomeTab.GAME_TOP.getValue();
			break;
		case R.id.main_catagory:
			Intent catagoryIntent=new Intent(context, CatagoryActivity.class);
			context.startActivity(catagoryIntent);
			JalroMexApplication.homeTab=HomeTab.GAME_CATORY.getValue();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Bringing the focused tile to the front lets it draw over neighbours it overlaps through
		// negative margins. When platformTag is "M", gaining focus also clicks the tile, so moving
		// focus alone opens its activity.
		if (hasFocus) {
			view.bringToFront();
			if ("M".equals(JalroMexApplication.platformTag)) {
				view.performClick();
			}
			
		}
		// Runs on both gain and loss, redrawing the content after every focus change.
		contentView.invalidate();
	}
}
