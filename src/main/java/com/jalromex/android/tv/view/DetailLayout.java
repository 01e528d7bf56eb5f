/*
 * Builds a game detail screen and keeps it in step with download, install and video state. init
 * inflates the layout, sizes its panels as fractions of the screen width and height, picks a base
 * text size from density and height, and wires focus, click and video listeners. bindDetail fills
 * the info panel from a GameInfo, choosing English fields when the locale is not Chinese, then
 * loads the icon, syncs the download button and may start loading related games on a worker
 * thread. Download progress arrives through onDownloadProgress, which filters by URL and calls
 * refreshButtons. Single games and related lists come from the database table chosen by
 * JalroMexApplication.homeTab.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.HomeTab;
import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.utils.GameInstallUtil;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.sdk.download.task.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;

public class DetailLayout extends RelativeLayout  {
	private RelativeLayout contentLayout;
	
	private RelativeLayout infoLayout;
	private RelativeLayout iconLayout;
	private ImageView iconView;
	private ProgressBar progressBar;
	private TextView progressText;
	private MarqueeText nameView;
	private StarLayout scoreView;
	private TextView typeView;
	private TextView sizeView;
	private TextView downNumView;
	private TextView updateView;
	private TextView languageView;
	private TextView versionView;
	
	private RelativeLayout videoLayout;
	private TextView infoView;
	TextView guessTitle;
	private RelativeLayout guessLayout;
	ListView guessList;
	
	private ImageView controlHandle;
	private ImageView controlRemote;
	
	VideoView videoView;
	ImageView videoFirstFrame;
	ImageView videoPlayButton;
	ProgressBar videoProgress;
	/**
	 * Set true at the end of bindDetail and cleared by resetVideo and clearDetailLoading; no
	 * method in this class reads it.
	 */
	boolean detailLoading;
	/**
	 * Cleared by startVideo and resetVideo and set only through markVideoPaused; pauseVideo does
	 * not change it.
	 */
	boolean videoPaused;
	
	public GameInfo detail;
	boolean apkValid = false;
	boolean gameInstalled = false;
	/**
	 * Read from the locale in init; when false, bindDetail prefers the English name, description
	 * and type where they are non-empty, and rewrites the language value.
	 */
	boolean chineseMode = true;
	
	/**
	 * Base size in sp. init may replace the default of 8 depending on density and height, and the
	 * name view uses this value plus 5.
	 */
	int textSizeSp = 8;
	int screenWidth;
	private int screenHeight;
	private int screenDensity;
	private String guessStructId;
	private String typeLabel;
	private String sizeLabel;
	private String downloadLabel;
	private String languageLabel;
	private String updateLabel;
	private String versionLabel;
	private String descriptionLabel;
	
	/**
	 * Reset to false in init and set only through markStopped.
	 */
	boolean stopped = false;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	ImageLoadingListener imageListener = new DetailImageListener(this);
	
	Handler handler = new DetailHandler(this);
	Context context;
	
	public DetailLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public DetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public DetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	// Loads the related games from the table matching the current category.
	static ArrayList queryGuessList(String categoryId, String gameId) {
		// Returns null when the current tab is none of the four handled here, or when an id that
		// tab needs is empty.
		ArrayList list = null;
		int currentCategory = JalroMexApplication.homeTab;
		int myGame = HomeTab.MYGAME.getValue();
		int album = HomeTab.ALBUM.getValue();
		int gameTop = HomeTab.GAME_TOP.getValue();
		int gameCategory = HomeTab.GAME_CATORY.getValue();
		if(currentCategory==myGame){
			if(!TextUtils.isEmpty(gameId)){
				// The my-game tab ignores categoryId and only excludes the current game.
				list = new GameManageTable().queryGamesExcept(gameId);
			}
		}else if(currentCategory==album){
			if(!TextUtils.isEmpty(gameId)){
				// The album tab checks only gameId; categoryId is passed on unchecked.
				list = new GameAlbumTable().getGamesExcluding(categoryId, gameId);
			}
		}else if(currentCategory==gameTop){
			if(!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(gameId)){
				// For the ranking and category tabs categoryId goes through Integer.parseInt, so
				// it must be a decimal integer or a NumberFormatException is thrown.
				list = new GameRankingGameTable().queryRankingGames(Integer.parseInt(categoryId), gameId);
			}
		}else if(currentCategory==gameCategory && !TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(gameId)){
			list = new GameCategoryGameTable().getGamesByStructIdExcluding(Integer.parseInt(categoryId), gameId);
		}
		return list;
	}
	
	private void updateProgress(int progress) {
		progressBar.setProgress(progress);
	}
	
	/**
	 * Each call builds a new adapter, so the list shows only the latest results.
	 */
	static void setGuessAdapter(DetailLayout layout, ArrayList list) {
		GuessAdapter adapter = new GuessAdapter(layout, list);
		layout.guessList.setAdapter(adapter);
	}
	
	// Loads a single game from the table matching the current category.
	static GameInfo queryGameInfo(String gameId) {
		// Returns null when the tab matches none of the four branches; the my-game result needs a
		// cast to GameInfo.
		GameInfo info = null;
		int currentCategory = JalroMexApplication.homeTab;
		int myGame = HomeTab.MYGAME.getValue();
		int album = HomeTab.ALBUM.getValue();
		int gameTop = HomeTab.GAME_TOP.getValue();
		int gameCategory = HomeTab.GAME_CATORY.getValue();
		if(currentCategory==myGame){
			info = (GameInfo)new GameManageTable().queryGameById(gameId);
		}else if(currentCategory==album){
			info = new GameAlbumTable().getGameById(gameId);
		}else if(currentCategory==gameTop){
			info = new GameRankingGameTable().queryRankingGameByGameId(gameId);
		}else if(currentCategory==gameCategory){
			info = new GameCategoryGameTable().getGameById(gameId);
		}
		return info;
	}
	
	/**
	 * The label comes out grey and the value white, e.g. label "L" and value "50MB" give
	 * <html><font color='#a6a6a6'>L</font><font color='#ffffff'>50MB</font></html>, which callers
	 * pass through Html.fromHtml.
	 */
	private static String buildColoredHtml(String label, String value) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html><font color='#a6a6a6'>").append(label).append("</font><font color='#ffffff'>").append(value).append("</font></html>");
		return sb.toString();
	}
	
	static void startVideo(DetailLayout layout) {
		// A visible spinner means playback is already starting, so repeated clicks do nothing
		// until resetVideo hides it; a detail with a non-empty videoUrl is also required.
		if(layout.videoProgress.getVisibility()!=View.VISIBLE && layout.detail!=null && !TextUtils.isEmpty(layout.detail.videoUrl)){
			layout.videoView.setVideoURI(Uri.parse(layout.detail.videoUrl));
			layout.videoView.setFocusable(true);
			layout.videoView.start();
			layout.videoPaused = false;
			layout.videoPlayButton.setVisibility(View.GONE);
			layout.videoProgress.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The first three characters get the R.color.gay colour and the rest white; since the first
	 * span always ends at index 3, the name must have at least three characters or setSpan throws.
	 */
	private SpannableStringBuilder colorizeName(String name) {
		SpannableStringBuilder style = new SpannableStringBuilder(name);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gay)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 3, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	
	static void clearDetailLoading(DetailLayout layout) {
		layout.detailLoading = false;
	}
	
	final void loadGuessList(String gameId, String structId) {
		// Each call starts a new thread, and nothing cancels an earlier one still running.
		new GuessLoadThread(this, gameId, structId).start();
	}
	
	private void init() {
		stopped = false;
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		screenDensity = ScreenUtil.getScreenDpi(context);
		// Example: medium density at height 720 gives 13, at 1080 gives 17 and at 480 or below
		// keeps 8; high density gives 17 above 720 and 6 otherwise; extra-high gives 13 above 720;
		// any other density keeps 8.
		if(ScreenUtil.getScreenDpi(context)==DisplayMetrics.DENSITY_MEDIUM){
			if(screenHeight>480){
				if(screenHeight==720){
					textSizeSp = 13;
				}else{
					textSizeSp = 17;
				}
			}
		}else if(ScreenUtil.getScreenDpi(context)==DisplayMetrics.DENSITY_HIGH){
			if(screenHeight>720){
				textSizeSp = 17;
			}else{
				textSizeSp = 6;
			}
		}else if(ScreenUtil.getScreenDpi(context)==DisplayMetrics.DENSITY_XHIGH){
			if(screenHeight>720){
				textSizeSp = 13;
			}
		}
		// The labels are cached here both for the placeholders below and for the HTML built in
		// bindDetail.
		Resources res = getResources();
		typeLabel = res.getString(R.string.detail_type);
		sizeLabel = res.getString(R.string.detail_size);
		downloadLabel = res.getString(R.string.detail_download);
		languageLabel = res.getString(R.string.detail_language);
		updateLabel = res.getString(R.string.detail_update);
		versionLabel = res.getString(R.string.detail_version);
		descriptionLabel = res.getString(R.string.detail_description);
		
		chineseMode = SystemInfo.isChineseLocale(context);
		
		// addView must come before the layout-params cast below: a view inflated with a null
		// parent has no params until this RelativeLayout gives it its default ones.
		contentLayout = (RelativeLayout)inflate(context, R.layout.detail_layout, null);
		this.addView(contentLayout);
		
		infoLayout = (RelativeLayout)contentLayout.findViewById(R.id.detail_info_layout);
		iconLayout = (RelativeLayout)contentLayout.findViewById(R.id.detail_icon_layout);
		iconView = (ImageView)contentLayout.findViewById(R.id.detail_icon);
		progressBar = (ProgressBar)contentLayout.findViewById(R.id.detail_progress);
		progressText = (TextView)contentLayout.findViewById(R.id.detail_progress_text);
		nameView = (MarqueeText)contentLayout.findViewById(R.id.detail_name);
		scoreView = (StarLayout)contentLayout.findViewById(R.id.detail_score);
		typeView = (TextView)contentLayout.findViewById(R.id.detail_type);
		sizeView = (TextView)contentLayout.findViewById(R.id.detail_size);
		downNumView = (TextView)contentLayout.findViewById(R.id.detail_downnum);
		updateView = (TextView)contentLayout.findViewById(R.id.detail_update);
		languageView = (TextView)contentLayout.findViewById(R.id.detail_language);
		versionView = (TextView)contentLayout.findViewById(R.id.detail_version);
		
		videoLayout = (RelativeLayout)contentLayout.findViewById(R.id.detail_video_layout);
		infoView = (TextView)contentLayout.findViewById(R.id.detail_info);
		guessTitle = (TextView)contentLayout.findViewById(R.id.detail_guess_title);
		guessLayout = (RelativeLayout)contentLayout.findViewById(R.id.detail_guess_layout);
		guessList = (ListView)contentLayout.findViewById(R.id.detail_guess_list);
		
		controlHandle = (ImageView)contentLayout.findViewById(R.id.detail_control_handle);
		controlRemote = (ImageView)contentLayout.findViewById(R.id.detail_control_remote);
		
		videoView = (VideoView)contentLayout.findViewById(R.id.detail_videoView);
		videoFirstFrame = (ImageView)contentLayout.findViewById(R.id.detail_video_first_frame);
		videoPlayButton = (ImageView)contentLayout.findViewById(R.id.detail_video_play);
		videoProgress = (ProgressBar)contentLayout.findViewById(R.id.detail_video_progress);
		
		LayoutParams params = (LayoutParams)contentLayout.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		
		// With a 1920-pixel width, the info panel gets a left margin of 76 and a width of 460, and
		// the icon box is 437 by 258 with a top margin of 9.
		params = (LayoutParams)infoLayout.getLayoutParams();
		params.leftMargin = (int)(screenWidth*0.04);
		params.width = (int)(screenWidth*0.24);
		
		params = (LayoutParams)iconLayout.getLayoutParams();
		params.width = (int)(screenWidth*0.228);
		params.height = (int)(screenWidth*0.228*0.59);
		params.topMargin = (int)(screenWidth*0.005);
		
		// The video box keeps a 0.59 height-to-width ratio, e.g. 977 by 576 at width 1920. Its top
		// margin is larger on taller screens: 1920x1080 (ratio 0.5625) gives 90, while 1024x768
		// (ratio 0.75) gives 92.
		params = (LayoutParams)videoLayout.getLayoutParams();
		params.width = (int)(screenWidth*0.509);
		params.height = (int)(screenWidth*0.509*0.59);
		params.leftMargin = (int)(screenWidth*0.015);
		if(screenHeight/(float)screenWidth>=0.7){
			params.topMargin = (int)(screenWidth*0.090);
		}else{
			params.topMargin = (int)(screenWidth*0.047);
		}
		
		params = (LayoutParams)guessLayout.getLayoutParams();
		params.width = (int)(screenWidth*0.142);
		params.leftMargin = (int)(screenWidth*0.02);
		
		// These casts require the two icons to sit in a LinearLayout. They are sized from the
		// height, so at 1080 the handle is 35 by 35 and the remote is 28 by 35.
		LinearLayout.LayoutParams handleParams = (LinearLayout.LayoutParams)controlHandle.getLayoutParams();
		handleParams.width = (int)(screenHeight*0.033);
		handleParams.height = (int)(screenHeight*0.033);
		
		LinearLayout.LayoutParams remoteParams = (LinearLayout.LayoutParams)controlRemote.getLayoutParams();
		remoteParams.width = (int)(screenHeight*0.033*0.79);
		remoteParams.height = (int)(screenHeight*0.033);
		
		// The icon box takes the first focus, and the focus map below leads right from it to the
		// video.
		iconLayout.requestFocus();
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp+5);
		guessTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		
		
		// These show the bare labels until bindDetail replaces them with label-plus-value HTML.
		typeView.setText(colorizeName(typeLabel));
		typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		sizeView.setText(colorizeName(sizeLabel));
		sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		downNumView.setText(colorizeName(downloadLabel));
		downNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		updateView.setText(colorizeName(updateLabel));
		updateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		languageView.setText(colorizeName(languageLabel));
		languageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		versionView.setText(colorizeName(versionLabel));
		versionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		guessTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		
		// NO_ID means no explicit neighbour in that direction, so only left/right moves between icon,
		// video and related list are pinned.
		iconLayout.setNextFocusUpId(View.NO_ID);
		iconLayout.setNextFocusDownId(View.NO_ID);
		iconLayout.setNextFocusLeftId(View.NO_ID);
		iconLayout.setNextFocusRightId(videoLayout.getId());
		
		videoLayout.setNextFocusUpId(View.NO_ID);
		videoLayout.setNextFocusDownId(View.NO_ID);
		videoLayout.setNextFocusLeftId(iconLayout.getId());
		videoLayout.setNextFocusRightId(guessList.getId());
		
		// A single listener serves both the icon and the video box.
		DetailClickListener detailClick = new DetailClickListener(this);
		iconLayout.setOnClickListener(detailClick);
		videoLayout.setOnClickListener(detailClick);
		videoLayout.setNextFocusRightId(R.id.detail_guess_layout);
		guessLayout.setOnFocusChangeListener(new DetailFocusListener(this));
		guessList.setOnItemClickListener(new GuessItemClickListener(this));
		guessList.setOnTouchListener(new DetailTouchListener(this));
		
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		
		// One drawable covers the loading, empty and failure states; RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_mario_h)
		.showImageForEmptyUri(R.drawable.loading_mario_h)
		.showImageOnFail(R.drawable.loading_mario_h)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	final void resetVideo() {
		// Restores the idle look: the play button and first frame are shown, and the spinner is
		// hidden, which allows startVideo to run again.
		videoPaused = false;
		detailLoading = false;
		videoPlayButton.setVisibility(View.VISIBLE);
		videoFirstFrame.setVisibility(View.VISIBLE);
		videoProgress.setVisibility(View.GONE);
	}
	
	static void pauseVideo(DetailLayout layout) {
		layout.videoView.pause();
		layout.videoPlayButton.setVisibility(View.VISIBLE);
	}
	
	static void resumeVideo(DetailLayout layout) {
		// Seeks to the current position before restarting, so playback continues where it paused.
		layout.videoView.seekTo(layout.videoView.getCurrentPosition());
		layout.videoView.start();
		layout.videoPlayButton.setVisibility(View.GONE);
	}
	
	static void stopPlayback(DetailLayout layout) {
		layout.videoView.stopPlayback();
	}
	
	static void markStopped(DetailLayout layout) {
		layout.stopped = true;
	}
	
	static void markVideoPaused(DetailLayout layout) {
		layout.videoPaused = true;
	}
	
	/**
	 * The UI is reset first, then playback is stopped and the URI cleared, so the next startVideo
	 * always sets a fresh source.
	 */
	public final void stopVideo() {
		resetVideo();
		videoView.stopPlayback();
		videoView.setVideoURI(null);
	}
	
	public final void setDetail(GameInfo detail) {
		// detail must not be null, because its fields are read right after. Message 1 goes to
		// DetailHandler, and typeId serves as the struct id for related games.
		this.detail = detail;
		handler.sendEmptyMessage(1);
		loadGuessList(detail.gameId, detail.typeId);
	}
	
	/**
	 * Only the labels' values change here: the name, description and type fall back to the Chinese
	 * fields whenever an English one is empty.
	 */
	public final void bindDetail(GameInfo detail, String structId) {
		this.detail = detail;
		guessStructId = structId;
		
		String name = detail.gameName;
		if(!chineseMode && !TextUtils.isEmpty(detail.englishName)){
			name = detail.englishName;
		}
		String description = detail.description;
		if(!chineseMode && !TextUtils.isEmpty(detail.enDescription)){
			description = detail.enDescription;
		}
		String type = detail.type;
		if(!chineseMode && !TextUtils.isEmpty(detail.typeEn)){
			type = detail.typeEn.toUpperCase();
		}
		// An empty language defaults to the literal that maps to ENGLISH, so in non-Chinese mode
		// an empty value shows ENGLISH and any other value shows CHINESE.
		String language = detail.language;
		if(TextUtils.isEmpty(language))
			language = "英语";
		if(!chineseMode){
			if("英语".equals(language)){
				language = "ENGLISH";
			}else{
				language = "CHINESE";
			}
		}
		// This writes "0" back into the GameInfo object itself, not just into the displayed text.
		if(TextUtils.isEmpty(detail.downloadCount))
			detail.downloadCount = "0";
		
		nameView.setText(name);
		typeView.setText(Html.fromHtml(buildColoredHtml(typeLabel, type)));
		// Integer division by 1024 twice turns bytes into whole megabytes, e.g. 52,428,800 gives
		// 50MB; anything under 1 MiB shows 0MB.
		long size = detail.size / 1024 / 1024;
		sizeView.setText(Html.fromHtml(buildColoredHtml(sizeLabel, size + "MB")));
		downNumView.setText(Html.fromHtml(buildColoredHtml(downloadLabel, detail.downloadCount)));
		// Keeps only the first 10 characters, the date part of a longer timestamp; a shorter value
		// shows as it is.
		if(!TextUtils.isEmpty(detail.lastModify) && detail.lastModify.length()>=10){
			updateView.setText(Html.fromHtml(buildColoredHtml(updateLabel, detail.lastModify.substring(0, 10))));
		}else{
			updateView.setText(Html.fromHtml(buildColoredHtml(updateLabel, TextUtils.isEmpty(detail.lastModify) ? "" : detail.lastModify)));
		}
		languageView.setText(Html.fromHtml(buildColoredHtml(languageLabel, language)));
		versionView.setText(Html.fromHtml(buildColoredHtml(versionLabel, detail.versionName)));
		
		infoView.setText(Html.fromHtml(buildColoredHtml(descriptionLabel, description)));
		imageLoader.displayImage(detail.iconUrl, iconView, imageOptions, imageListener);
		// An empty score shows no stars.
		scoreView.setScore(TextUtils.isEmpty(detail.level) ? 0 : Float.valueOf(detail.level));
		// The download percentage is set first; refreshButtons may then override it with 100 or 0.
		int downloadPercent = GameInstallUtil.getDownloadPercent(detail);
		updateProgress(downloadPercent);
		refreshButtons();
		this.detailLoading = true;
		JalroMexApplication.networkType = SystemInfo.getNetworkType(context);
		// On network types other than none and GPRS, message 3 is sent after a 2-second delay.
		if(JalroMexApplication.networkType !=SystemInfo.NETTYPE_NULL&&JalroMexApplication.networkType !=SystemInfo.NETTYPE_GPRS){
			handler.sendEmptyMessageDelayed(3, 2000);
		}
		// A null structId skips loading related games, for callers that load them separately.
		if(structId != null){
			loadGuessList(detail.gameId, guessStructId);
		}
	}
	
	public final void loadDetailAsync(final String id) {
		// Each call runs a LoadDetailTask on a new, unpooled thread.
		Thread thread = new Thread(new LoadDetailTask(this, id));
		thread.start();
	}
	
	public final void onDownloadProgress(String downloadUrl, int progress, int status) {
		// Progress updates for other downloads are ignored, so one listener can receive every
		// download; the broadcast names its download by URL.
		if(!TextUtils.isEmpty(downloadUrl) && detail!=null && downloadUrl.equals(detail.downloadUrl)){
			progressBar.setProgress(progress);
			// Status 1 puts a fixed text prefix before the percent; any other status shows just
			// the percent, e.g. 42 becomes "42%".
			if(status==1){
				progressText.setText("解压:"+progress+"%");
			}else{
				progressText.setText(progress+"%");
			}
			// Runs after the percent text is set, so an installed game, a valid apk, a missing
			// task or a task in state 1 or 3 has its label replace the percent.
			refreshButtons();
		}
	}
	
	/**
	 * Checks in priority order: installed, then a valid apk, then the state of the download task.
	 * Does nothing when no detail is bound.
	 */
	public final void refreshButtons() {
		if(detail != null){
			apkValid = GameInstallUtil.isGameApkValid(context, detail);
			gameInstalled = GameInstallUtil.isGameInstalled(context, detail);
			if(gameInstalled){
				progressText.setText("开始游戏");
				updateProgress(100);
			}else if(apkValid){
				progressText.setText("安装游戏");
				updateProgress(100);
			}else{
				// Tasks are looked up by gameId, while progress broadcasts are matched by
				// downloadUrl.
				DownloadTask downloader = (DownloadTask)JalroMexApplication.downloadTasks.get(detail.gameId);
				if(downloader == null){
					progressText.setText("下载游戏");
					updateProgress(0);
				}else{
					// State 3 changes only the text and leaves the bar where it was; other states
					// leave both the text and the bar unchanged.
					switch(downloader.getState()){
					case 1:
						progressText.setText("等待下载");
						updateProgress(100);
						break;
					case 3:
						progressText.setText("继续下载");
						break;
					}
				}
			}
		}
	}
	
	public final void deleteGameApk(){
		GameInstallUtil.deleteGameApk(detail);
	}
}
