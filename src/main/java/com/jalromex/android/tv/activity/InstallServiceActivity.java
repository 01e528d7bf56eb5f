/*
 * Full-screen page shown while the device management service is missing or outdated. It builds the
 * same kind of column as the input-method page: a status line that starts as "not installed" and
 * an install button. Back is swallowed, so the page stays until the service is ready. Each resume
 * runs a version check. When the check passes, it sets the app-wide serviceReady flag and posts
 * message 0 to installHandler. Otherwise it clears awaitingInstall so another attempt can start.
 * Static helpers connect the service agent with install-specific listeners.
 */
package com.jalromex.android.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.util.SystemInfo;

public class InstallServiceActivity extends BaseActivity {

    // 连接手柄服务并注册监听
    static void connectService(InstallServiceActivity activity) {
        // Initialises the agent with the application context rather than the activity. Both the
        // connection-state listener and the virtual-device listener receive this activity.
        OpdAgent.getInstance().init2(activity.getApplicationContext());
        OpdAgent.getInstance().setLogEnabled(true);
        OpdAgent.getInstance().setConnectStateListener(new InstallEventListener(activity));
        OpdAgent.getInstance().connect();
        // The virtual-device listener is registered after connect() has been called;
        // InstallMapCallback gets the activity so map changes can reach refreshGamepadState.
        OpdAgent.getInstance().setVirtualDeviceListener(new InstallMapCallback(activity));
    }

    static boolean isServiceInstalled(InstallServiceActivity activity) {
        // Reports only whether a package with this name exists. The version is checked separately
        // in onResume through isOutdated.
        return SystemInfo.isAppInstalled(activity, "com.calvanex.devicemanagementservice");
    }

    /**
     * Ends the page.
     */
    public final void finishPage() {
        finish();
    }

    /**
     * Handler message 1: once the service is connected the page is no longer needed; after a
     * failed install it stays for another try.
     */
    final void finishIfServiceReady() {
        if (JalroMexApplication.serviceReady) {
            finishPage();
        }
    }

    /**
     * Handler message 3: the controller map changed, so the gamepad state follows gamepadCount.
     */
    final void refreshGamepadState() {
        updateGamepadState();
    }

    private int screenWidth;
    private int screenHeight;

    private RelativeLayout rootLayout;
    private Button installButton;

    /**
     * Package-visible so other classes in this package can change the message. It starts with the
     * not-installed text set in onCreate.
     */
    TextView statusText;

    /**
     * Light grey at alpha 64 of 255, about a quarter opaque.
     */
    private static final int dividerColor = Color.argb(64, 241, 241, 241);

    InstallThread installThread;

    /**
     * True while InstallThread polls for the installed service; read by that thread.
     */
    volatile boolean awaitingInstall = false;

    /**
     * Shared by the divider and the status text, so both are (int)(screenWidth × 0.5808) wide, for
     * example 1115 px on a 1920 px screen.
     */
    private float widthRatio = 0.5808f;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because Android
        // rejects them once content exists.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setContentView(rootLayout, rootLayoutParams);

        ImageView bg = new ImageView(this);
        bg.setBackgroundResource(R.drawable.base_bg_2);
        // The background is drawn at 90% opacity under the column.
        bg.setAlpha(0.9f);
        bg.setFocusable(false);
        rootLayout.addView(bg, rootLayoutParams);


        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(layout, rootLayoutParams);

        TextView titleText = new TextView(this);
        titleText.setText(R.string.ime_setting_tip_title);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(24);
        titleText.setFocusable(false);
        // The title is pushed down by 28% of screen height, which is 302 px at 1080.
        titleText.setPadding(0, (int)(screenHeight * 0.28), 0, 0);
        layout.addView(titleText);
        // These params exist only because addView above gave the title default LinearLayout
        // params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleText.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        titleText.requestFocus();


        ImageView divideLine = new ImageView(this);
        divideLine.setBackgroundColor(dividerColor);
        divideLine.setFocusable(false);
        layout.addView(divideLine);
        LinearLayout.LayoutParams paramsOfDivideLine = (LinearLayout.LayoutParams)divideLine.getLayoutParams();
        paramsOfDivideLine.width = (int)(screenWidth * widthRatio);
        paramsOfDivideLine.height = 2;
        paramsOfDivideLine.gravity = Gravity.CENTER;
        paramsOfDivideLine.topMargin = 20;


        // Sets all four title margins: top becomes 5% of screen height, the rest 0.
        params.setMargins(0, (int)(screenHeight * 0.05), 0, 0);

        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.main_menu_servicenotinstalled);
        statusText.setTextSize(18);
        statusText.setFocusable(false);
        layout.addView(statusText);


        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)statusText.getLayoutParams();
        infoParams.width = (int)(screenWidth * widthRatio);
        infoParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        infoParams.gravity = Gravity.CENTER;
        infoParams.topMargin = 20;

        installButton = new Button(this);
        installButton.setPadding(20, 15, 20, 5);
        installButton.setGravity(Gravity.CENTER);
        // The button reuses the continue label from the input-method page.
        installButton.setText(R.string.ime_setting_continue);
        installButton.setTextSize(22);
        installButton.setTextColor(getResources().getColor(R.color.white));
        installButton.setBackgroundResource(R.drawable.button_box_selector);
        layout.addView(installButton);

        LinearLayout.LayoutParams paramsOfButton = (LinearLayout.LayoutParams) installButton.getLayoutParams();
        // The button is a fifth of the screen width; setMargins below leaves it with a top margin
        // of 20 and side margins of 10.
        paramsOfButton.width = (int)(screenWidth * 0.2);
        paramsOfButton.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramsOfButton.gravity = Gravity.CENTER;
        paramsOfButton.topMargin = 30;
        paramsOfButton.setMargins(10, 20, 10, 20);
        // InstallClickListener receives this activity as its parent.
        installButton.setOnClickListener(new InstallClickListener(this));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes Back, so the default finish never runs and the user cannot
            // leave this page that way.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result of false means the service package is not reported outdated against the given
        // version string, so it counts as ready.
        boolean result = SystemInfo.isOutdated(this, "com.calvanex.devicemanagementservice", "1.4.0.5");
        if(result == false) {
            // Sets the app-wide flag first, then lets installHandler handle message 0.
            JalroMexApplication.serviceReady = true;
            installHandler.sendEmptyMessage(0);
        } else {
            // Back from a cancelled or failed install: the poll ends and the button can try again.
            awaitingInstall = false;
        }


    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so installHandler
     * exists before the first onResume even though it is declared last.
     */
    Handler installHandler = new InstallServiceHandler(this);
}
