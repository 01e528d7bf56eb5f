/*
 * Full-screen popup menu of up to three buttons that act on one game, driven by the menuState
 * field. setItems stores the game and fills the three-button game menu (state 3). A click in that
 * menu either runs the action matched by the button's label or relabels the buttons into a
 * two-choice confirmation: state 2 for deleting, and state 4 for continuing a download on a
 * network other than wifi or ethernet. In a confirmation state the click acts on the button id,
 * and the popup then closes. Actions go through the shared download task map, the game tables,
 * SystemInfo helpers and the owning CatagoryPagerItem.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.db.tables.MyGameTable;
import com.jalromex.android.tv.utils.GameInstallUtil;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.android.tv.utils.TimeUtil;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;

public final class GameSelectPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
	/**
	 * setItems relabels the buttons only when it gets exactly this many labels.
	 */
	public final int buttonCount = 3;
	public final int columnCount = 2;
	public final int maxGridItems = columnCount * 2;
	// 3: 游戏操作菜单, 2: 删除确认, 4: 非WiFi网络下继续下载确认
	private int menuState = 0;
	private Context context;
	private TextView tipsText;
	private Button button1;
	private Button button2;
	private Button button3;
	
	private RelativeLayout contentLayout;

	private GameInfo gameInfo;

	/**
	 * Multiplier for the button height; the constructor raises it to 2.0 when the device matches
	 * the DeviceQuirk entry.
	 */
	private float scaleFactor = 1.5f;
	
	private CatagoryPagerItem categoryItem;
	@SuppressWarnings("deprecation")
	public GameSelectPopup(Context context, CatagoryPagerItem categoryItem) {
		super(context);
		this.categoryItem = categoryItem;
		this.context = context;
		View view = View.inflate(context, R.layout.popwindow_select_game_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_box_bg));
		// Focusable lets the buttons take key events, including the back key handled in onKey.
		setFocusable(true);
		setOutsideTouchable(true);
		
		// 小米平板上按钮使用更大的高度比例
		if (DeviceQuirk.XIAOMI_PID.manufacturer.equalsIgnoreCase(Build.MANUFACTURER)
				&& DeviceQuirk.XIAOMI_PID.model.equalsIgnoreCase(Build.MODEL)) {
			scaleFactor = 2.0f;
		}

		contentLayout = (RelativeLayout) getContentView();
		tipsText = (TextView) contentLayout.findViewById(R.id.select_network_tips);
		button1 = (Button) contentLayout.findViewById(R.id.select_game_btn1);
		button2 = (Button) contentLayout.findViewById(R.id.select_game_btn2);
		button3 = (Button) contentLayout.findViewById(R.id.select_game_btn3);

		// Each button gets a quarter of the screen width, and a height equal to the second value
		// from TimeUtil.measureSize for button1 times scaleFactor. For example, a 1920-pixel-wide
		// screen gives a width of 480, and a measured value of 60 gives a height of 90, or 120 at
		// a factor of 2.0.
		int width = ScreenUtil.getScreenWidth(context) / 4;
		int height = (int) (TimeUtil.measureSize(button1)[1] * scaleFactor);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button1.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams = (RelativeLayout.LayoutParams) button2.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams = (RelativeLayout.LayoutParams) button3.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		contentLayout = (RelativeLayout) getContentView();
		// A touch press on the full-screen background, outside the buttons that consume their own
		// touches, dismisses the popup.
		contentLayout.setOnTouchListener(new PopupTouchListener(this));

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button1.setOnKeyListener(this);
		button2.setOnKeyListener(this);
		button3.setOnKeyListener(this);
		
	}
	
	/**
	 * Anchors the popup at the window's top-left with no offset; with its FILL_PARENT size it
	 * covers the parent window.
	 */
	public final void showAt(View v) {
		showAtLocation(v, Gravity.LEFT|Gravity.TOP, 0, 0);
		update();
	}
	
	/**
	 * Always enters state 3 and stores the game, even when the label list is null or has the wrong
	 * size. In that case the buttons and the tips text keep their earlier state.
	 */
	public final void setItems(ArrayList<String> items, GameInfo gameInfo) {
		menuState = 3;
		this.gameInfo = gameInfo;
		if (items != null && items.size() == buttonCount) {
			tipsText.setVisibility(View.GONE);
			button1.setText(items.get(0));
			button2.setText(items.get(1));
			button3.setText(items.get(2));
		}
	}

	@Override
	public final void onClick(View v) {
		// In state 3 the clicked button's label, compared with fixed strings, picks the action, so
		// labels passed to setItems must match these strings exactly.
		if(menuState == 3){
			Button button = (Button) v;
			String buttonName = button.getText().toString();
			if (buttonName.equals("\u5220\u9664\u6e38\u620f")) {
				// This label turns the popup into the delete confirmation: the first button
				// confirms, the second cancels, and the third is hidden.
				ArrayList<String> items = new ArrayList<String>();
				items.add("\u786e\u8ba4");
				items.add("\u53d6\u6d88");
				menuState = 2;
				if (items.size() == 2) {
					button1.setText(items.get(0));
					button2.setText(items.get(1));
					button3.setVisibility(View.GONE);
					tipsText.setVisibility(View.GONE);
				}
			} else if (buttonName.equals("\u7ee7\u7eed\u4e0b\u8f7d")) {
				int netType = SystemInfo.getNetworkType(context);
				// No network shows the error and closes. Wifi and ethernet toggle the download at
				// once. Any other type asks for confirmation first, unless the gameId is already in
				// downloadMap.
				if (netType == SystemInfo.NETTYPE_NULL) {
					Toast.makeText(context,context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					dismiss();
				} else if (netType == SystemInfo.NETTYPE_WIFI || netType == SystemInfo.NETTYPE_ETHERNET) {
					// The download task for a game is looked up in downloadTasks by gameId.
					DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId);
					task.toggleDownload(gameInfo);
					categoryItem.reloadManagedGames();
					dismiss();
				} else {
					if (BaseFragmentActivity.downloadMap.get(gameInfo.gameId) == null) {
						ArrayList<String> items = new ArrayList<String>();
						items.add("\u53d6\u6d88\u4e0b\u8f7d");
						items.add("\u7ee7\u7eed\u4e0b\u8f7d");
						menuState = 4;
						if (items.size() == 2) { 
							button1.setText(items.get(0));
							button2.setText(items.get(1));
							button3.setVisibility(View.GONE);
							// The tips text is shown only in this off-wifi confirmation.
							tipsText.setVisibility(View.VISIBLE);
						}
					} else {
						DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId);
						task.toggleDownload(gameInfo);
						categoryItem.reloadManagedGames();
						dismiss();
					}
				}
			} else if (buttonName.equals("\u6682\u505c\u4e0b\u8f7d")) {
				// Pausing stamps updateTime and saves the game through GameManageTable before
				// toggling its task, and reloads the list after dismissing.
				if (gameInfo != null) {
					// 更新lastplay时间
					gameInfo.updateTime = TimeUtil.getCurrentTimeString();
					new GameManageTable().updateGame(gameInfo);
				}
				DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId);
				task.toggleDownload(gameInfo);
				dismiss();
				categoryItem.reloadManagedGames();
			} else if (buttonName.equals("\u5f00\u59cb\u6e38\u620f")) {
				// Starting a game stamps updateTime, saves it in MyGameTable by game name, then
				// launches the app by packageName.
				if (gameInfo != null) {
					// 更新myGames里的lastplay行
					gameInfo.updateTime = TimeUtil.getCurrentTimeString();
					new MyGameTable().updateByGameName(gameInfo);
				}
				SystemInfo.launchApp(context, gameInfo.packageName);
				dismiss();
			} else if (buttonName.equals("\u5b89\u88c5\u6e38\u620f")) {
				// Records the game as selected, then installs androidPath + gameName + ".apk"
				// (gameName "Foo" gives androidPath + "Foo.apk"). When that file is missing,
				// installApk gets null instead of a path.
				categoryItem.setSelectedApp(gameInfo);
				String apkPath = StoragePaths.androidPath + gameInfo.gameName + ".apk";
				SystemInfo.installApk(context, !new File(apkPath).exists() ? null : apkPath);
				dismiss();
			} else if (buttonName.equals("\u6e38\u620f\u8be6\u60c5")) {
				// skipResume is set before the detail screen starts, and the whole game goes as
				// the Serializable extra "gameinfo", whereas AlbumClickListener passes only
				// "appid".
				BaseFragmentActivity.skipResume = true;
				Intent intent = new Intent(context, DetailActivity.class);
	            Bundle bundle = new Bundle();   
	            bundle.putSerializable("gameinfo", gameInfo);
	            intent.putExtras(bundle);
	            context.startActivity(intent);
				dismiss();
			}
		} else if (menuState == 2) {
			// Only the first button acts in state 2. The checks run in order: an installed game is
			// uninstalled by package name; a valid apk on disk is deleted along with its list item
			// and table row; anything else is handled as a partial download.
			if (v.getId() == R.id.select_game_btn1) {
				if (GameInstallUtil.isGameInstalled(context, gameInfo)) {
					SystemInfo.uninstallApp(context, gameInfo.packageName);
				} else if (GameInstallUtil.isGameApkValid(context, gameInfo)) {
					GameInstallUtil.deleteGameApk(gameInfo);
					categoryItem.removeItemByName(gameInfo.packageName);
					new GameManageTable().deleteGameById(gameInfo.gameId);
				} else {
					GameInfo currentGameInfo = gameInfo;
					DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(currentGameInfo.gameId);
					// With no task, the apk is deleted here and the switch below takes its default
					// case.
					if (task == null) {
						GameInstallUtil.deleteGameApk(currentGameInfo);
					}
					// Task states 1 and 4 take the game off the game list, and state 3 takes it
					// out of the paused list. State 4 is also reset to 0. Without a task nothing is moved.
					switch (task == null ? 0 : task.getState()) {
					case 1:
						JalroMexApplication.removeFromGameList(currentGameInfo);
						break;
					case 3:
						JalroMexApplication.removeFromPausedList(currentGameInfo);
						break;
					case 4:
						task.setState(0);
						JalroMexApplication.removeFromGameList(currentGameInfo);
						break;
					default:
						break;
					}
					// The task entry is dropped, then the temp file is removed. dataPackage "0"
					// keeps its temp file beside the apks; any other type keeps it under dataPath
					// as a zip.
					JalroMexApplication.downloadTasks.remove(currentGameInfo.gameId);
					// For gameName "Foo", dataPackage "0" gives androidPath + "Foo.apk.temp" and
					// any other value gives dataPath + "Foo.zip.temp".
					String tempPath = "0".equals(currentGameInfo.dataPackage) ? StoragePaths.androidPath + currentGameInfo.gameName + ".apk.temp"
							: StoragePaths.dataPath + currentGameInfo.gameName + ".zip.temp";
					File temp = new File(tempPath);
					if (temp.exists()) {
						temp.delete();
					}
					// The list item is removed by packageName, while the task map and the table
					// use gameId.
					categoryItem.removeItemByName(gameInfo.packageName);
				}
			}
			// Both confirmation buttons close the popup.
			dismiss();
		} else if (menuState == 4) {
			// In state 4 only the second button continues the download. Putting the gameId into
			// downloadMap lets later continue clicks skip this confirmation.
			if (v.getId() == R.id.select_game_btn2) {
				BaseFragmentActivity.downloadMap.put(gameInfo.gameId, gameInfo);
				DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId);
				task.toggleDownload(gameInfo);
				categoryItem.reloadManagedGames();
			}
			// Any button other than the second closes the popup without touching downloadMap or
			// the task.
			dismiss();
		}
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key code is checked, so both the down and the up event of a back press call
		// dismiss. Returning false leaves the event unconsumed.
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
			dismiss();
		}
		return false;
	}
}
