/*
 * Asks whether to keep downloading a game; BaseFragmentActivity.checkNetwork launches it. The
 * GameInfo comes from the intent, and the two visible buttons are sized from the screen width and
 * their measured height, scaled up more on one device model. Confirm records the game in
 * downloadMap, reuses or creates its DownloadTask and starts it; cancel only closes the dialog.
 */
package com.jalromex.android.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.android.tv.utils.TimeUtil;

public class DialogActivity extends Activity implements View.OnClickListener {
	private GameInfo gameInfo;
	private View container;
	private TextView networkTips;
	private Button cancelButton;
	private Button confirmButton;
	/**
	 * Height multiplier for the buttons; raised to 2.0 when the device matches the manufacturer
	 * and model held in DeviceModel.
	 */
	private float scale = 1.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this and the fullscreen flag
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_select_game_layout);
        Intent intent = getIntent();
        gameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
        String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		if(DeviceModel.XIAOMI_PID.manufacturer.equalsIgnoreCase(manufacturer) 
				&& DeviceModel.XIAOMI_PID.model.equalsIgnoreCase(model)) {
			scale = 2.0f;
		}
		
		networkTips = (TextView) findViewById(R.id.select_network_tips);
		cancelButton = (Button) findViewById(R.id.select_game_btn1);
		confirmButton = (Button) findViewById(R.id.select_game_btn2);
		container = (View) cancelButton.getParent();
		int screenWidth = ScreenUtil.getScreenWidth(this);
		// Each button gets a quarter of the screen width, e.g. 480 px on a 1920 px screen, and its
		// measured height times scale, e.g. a 40 px height at 1.5 gives 60 px.
		int btnwidth = screenWidth / 4;
		
		int[] size = TimeUtil.measureSize(cancelButton);
		int btnheight = (int)(size[1] * scale);
		RelativeLayout.LayoutParams cancelParams = (android.widget.RelativeLayout.LayoutParams) cancelButton
		.getLayoutParams();
		cancelParams.width = btnwidth;
		cancelParams.height = btnheight;
		RelativeLayout.LayoutParams confirmParams = (android.widget.RelativeLayout.LayoutParams) confirmButton
		.getLayoutParams();
		confirmParams.width = btnwidth;
		confirmParams.height = btnheight;
		cancelButton.setText("取消下载");
		confirmButton.setText("继续下载");
		networkTips.setVisibility(View.VISIBLE);
		findViewById(R.id.select_game_btn3).setVisibility(View.GONE);
		// Returning false lets touches on the button area go on to normal handling.
		container.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}});
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
    }

	/**
	 * Only the confirm button has a case; cancel goes straight to finish. If downloadTasks is null
	 * the method returns early and the dialog stays open. An existing task for the game id is
	 * reused, so a repeat confirm calls download on the same task rather than creating a second
	 * one.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.select_game_btn2:
    		if(JalroMexApplication.downloadTasks != null) {
    			BaseFragmentActivity.downloadMap.put(gameInfo.gameId, gameInfo);
    			DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId);
    			if(task == null) {
        			task = new DownloadTask(this);
        			JalroMexApplication.downloadTasks.put(gameInfo.gameId, task);
    			}
        		task.download(gameInfo);
    		}  else {
    			return;
    		}
    		break;
				
    	}
		finish();
	}
}
