/*
 * Full-screen notice that reuses the game-selection popup layout to show a no-free-space message
 * with a single visible button. The buttons are sized from the screen width and their measured
 * height, scaled up more on one specific device. Any button click closes the page. So does a
 * touch-down on the buttons' parent view, through NoFreeSpaceTouchListener.
 */
package com.jalromex.android.tv.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.android.tv.utils.TimeUtil;

/**
 * 弹出确认对话框 Activity
 */
public class NoFreeSapceActivity extends Activity implements View.OnClickListener {


    private TextView tipText;
    private Button confirmButton;
    private Button cancelButton;
    private View parentView;
    private GameInfo gameInfo;

    /**
     * Height multiplier for the buttons. It stays 1.5 unless the device matches the model entry
     * below, which sets it to 2.
     */
    private float scaleFactor = 1.5f;
    @Override
    public void onClick(View v) {

        v.getId();
        // Every click closes the page, whichever view was clicked.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置无状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popwindow_select_game_layout);

        gameInfo = (GameInfo) this.getIntent().getSerializableExtra("gameinfo");
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Both the manufacturer and the model must match, ignoring case, for the larger factor to
        // apply.
        if(DeviceModel.XIAOMI_PID.manufacturer.equalsIgnoreCase(manufacturer)
                && DeviceModel.XIAOMI_PID.model.equalsIgnoreCase(model)) {
            scaleFactor = 2;
        }

        tipText = (TextView) this.findViewById(R.id.select_network_tips);
        confirmButton = (Button) this.findViewById(R.id.select_game_btn1);
        cancelButton = (Button) this.findViewById(R.id.select_game_btn2);
        // The container of the buttons; a touch-down on it closes the page.
        parentView = (View) confirmButton.getParent();
        // Example: a 1920 px wide screen gives buttons 480 px wide.
        int targetWidth = ScreenUtil.getScreenWidth(this) / 4;
        int[] dimen = TimeUtil.measureSize(confirmButton);
        // Index 1 of the measured size is used as the base height. A measured 40 px becomes 60 px,
        // or 80 px with the factor of 2.
        int targetHeight = (int)(dimen[1] * scaleFactor);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;

        // The cancel button gets the same size, even though it is hidden below.
        params = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;

        confirmButton.setText("确定");
        tipText.setText(this.getResources().getString(R.string.no_free_sapce));
        tipText.setVisibility(View.VISIBLE);
        // The third button and the cancel button are hidden, leaving only the confirm button.
        this.findViewById(R.id.select_game_btn3).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        parentView.setOnTouchListener(new NoFreeSpaceTouchListener(this));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }
}
