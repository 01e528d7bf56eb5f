/*
 * A RelativeLayout page of a category pager that shows a list of games on the left and a detail
 * panel for one game on the right, with both panels sized as fractions of the screen. setCategory
 * picks a loader by category name and runs it on a background thread; the static helpers load
 * cached category or ranking rows, or reconcile stored installed and downloaded games with the
 * packages on the device. gameList holds the shown games; refreshList pushes it into the adapter
 * and shows the first entry through showDetail. The DownloadProgressView controller binds progress
 * views to a game and records which pages are the primary and secondary pagers.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.CatagoryActivity;
import com.jalromex.android.tv.activity.DownloadProgressView;
import com.jalromex.android.tv.activity.TopsActivity;
import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.db.tables.MyGameTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.model.DownloadTaskRecord;
import com.jalromex.android.tv.db.model.DownloadTaskInfo;
import com.jalromex.android.tv.adapter.CategoryFragment;
import com.jalromex.android.tv.utils.GameInstallUtil;
import com.jalromex.android.tv.utils.NetworkUtils;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CatagoryPagerItem extends RelativeLayout {
	
	 public static final String TAG = CatagoryPagerItem.class.getSimpleName();
	 Byte[] lock;
	 Handler itemHandler;
	 /**
	  * Handed to the search-result loader thread started in setCategory.
	  */
	 Handler listHandler;
	 int selectedPosition;
	 int selectionCount;
     private CatagoryItemAdapter adapter;
	 int actionPosition;
     DisplayImageOptions iconOptions;
	 private DisplayImageOptions posterOptions;
	 /**
	  * Raw list of GameInfo items that backs the adapter; the two remove methods iterate it with
	  * no null check, so it must be set before they run.
	  */
	 public List gameList;
	 ImageLoader imageLoader;
	 ImageLoadingListener imageListener;
    private ListView listView;
     /**
      * Passed to the adapter in initViews, which runs in every constructor while this field still
      * holds its default 0.
      */
     private int sortMode;
     private final int requestCode;
   
	private DownloadProgressView controller;

	private RelativeLayout rootLayout;
	private RelativeLayout listLayout;
	private RelativeLayout detailLayout;	
	private ImageView detailImage;
	private TextView typeText;
	private TextView sizeText;
	private TextView downloadText;
	private TextView languageText;	
	private TextView updateText;
	private TextView versionText;
	private ImageView handleIcon;
	private ImageView remoteIcon;
	private TextView progressText;
	private TextView infoText;
	private ProgressBar progressBar;
		
	Context context; 
	CategoryItem category;
	private GameInfo selectedApp;
	private CatagoryItemRegistry registry;
	private int screenWidth;
	private int screenHeight;
	private int density;
	/**
	 * Default size in sp; initViews replaces it for some density and screen-height combinations.
	 */
	private int textSize = 11;
	
	/**
	 * Set in initViews to whether the system locale is Chinese; when false, showDetail prefers the
	 * English name and type and maps the language to an English word.
	 */
	boolean localized = true;
	
	private String typeLabel;
	private String sizeLabel;
	private String downloadLabel;
	private String languageLabel;
	private String updateLabel;
	private String versionLabel;
	
	boolean loadMoreEnabled = true;
	/**
	 * True only after setCategory is given the manage category; every other setCategory call
	 * resets it to false.
	 */
	boolean manageMode = false;
	int categoryIndex = 0;
    /**
     * The two XML-inflation constructors build the same loader, listener and handlers as the
     * three-argument one but set no download controller or registry.
     */
    public CatagoryPagerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.requestCode = 101;
        this.lock = new Byte[0];
        this.imageLoader = ImageLoader.getInstance();
        this.imageListener = new CatagoryImageLoadListener(this);
        this.itemHandler = new CatagoryPagerItemHandler(this);
        this.listHandler = new CatagoryPagerRefreshHandler(this);
        this.context = context;
        initViews();
    }
    
    public CatagoryPagerItem(Context context, AttributeSet attrs) {
    	 super(context, attrs);
         this.requestCode = 101;
         this.lock = new Byte[0];
         this.imageLoader = ImageLoader.getInstance();
         this.imageListener = new CatagoryImageLoadListener(this);
         this.itemHandler = new CatagoryPagerItemHandler(this);
         this.listHandler = new CatagoryPagerRefreshHandler(this);
         this.context = context;
         initViews();	
	}

	/**
	 * Main constructor: the controller binds progress views and takes the selected game and pager
	 * roles, and the registry records this page against its category in setCategory.
	 */
	public CatagoryPagerItem(Context context, DownloadProgressView controller, CatagoryItemRegistry registry) {
        super(context);
        this.requestCode = 101;
        this.lock = new Byte[0];
        this.imageLoader = ImageLoader.getInstance();
        this.imageListener = new CatagoryImageLoadListener(this);
        this.itemHandler = new CatagoryPagerItemHandler(this);
        this.listHandler = new CatagoryPagerRefreshHandler(this);
        
        this.context = context;
        this.controller = controller;
        this.registry = registry;
        
        initViews();
    }
	/**
	 * Fetches details for the given package names and marks every returned game with state 2
	 * (finished), the state loadDownloadedGames reads back from the table.
	 */
	private static ArrayList fetchFinishedGames(ArrayList packageNames) {
		ArrayList games = ApiClient.getDetailList(packageNames);
		Iterator iterator = games.iterator();
		// The loop exits only when the iterator is exhausted, so an empty detail list is returned
		// unchanged.
		while (true) {
			if (!iterator.hasNext())
				return games;
			((GameInfo) iterator.next()).downloadState = 2;
		}
	}

	// Returns the games of candidates that are not yet in existing
	static ArrayList filterNewGames(List existing, List candidates) {
		ArrayList result = new ArrayList();
		// Null or empty candidates give an empty list and existing is not read; otherwise existing
		// must be non-null.
		if (candidates != null && candidates.size() > 0) {
			for (GameInfo game : (List<GameInfo>) candidates) {
				// Membership uses GameInfo.equals through contains, and candidates keep their
				// original order.
				if (!existing.contains(game)) {
					result.add(game);
				}
			}
			return result;
		}
		return result;
	}

	static void showActionMenu(CatagoryPagerItem item, View anchor, GameInfo game) {
		ArrayList actions = new ArrayList();
		// The first action depends on the game's state, tested in this order: installed gives the
		// start-game label, present in the download list gives pause, a valid apk on disk gives
		// install, and anything else gives resume. For example, a game that is not installed and
		// not queued but has a valid apk gets the install label. The details and delete actions
		// always follow.
		actions.add(GameInstallUtil.isGameInstalled(item.context, game) ? "开始游戏"
				: isInDownloadList(game) ? "暂停下载"
				: GameInstallUtil.isGameApkValid(item.context, game) ? "安装游戏"
				: "继续下载");
		actions.add("游戏详情");
		actions.add("删除游戏");
		anchor.getWidth();
		anchor.getLocationInWindow(new int[2]);
		GameSelectPopup popup = new GameSelectPopup(item.context, item);
		popup.setItems(actions, game);
		popup.showAt(anchor);
	}

	static void sortGames(CatagoryPagerItem item, List games) {
		if (games != null && games.size() > 0) {
			// Sorts the given list in place; a null or empty list is left untouched.
			Collections.sort(games, new ReverseNumberComparator(item));
		}
	}

	// Returns { first timestamp, list of cached values } for the given category
	static Object[] loadTopsCache(int categoryId) {
		Object[] result = new Object[2];
		ArrayList values = new ArrayList();
		// Reads the ranking table rows for this category id.
		List entries = new GameRankingGameTable().queryByStructId(categoryId);
		// A null from the table leaves both slots null; an empty result gives a null timestamp and
		// an empty list.
		if (entries != null) {
			String timestamp = null;
			for (DownloadTaskInfo entry : (ArrayList<DownloadTaskInfo>) entries) {
				// Only the first entry's update time is kept as the timestamp.
				if (timestamp == null) {
					timestamp = entry.getUpdateTime();
				}
				values.add(entry.getGameInfo());
			}
			result[0] = timestamp;
			result[1] = values;
			return result;
		}
		return result;
	}
    
    static String buildInfoHtml (String title, String value) {
		// Wraps a grey label and a white value for Html.fromHtml; for example, title "Size: " and
		// value "12MB" give a grey "Size: " followed by a white "12MB".
		StringBuffer html = new StringBuffer("<html><font color='#a6a6a6'>");
		html.append(title).append("</font><font color='#ffffff'>").append(value).append("</font></html>");
		return html.toString();
	}

	// Returns { first timestamp, list of cached values } for the given category
	static Object[] loadCategoryCache(int categoryId) {
		Object[] result = new Object[2];
		ArrayList values = new ArrayList();
		// Same result layout as loadTopsCache, read from the category table; a null from the table
		// leaves both slots null.
		List entries = new GameCategoryGameTable().getItemsByStructId(categoryId);
		if (entries != null) {
			String timestamp = null;
			for (DownloadTaskRecord entry : (ArrayList<DownloadTaskRecord>) entries) {
				if (timestamp == null) {
					timestamp = entry.getUpdateTime();
				}
				values.add(entry.getGameInfo());
			}
			result[0] = timestamp;
			result[1] = values;
			return result;
		}
		return result;
	}

	/**
	 * Matches by id only, and each paused entry must have a non-null id.
	 */
	static boolean isInPausedList(GameInfo game) {
		for (GameInfo paused : (List<GameInfo>) JalroMexApplication.pausedList) {
			// Each paused entry's gameId is dereferenced, so a null id in the paused list would
			// throw.
			if (paused.gameId.equals(game.gameId)) {
				return true;
			}
		}
		return false;
	}
       
	/**
	 * A null game clears every text field, hides the controller icons and the progress views, and
	 * shows the default large background; otherwise each field is filled from the game.
	 */
	final void showDetail(GameInfo game) {
		
		if (game == null) {
							
			typeText.setText("");
			sizeText.setText("");
			downloadText.setText("");
			languageText.setText("");
			updateText.setText("");
			versionText.setText("");
			infoText.setText("");
			handleIcon.setVisibility(INVISIBLE);
			remoteIcon.setVisibility(INVISIBLE);
			
			progressBar.setVisibility(GONE);
			progressText.setVisibility(GONE);
			
			detailImage.setImageResource(R.drawable.bg_big);
			
		} else {
			String gameName = game.gameName;
			// The English name is used only outside the Chinese locale and only when it is
			// non-empty.
			if (!localized && !TextUtils.isEmpty(game.englishName)) {					
					gameName = game.englishName;
			}
			String type = game.type;
			if (!localized && !TextUtils.isEmpty(game.typeEn)) {
				type = game.typeEn.toUpperCase();//大写
			}
			String language = game.language;
			// An empty language defaults to the Chinese word for English; outside the Chinese
			// locale that exact word becomes ENGLISH and any other value becomes CHINESE.
			if (TextUtils.isEmpty(language)) {
				language = "英语";				
			}
			if (!localized) {
				if ("英语".equals(language)) {
					language = "ENGLISH";
				} else {
					language = "CHINESE";
				}
			}
			if (TextUtils.isEmpty(game.downloadCount)) {
				// The default is written back into the game object itself, so later readers of the
				// same GameInfo see "0".
				game.downloadCount = "0";
			}
			
			typeText.setText(Html.fromHtml(buildInfoHtml(typeLabel, type)));
			sizeText.setText(Html.fromHtml(buildInfoHtml(sizeLabel, (game.size / 1024)/1024 + "MB")));
			downloadText.setText(Html.fromHtml(buildInfoHtml(downloadLabel, game.downloadCount)));
			languageText.setText(Html.fromHtml(buildInfoHtml(languageLabel, language)));
			// Only the first 10 characters are shown, which fits a date prefix such as yyyy-MM-dd
			// of a longer timestamp; a shorter value shows as it is.
			if (!TextUtils.isEmpty(game.lastModify) && game.lastModify.length() >= 10) {
				updateText.setText(Html.fromHtml(buildInfoHtml(updateLabel, game.lastModify.substring(0, 10))));
			} else {
				updateText.setText(Html.fromHtml(buildInfoHtml(updateLabel, TextUtils.isEmpty(game.lastModify) ? "" : game.lastModify)));
			}
			
			
			versionText.setText(Html.fromHtml(buildInfoHtml(versionLabel, game.versionName)));
			infoText.setText(Html.fromHtml(buildInfoHtml("", gameName)));
			
			handleIcon.setVisibility(VISIBLE);
			remoteIcon.setVisibility(VISIBLE);
			
			imageLoader.displayImage(game.iconBUrl, detailImage, posterOptions);
			// A percentage of 0 hides the progress views; any other value shows the bar and the
			// text, for example 45 gives a bar at 45 and the text "45%".
			int percent = GameInstallUtil.getDownloadPercent(game);
			if (percent == 0) {
				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.VISIBLE);
				progressBar.setProgress(percent);
				progressText.setText(percent + "%");
			}	
			// a valid apk or a downloaded zip package counts as fully downloaded
			if (GameInstallUtil.isGameApkValid(context, game)
					|| (game != null && new File(StoragePaths.dataPath + game.gameName + ".zip").exists())) {
				progressBar.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.VISIBLE);
				progressBar.setProgress(100);
				progressText.setText(100 + "%");
			}  
			if (game != null)	{
				// The controller is bound only when this page's category is the current one, so
				// other pages leave its binding untouched; category must already be set by
				// setCategory.
				if (CatagoryLayout.currentCategory.equals(category.structName)) {
					controller.bindProgress(game, progressBar, progressText);
				}
			}	   		 
		}
	}
	
	/**
	 * Returns true when a game with the same id is in the application's download list (waiting or
	 * downloading).
	 */
	static boolean isInDownloadList(GameInfo game) {
		// Returns false straight away on an empty list; each listed entry's gameId must be
		// non-null.
		Iterator iterator = JalroMexApplication.gameList.iterator();
		GameInfo listed;
		do {
			if (!iterator.hasNext())
				return false;
			listed = (GameInfo) iterator.next();
		} while (!listed.gameId.equals(game.gameId));
		return true;
	}
	
	private void initViews() {
		this.density = ScreenUtil.getScreenDpi(context);
		this.screenWidth = ScreenUtil.getScreenWidth(context);
		this.screenHeight = ScreenUtil.getScreenHeight(context);
		// Text size by density and height: medium density with height over 480 gives 20; high
		// density gives 20 above 720 and 9 otherwise; extra-high density gives 18 above 720; every
		// other case keeps 11. For example, a high-density screen 720 high gets 9.
		if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_MEDIUM) {
			 if (screenHeight > 480) {
				 textSize = 20;
			 } 			
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_HIGH) {
			if (screenHeight > 720) {
				textSize = 20;
			} else {
				textSize = 9;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight > 720) {
				textSize = 18;
			} 
		}
		
		localized = SystemInfo.isChineseLocale(context);
		Resources res = getResources();
		typeLabel = res.getString(R.string.detail_type);
		sizeLabel = res.getString(R.string.detail_size);
		downloadLabel = res.getString(R.string.detail_download);
		languageLabel = res.getString(R.string.detail_language);
		updateLabel = res.getString(R.string.detail_update);
		versionLabel = res.getString(R.string.detail_version);
			
		// The layout is inflated with no parent, so it has no layout params until addView supplies
		// RelativeLayout defaults; addView must therefore run before rootLayout's params are read
		// below.
		rootLayout = (RelativeLayout) inflate(context, R.layout.catagory_pager_item, null);
		addView(rootLayout);
		
		listLayout = (RelativeLayout) rootLayout.findViewById(R.id.catagory_list_layout);
		
		listView = (ListView) rootLayout.findViewById(R.id.catagory_list);

	
		detailLayout = (RelativeLayout) rootLayout.findViewById(R.id.catagory_detail);		
		
		LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
	    layoutParams.width = LayoutParams.MATCH_PARENT;
	    layoutParams.height = LayoutParams.MATCH_PARENT;
	    
		layoutParams = (LayoutParams) listLayout.getLayoutParams();
		// For a 1920x1080 screen: list width 652, left margin 179, top margin 54; the detail panel
		// below gets width 864 and left margin 105.
		layoutParams.width = (int) (screenWidth * 0.34);
		layoutParams.leftMargin = (int) (screenWidth * 0.0937);
		layoutParams.topMargin = (int) (screenHeight * 0.05);
		
		layoutParams = (LayoutParams) detailLayout.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.45);
		layoutParams.leftMargin = (int) (screenWidth * 0.055);
		
		// For a height of 1080, yAdjust is 30 and xAdjust is 42; the poster then becomes 345 wide
		// and 476 tall, keeping a 1.38 height-to-width ratio.
		int yAdjust = (int) (screenHeight * 0.028);
		int xAdjust = (int) (yAdjust * 1.4);
		
		detailImage = (ImageView) rootLayout.findViewById(R.id.catagory_detail_img);
		layoutParams = (LayoutParams) detailImage.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.18);
		layoutParams.height = (int) (screenWidth * 0.18 * 1.38);
		layoutParams.topMargin = yAdjust;
		layoutParams.leftMargin = xAdjust;
		
		typeText = (TextView) rootLayout.findViewById(R.id.catagory_detail_type);
		sizeText = (TextView) rootLayout.findViewById(R.id.catagory_detail_size);
		downloadText = (TextView) rootLayout.findViewById(R.id.catagory_detail_downnum);
		languageText = (TextView) rootLayout.findViewById(R.id.catagory_detail_language);
		
		updateText = (TextView) rootLayout.findViewById(R.id.catagory_detail_update);
		versionText = (TextView) rootLayout.findViewById(R.id.catagory_detail_version);
		
		infoText = (TextView) rootLayout.findViewById(R.id.catagory_detail_info);
		handleIcon = (ImageView) rootLayout.findViewById(R.id.catagory_detail_control_handle);
		remoteIcon = (ImageView) rootLayout.findViewById(R.id.catagory_detail_control_remote);
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.catagory_detail_progress);
		progressText = (TextView) rootLayout.findViewById(R.id.catagory_detail_progress_text);
		
		int infoMargin = (int) (yAdjust * 0.4);
		
		// At high density or lower the gap between info rows becomes 0.6 of yAdjust above 720 rows
		// and 0.2 otherwise; for example, a high-density screen 720 high has yAdjust 20 and a gap
		// of 4, while other densities keep 0.4, which is 12 at height 1080.
		if (ScreenUtil.getScreenDpi(context) <= DisplayMetrics.DENSITY_HIGH) {
			 if (screenHeight > 720) {
				 infoMargin = (int) (yAdjust * 0.6);
			 } else {	
				 infoMargin = (int) (yAdjust * 0.2);
			 }
		}			
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) typeText.getLayoutParams();
		lp.topMargin = yAdjust;
		lp.leftMargin = (int) (yAdjust * 1.5);
		typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		lp = (RelativeLayout.LayoutParams) sizeText.getLayoutParams();		 
		lp.topMargin = infoMargin;
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				
		lp = (RelativeLayout.LayoutParams) downloadText.getLayoutParams();			
		lp.topMargin = infoMargin;
		downloadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		lp = (RelativeLayout.LayoutParams) languageText.getLayoutParams();		 
		lp.topMargin = infoMargin;
		languageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	 	
		lp = (RelativeLayout.LayoutParams) updateText.getLayoutParams();			 
		lp.topMargin = infoMargin;
		updateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		lp = (RelativeLayout.LayoutParams) versionText.getLayoutParams();			
		lp.topMargin = infoMargin;
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		lp = (RelativeLayout.LayoutParams) handleIcon.getLayoutParams();
		lp.topMargin = yAdjust;		
		// Both icons take their height from the screen height, which is 35 at 1080; the remote
		// icon is 0.79 as wide, which is 28.
		lp.width = (int) (screenHeight * 0.033);
		lp.height = (int) (screenHeight * 0.033);
		
		lp = (RelativeLayout.LayoutParams) remoteIcon.getLayoutParams();
		lp.width = (int) (screenHeight * 0.033 * 0.79);
		lp.height = (int) (screenHeight * 0.033);
				 		 	
		lp = (RelativeLayout.LayoutParams) infoText.getLayoutParams();
		lp.topMargin = (int) (yAdjust * 0.5);
		lp.rightMargin = xAdjust;
		// The game name line is 85% of the other rows' text size, for example 17 sp when textSize
		// is 20.
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 0.85f);
	  
	    // The adapter starts empty; the loaders fill gameList later and refreshList hands it to
	    // the adapter.
	    adapter = new CatagoryItemAdapter(this, new ArrayList(), sortMode);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CatagoryItemClickListener(this));
		listView.setOnScrollListener(new CatagoryItemScrollListener(this));
		listView.setOnItemSelectedListener(new CatagoryItemSelectListener(this));
	
		// Both option sets cache in memory and on disk and decode as RGB_565, which uses two bytes
		// per pixel instead of four; they differ only in the placeholder drawable, and
		// posterOptions is the set used for the detail image.
		iconOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.loading_mario_h)
	    .showImageForEmptyUri(R.drawable.loading_mario_h)
	    .showImageOnFail(R.drawable.loading_mario_h)
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
		
		posterOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.loading_mario_b)
	    .showImageForEmptyUri(R.drawable.loading_mario_b)
	    .showImageOnFail(R.drawable.loading_mario_b)
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}
	
    private void loadManagedGames() {			
		// Each call starts a new thread.
		new Thread(new CatagoryInitTask(this)).start();
	}

	private void loadMyGames() {
		// Each call starts a new thread.
		new Thread(new CatagoryRefreshTask(this)).start();		
	}

	// Synchronizes the stored installed games with the packages on the device
	static ArrayList loadInstalledGames(CatagoryPagerItem item) {
		ArrayList result = new ArrayList();
		MyGameTable dao = new MyGameTable();
		if (!NetworkUtils.isNetworkAvailable(item.context)) {
			for (GameInfo game : (ArrayList<GameInfo>) dao.queryAll()) {
				if (GameInstallUtil.isGameInstalled(item.context, game)) {
					result.add(game);
					continue;
				}
				dao.deleteByAppId(game.gameId);
			}
		} else {
			ArrayList saved = (ArrayList) dao.queryAll();
			ArrayList packages = GameInstallUtil.getInstalledGamePackages(item.context);
			int savedCount = saved.size();
			int packageCount = packages.size();
			if (savedCount != 0) {
				// Equal counts, for example stored [a,b] against installed [a,c]: kept is [a] and
				// removed is [b], so b is deleted, c is fetched and inserted, and the table is
				// queried again as [a,c].
				if (savedCount == packageCount) {
					List kept = new ArrayList();
					List removed = new ArrayList();
					for (GameInfo game : (ArrayList<GameInfo>) saved) {
						String packageName = game.packageName;
						if (packages.contains(packageName)) {
							kept.add(packageName);
							continue;
						}
						removed.add(packageName);
					}
					if (kept.size() > 0 && removed.size() == 0) {
						result = saved;
					} else if (kept.size() > 0 && removed.size() > 0) {
						dao.deleteByPackageNames(removed);
						// After this, packages holds only the packages that are not yet stored, so
						// only those go to the API.
						packages.removeAll(kept);
						dao.insertAll(ApiClient.getDetailList(packages));
						result = (ArrayList) dao.queryAll();
					} else if (kept.size() == 0 && removed.size() > 0) {
						dao.deleteAll();
						result = ApiClient.getDetailList(packages);
						dao.insertAll(result);
					}
				} else if (savedCount < packageCount) {
					List savedPackages = new ArrayList();
					for (GameInfo game : (ArrayList<GameInfo>) saved) {
						savedPackages.add(game.packageName);
					}
					// When every stored package is still installed, the stored games come first,
					// followed by details for the extra packages.
					if (packages.containsAll(savedPackages)) {
						result.addAll(saved);
						packages.removeAll(savedPackages);
						if (packages.size() > 0) {
							ArrayList added = ApiClient.getDetailList(packages);
							dao.insertAll(added);
							result.addAll(added);
						}
					} else {
						List kept = new ArrayList();
						ArrayList removed = new ArrayList();
						for (GameInfo game : (ArrayList<GameInfo>) saved) {
							String packageName = game.packageName;
							if (packages.contains(packageName)) {
								kept.add(packageName);
								continue;
							}
							removed.add(packageName);
						}
						if (kept.size() > 0) {
							dao.deleteByPackageNames(removed);
							packages.removeAll(kept);
							if (packages.size() > 0) {
								dao.insertAll(ApiClient.getDetailList(packages));
							}
							result.addAll(dao.queryAll());
						} else {
							dao.deleteAll();
							ArrayList added = ApiClient.getDetailList(packages);
							dao.insertAll(added);
							result.addAll(added);
						}
					}
				} else {
					// More rows than packages: each installed package is looked up in the table,
					// then the table is rebuilt from the rows found plus fetched details for the
					// packages that are not stored, which drops rows for uninstalled games.
					List found = new ArrayList();
					List foundPackages = new ArrayList();
					ArrayList missing = new ArrayList();
					for (String packageName : (ArrayList<String>) packages) {
						GameInfo game = dao.findByPackageName(packageName);
						if (game != null) {
							foundPackages.add(packageName);
							found.add(game);
							continue;
						}
						missing.add(packageName);
					}
					if (foundPackages.size() > 0 && missing.size() == 0) {
						dao.deleteAll();
						dao.insertAll(found);
						result.addAll(found);
					} else if (foundPackages.size() > 0 && missing.size() > 0) {
						dao.deleteAll();
						dao.insertAll(found);
						ArrayList added = ApiClient.getDetailList(missing);
						dao.insertAll(added);
						result.addAll(found);
						result.addAll(added);
					} else if (foundPackages.size() == 0 && missing.size() > 0) {
						dao.deleteAll();
						ArrayList added = ApiClient.getDetailList(missing);
						dao.insertAll(added);
						result.addAll(added);
					}
				}
			} else if (packages.size() > 0) {
				ArrayList added = ApiClient.getDetailList(packages);
				result.addAll(added);
				dao.insertAll(added);
			}
		}
		// For every game in the installed result that still has a valid downloaded apk, the apk
		// file is deleted.
		for (GameInfo game : (ArrayList<GameInfo>) result) {
			if (GameInstallUtil.isGameApkValid(item.context, game)) {
				GameInstallUtil.deleteGameApk(game);
			}
		}
		return result;
	}

	// Synchronizes the stored downloaded games with the apk packages on the device
	static ArrayList loadDownloadedGames(CatagoryPagerItem item) {
		ArrayList result = new ArrayList();
		GameManageTable dao = new GameManageTable();
		ArrayList saved = (ArrayList) dao.queryByDownloadState(2);
		if (!NetworkUtils.isNetworkAvailable(item.context)) {
			ArrayList valid = new ArrayList();
			for (GameInfo game : (ArrayList<GameInfo>) saved) {
				boolean apkValid = GameInstallUtil.isGameApkValid(item.context, game);
				if (apkValid) {
					valid.add(game);
					continue;
				}
				if (!apkValid && 2 == game.downloadState) {
					dao.deleteGameById(game.gameId);
				}
			}
			result.addAll(valid);
		} else {
			ArrayList packages = GameInstallUtil.getDownloadedApkPackages(item.context);
			int savedCount = saved.size();
			int packageCount = packages.size();
			if (savedCount != 0) {
				if (savedCount == packageCount) {
					List kept = new ArrayList();
					List removed = new ArrayList();
					for (GameInfo game : (ArrayList<GameInfo>) saved) {
						String packageName = game.packageName;
						if (packages.contains(packageName)) {
							kept.add(packageName);
							continue;
						}
						removed.add(packageName);
					}
					if (kept.size() > 0 && removed.size() == 0) {
						return saved;
					}
					if (kept.size() > 0 && removed.size() > 0) {
						dao.deleteByPackageNames(removed);
						packages.removeAll(kept);
						dao.insertGames(fetchFinishedGames(packages));
						return (ArrayList) dao.queryAllGames();
					}
					if (kept.size() == 0 && removed.size() > 0) {
						dao.deleteFinishedGames();
						saved = fetchFinishedGames(packages);
						dao.insertGames(saved);
						return saved;
					}
				} else if (savedCount < packageCount) {
					List savedPackages = new ArrayList();
					for (GameInfo game : (ArrayList<GameInfo>) saved) {
						savedPackages.add(game.packageName);
					}
					if (!packages.containsAll(savedPackages)) {
						List kept = new ArrayList();
						ArrayList removed = new ArrayList();
						for (GameInfo game : (ArrayList<GameInfo>) saved) {
							String packageName = game.packageName;
							if (packages.contains(packageName)) {
								kept.add(packageName);
								continue;
							}
							removed.add(packageName);
						}
						if (kept.size() > 0) {
							dao.deleteByPackageNames(removed);
							packages.removeAll(kept);
							if (packages.size() > 0) {
								dao.insertGames(fetchFinishedGames(packages));
							}
							result.addAll(dao.queryAllGames());
							return result;
						}
						dao.deleteFinishedGames();
						ArrayList added = fetchFinishedGames(packages);
						dao.insertGames(added);
						result.addAll(added);
						return result;
					}
					// Every stored package is still present, so the stored games come first; with
					// no extra packages, control falls through to the final return with just the
					// stored games.
					result.addAll(saved);
					packages.removeAll(savedPackages);
					if (packages.size() > 0) {
						ArrayList added = fetchFinishedGames(packages);
						dao.insertGames(added);
						result.addAll(added);
						return result;
					}
				} else {
					List found = new ArrayList();
					List foundPackages = new ArrayList();
					ArrayList missing = new ArrayList();
					for (String packageName : (ArrayList<String>) packages) {
						GameInfo game = dao.queryGameByPackageName(packageName);
						if (game != null) {
							foundPackages.add(packageName);
							found.add(game);
							continue;
						}
						missing.add(packageName);
					}
					if (foundPackages.size() > 0 && missing.size() == 0) {
						dao.deleteFinishedGames();
						dao.insertGames(found);
						result.addAll(found);
						return result;
					}
					if (foundPackages.size() > 0 && missing.size() > 0) {
						dao.deleteFinishedGames();
						dao.insertGames(found);
						ArrayList added = fetchFinishedGames(missing);
						dao.insertGames(added);
						result.addAll(found);
						result.addAll(added);
						return result;
					}
					if (foundPackages.size() == 0 && missing.size() > 0) {
						dao.deleteFinishedGames();
						saved = fetchFinishedGames(missing);
						dao.insertGames(saved);
						return saved;
					}
				}
			} else if (packageCount > 0) {
				ArrayList added = fetchFinishedGames(packages);
				result.addAll(added);
				dao.insertGames(added);
				return result;
			}
		}
		return result;
	}

	// Loads the games of the current category and caches them for the hosting activity
	static ArrayList fetchCategoryGames(CatagoryPagerItem item) {
		// Throws if the API returns null. The cache below is replaced only when games come back,
		// so an empty result keeps the old rows.
		ArrayList gameList = ApiClient.listAppsByStruct(item.category.structId, 1);
		if (gameList.size() > 0) {
			// The cache table is chosen by the hosting activity; a page hosted anywhere else is
			// not cached.
			if (item.context instanceof TopsActivity) {
				GameRankingGameTable topsDao = new GameRankingGameTable();
				topsDao.deleteByStructId(item.category.structId);
				topsDao.insertRankingGames(item.category.structId, gameList);
			} else if (item.context instanceof CatagoryActivity) {
				GameCategoryGameTable categoryDao = new GameCategoryGameTable();
				categoryDao.deleteByStructId(item.category.structId);
				categoryDao.insertGames(item.category.structId, gameList);
			}
		}
		return gameList;
	}
	
	public final void refreshFirstItem() {
		if (gameList != null && gameList.size() > 0) {
			// Binds the first game's progress to this page's views; a null or empty list does
			// nothing.
			controller.bindProgress((GameInfo) gameList.get(0), this.progressBar, progressText);
		}
	}
	
	public final void setSelectedApp(GameInfo app) {		
		this.selectedApp = app;
		controller.setGameInfo(app);
	}
	
	/**
	 * Picks a loader from the category name. The search, my-games and manage categories have their
	 * own loaders; any other name loads from the API on a background thread. The registry is told
	 * at once, before any loading finishes.
	 */
	public final void setCategory(CategoryItem category, int index) {		
		this.category = category;
		this.categoryIndex = index;
		// Reset on every call so that a page reused for another category leaves manage mode.
		manageMode = false;
		if ("搜索结果".equals(category.structName)) {
			new PageLoadThread(this, CategoryFragment.currentTitle, listHandler).start();
		} else if ("我的游戏".equals(category.structName)) {
			// The my-games page becomes the controller's primary pager and the manage page its
			// secondary pager.
			controller.setPrimaryPager(this);
			loadMyGames();
		} else if ("游戏管理".equals(category.structName)) {
			manageMode = true;
			controller.setSecondaryPager(this);
			loadManagedGames();
		} else {
			new Thread(new CatagoryLoadDataTask(this)).start();
		}	
		registry.register(this, category);
	}
		
	public final void removeItemByPackage(String pkgName) {
		int index = 0;
		boolean found = false;
		for ( Iterator iterator = this.gameList.iterator(); iterator.hasNext();) {
			GameInfo gameInfo = (GameInfo)iterator.next();
			// The argument must carry the "package:" prefix, for example "package:com.x.game"
			// matches a game whose packageName is com.x.game. Only the first match is removed, and
			// index holds its position because the loop breaks on it.
			if (("package:" + gameInfo.packageName).equals(pkgName)) {
				found = true;
				break;
			}
			index++;
		}
		if (found) {
			this.gameList.remove(index);
			refreshList();
		}
	}
	
	public final void refreshList() {
		// Shows the first game's details and selects row 0; a null or empty list clears the detail
		// panel instead.
		this.adapter.setItems(this.gameList);
		this.adapter.notifyDataSetChanged();
		if (this.gameList != null && this.gameList.size() > 0) {
			showDetail((GameInfo) this.gameList.get(0));
			this.listView.setSelection(0);
		} else {
			showDetail(null);
		}	
	}

	
	/**
	 * Matches the bare package name. Only the first match is removed.
	 */
	public final void removeItemByName(String packageName) {
		int index = 0;
		boolean found = false;
		for (Iterator iterator = this.gameList.iterator(); iterator.hasNext();) {
			GameInfo gameInfo = (GameInfo)iterator.next();
			// Each listed game's packageName must be non-null.
			if (gameInfo.packageName.equals(packageName)) {
				found = true;
				break;
			}
			index++;
		}
		if (found) {
			this.gameList.remove(index);
			refreshList();
		}
	}
	
	public final void notifyItemsChanged() {
		// Unlike refreshList, this keeps the current selection and detail panel.
		this.adapter.setItems(this.gameList);
		this.adapter.notifyDataSetChanged();		
	}
	
	public final void reloadMyGames() {
		loadMyGames();
	}
	
	public final void reloadManagedGames() {
		// The notify runs right after the thread starts, before the load finishes, so it redraws
		// the items already in the adapter.
		loadManagedGames();
		this.adapter.notifyDataSetChanged();
	}

  
}
