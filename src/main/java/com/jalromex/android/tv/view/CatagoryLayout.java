/*
 * Builds the home screen's main container: a row of text tabs, one per category from the category
 * table, with a selector bar under the current tab, above a ViewPager filled by
 * CategoryPagerAdapter. Switching tabs restyles the old and new tab, moves the selector and asks
 * the item registry to refresh for the new tab's name. D-pad left and right are intercepted to
 * page through categories with wrap-around. The static currentIndex and currentCategory are shared
 * by all instances, and an empty table opens a refresh dialog during construction.
 */
package com.jalromex.android.tv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.adapter.CategoryPagerAdapter;
import com.jalromex.android.tv.db.tables.GameCategoryTable;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.commonlibrary.model.CategoryItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页最大容器控件
 * 
 */
public class CatagoryLayout extends RelativeLayout {

	public static final String TAG = CatagoryLayout.class.getSimpleName();

	/** 各个Tab navigation View*/
	List navViews;
	/** 布局包含两部分，tab和ViewPager*/
	private RelativeLayout rootLayout;
	/** tab容器*/
	RelativeLayout navLayout;
	/** 选中Tab下的小滑块*/
	private View selector;
	/** 内容ViewPager*/
	ViewPager pager;
	/** 当前选中的Tab*/
	public static int currentIndex = 0;
	/**
	 * Index of the tab styled as selected; switchTab reads it as the tab to un-highlight and does
	 * not update it.
	 */
	int currentPosition;
	int scrollState;
	/**
	 * Sizes are in sp; on the larger screens initView recognises, it sets the focused size 5sp
	 * above the selected one.
	 */
	int selectedTextSize = 14;
	int focusedTextSize = 17;
	private int screenWidth;
	private int screenHeight;
	public static String currentCategory;

	/**Categories数据源*/
	protected List categories;

	/**
	 * Bound to the main looper, so messages sent by reloadCategories are handled on the UI thread
	 * whichever thread sends them.
	 */
	Handler handler = new CatagoryLayoutHandler(this, Looper.getMainLooper());

	protected CategoryPagerAdapter pagerAdapter;

	CatagoryItemRegistry itemRegistry;

	private List ignoredList = new ArrayList();

	Context context;

	public CatagoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public CatagoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CatagoryLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Tab ids start at 1, so tab k has id k+1 and a later tab's RIGHT_OF anchor, index, is the
	 * previous tab's id: tab 2 (id 3) sits right of id 2. An empty list returns before any view is
	 * added, leaving navViews empty.
	 */
	private void buildNavItems(RelativeLayout catagory_tabs) {
		navViews = new ArrayList();
		int nextId = 1;
		int index = 0;
		if(categories!=null&&categories.size()==0)
			return;
		for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
			CategoryItem catagory = (CategoryItem) iterator.next();
			TextView itemTv = new TextView(context);
			navViews.add(itemTv);
			itemTv.setText(catagory.structName);
			itemTv.setTextColor(Color.WHITE);
			itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
			itemTv.setId(nextId++);
			catagory_tabs.addView(itemTv);
			LayoutParams params = (LayoutParams) itemTv.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			if (index == 0) {
				params.leftMargin = (int) (0.0885*screenWidth);
				itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, focusedTextSize);
				itemTv.setTextColor(Color.RED);
				moveSelector(itemTv);
			} else{
				params.addRule(RelativeLayout.RIGHT_OF,
						index);
				params.leftMargin = (int) (0.03*screenWidth);
			}
			itemTv.setOnClickListener(new CatagoryTabClickListener(this,
					index++));
		}
	}

	/**
	 * addRule replaces any earlier anchor for the same verb, so repeated calls move the selector
	 * without clearing old rules; the tab's text, not its id, becomes currentCategory.
	 */
	private void moveSelector(TextView v) {
		LayoutParams params = (LayoutParams) selector.getLayoutParams();
		params.addRule(ALIGN_LEFT, v.getId());
		params.addRule(ALIGN_RIGHT, v.getId());
		params.addRule(BELOW, v.getId());
		params.topMargin = (int) (0.01*screenHeight);
		currentCategory = v.getText().toString();
	}

	/** 取消原选中Tab的样式，高亮新Tab并通知监听者 */
	static void switchTab(CatagoryLayout layout, int index) {
		TextView lastTv = (TextView) layout.navViews.get(layout.currentPosition);
		lastTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, layout.selectedTextSize);
		lastTv.setTextColor(layout.getResources().getColor(R.color.white));
		TextView itemTv = (TextView) layout.navViews.get(index);
		itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, layout.focusedTextSize);
		itemTv.setTextColor(Color.RED);
		layout.moveSelector(itemTv);
		// moveSelector has just set currentCategory to the new tab's text, so the refresh receives
		// the new category.
		layout.itemRegistry.refresh(currentCategory);
	}

	static void rebuildNavItems(CatagoryLayout layout, RelativeLayout catagory_tabs) {
		layout.buildNavItems(catagory_tabs);
	}

	private void initView() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_MEDIUM) {
			if (screenHeight > 480) {
				selectedTextSize = 20;
				focusedTextSize = 25;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_HIGH) {
			if (screenHeight > 720) {
				selectedTextSize = 25;
				focusedTextSize = 30;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight > 720) {
				selectedTextSize = 23;
				focusedTextSize = 28;
			}
		}
		// Categories must be loaded before the tabs and adapter are built; an empty table opens
		// the refresh dialog while this view is still being constructed.
		loadCategories();
		rootLayout = (RelativeLayout) inflate(context, R.layout.catagory_layout,
				null);
		this.addView(rootLayout);
		navLayout = (RelativeLayout) rootLayout.findViewById(R.id.catagory_nav);
		pager = (ViewPager) rootLayout.findViewById(R.id.catagory_pager);
		selector = findViewById(R.id.catagory_selecte);
		buildNavItems(navLayout);
		itemRegistry = new CatagoryItemRegistryImpl(this);
		CategoryPagerAdapter.itemRegistry = itemRegistry;
		// The context must be a FragmentActivity; any other context fails this cast with a
		// ClassCastException.
		pagerAdapter = new CategoryPagerAdapter(
				((FragmentActivity) context).getSupportFragmentManager(),
				categories);
		pager.setAdapter(pagerAdapter);
		// A limit equal to the category count keeps every created page alive instead of destroying
		// distant ones.
		pager.setOffscreenPageLimit(categories.size());
		
		currentIndex = 0;
		pager.setOnPageChangeListener(new CatagoryPageChangeListener(this));
		// Reflection swaps ViewPager's private mScroller for a CatagoryScroller with an
		// accelerate-decelerate interpolator; if the field is missing or inaccessible, the stack
		// trace is printed and the default scroller stays.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			CatagoryScroller scroller = new CatagoryScroller(
					this, context,
					new AccelerateDecelerateInterpolator());
			mScroller.set(pager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	static void startRefresh(CatagoryLayout layout) {
		new CatagoryDataLoadThread(layout).start();
	}

	public final void showRefreshDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip_title);
		builder.setMessage(R.string.refresh_info);
		builder.setPositiveButton(android.R.string.ok,
				new CatagoryConfirmDialogListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new CatagoryCancelDialogListener(this));
		builder.create().show();
	}

	protected void loadCategories() {
		categories =  new GameCategoryTable().getAll();
		if (categories.isEmpty()) {
			showRefreshDialog();
		}
	}

	/**
	 * Re-reads the table, then posts message 0 so its handling runs on the main looper.
	 */
	public void reloadCategories() {
		categories = new GameCategoryTable().getAll();
		handler.sendEmptyMessage(0);
	}

	@Override
	public  boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int count = categories.size();
		// Each brace-less else pairs with the nearest if: only ACTION_DOWN of left or right is
		// consumed and turns the pager with wrap-around, so with 5 categories left from page 0
		// goes to page 4 and right from page 4 to page 0. Other keys and all key-ups go to the
		// default dispatch, and currentIndex is only read here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
				if (currentIndex > 0) {
					pager.setCurrentItem(currentIndex - 1);
				} else {
					pager.setCurrentItem(count - 1);
				}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
				if (currentIndex < count - 1) {
					pager.setCurrentItem(currentIndex + 1);
				} else {
					pager.setCurrentItem(0);
				}
			else
				handled = super.dispatchKeyEvent(event);
		} else {
			handled = super.dispatchKeyEvent(event);

		}
		return handled;
	}
}
