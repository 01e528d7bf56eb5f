/*
 * Full-screen prompt page asking the user to pick this app's input method. onCreate builds every
 * view in code: a dimmed background, then a vertical column with a title, a thin divider, a styled
 * hint naming the input method, and a continue button. The column's sizes are fractions of the
 * screen size read once at creation. Each resume checks whether that input method is now the
 * default; if it is, a toast is shown and the page closes.
 */
package com.jalromex.android.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.commonlibrary.util.SystemInfo;

/**
 * 弹出提示选择ime 的页面
 */
public class ImeSettingActivity extends BaseActivity {

    /**
     * Pixel size of the screen, read once in onCreate; the widths and paddings below are fractions
     * of these.
     */
    private int screenWidth;
    private int screenHeight;


    private RelativeLayout rootLayout;
    private Button continueButton;

    /**
     * Light grey at alpha 64 of 255, about a quarter opaque, so the background shows through the
     * divider.
     */
    private static final int dividerColor = Color.argb(64, 241, 241, 241);

    /**
     * The divider and the hint text share this ratio, so their widths match: on a 1920-pixel-wide
     * screen both are (int)(1920 × 0.5808) = 1115 px.
     */
    private float widthRatio = 0.5808f;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Title removal and fullscreen are requested before super.onCreate and setContentView,
        // because Android rejects window feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        // The background image is drawn at 90% opacity beneath the column.
        bg.setAlpha(0.9f);
        bg.setFocusable(false);
        rootLayout.addView(bg, rootLayoutParams);


        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The vertical column sits over the background and fills the same area; children stack in
        // the order added: title, divider, hint, button.
        rootLayout.addView(layout, rootLayoutParams);

        TextView titleText = new TextView(this);
        titleText.setText(R.string.ime_setting_tip_title);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(24);
        titleText.setFocusable(false);
        // The top padding of 28% of screen height pushes the text down: 1080 × 0.28 gives 302 px.
        titleText.setPadding(0, (int)(screenHeight * 0.28), 0, 0);
        layout.addView(titleText);
        // addView gives the child default LinearLayout params, so getLayoutParams is only non-null
        // after the add; editing the returned object changes the live layout.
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
        // Example: a screen 1920 pixels wide gives a divider 1115 px wide and 2 px tall.
        paramsOfDivideLine.width = (int)(screenWidth * widthRatio);
        paramsOfDivideLine.height = 2;
        paramsOfDivideLine.gravity = Gravity.CENTER;
        paramsOfDivideLine.topMargin = 20;


        // This call sets all four title margins. The top margin becomes 5% of screen height (54 px
        // at 1080) and the others become 0.
        params.setMargins(0, (int)(screenHeight * 0.05), 0, 0);

        TextView infoText = new TextView(this);
        infoText.setGravity(Gravity.CENTER);
        // Builds an HTML fragment: the tip text in grey followed by an opening quote, then the
        // input method's name in bold red, then the closing quote.
        StringBuffer sb = new StringBuffer();
        sb.append("<html><font color='#a6a6a6'>");
        sb.append(getString(R.string.ime_setting_tip_info) + "\"");
        sb.append("</font><font color='#db2428'>");
        sb.append("<b>" + getString(R.string.ime_name) + "</b>");
        sb.append("</font>\"</html>");
        // Html.fromHtml turns the fragment into styled spans, so the two colors and the bold show
        // in a single TextView.
        infoText.setText(Html.fromHtml(sb.toString()));
        infoText.setTextSize(18);
        infoText.setFocusable(false);
        layout.addView(infoText);


        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams)infoText.getLayoutParams();
        infoParams.width = (int)(screenWidth * widthRatio);
        infoParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        infoParams.gravity = Gravity.CENTER;
        infoParams.topMargin = 20;

        continueButton = new Button(this);
        continueButton.setPadding(20, 15, 20, 5);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setText(R.string.ime_setting_continue);
        continueButton.setTextSize(22);
        continueButton.setTextColor(getResources().getColor(R.color.white));
        continueButton.setBackgroundResource(R.drawable.button_box_selector);
        layout.addView(continueButton);

        LinearLayout.LayoutParams paramsOfButton = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        // The button is a fifth of the screen width, for example 384 px on a 1920 px screen.
        paramsOfButton.width = (int)(screenWidth * 0.2);
        paramsOfButton.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramsOfButton.gravity = Gravity.CENTER;
        paramsOfButton.topMargin = 30;
        // This call sets all four margins, so the top margin ends at 20 and the side margins at
        // 10.
        paramsOfButton.setMargins(10, 20, 10, 20);
        // ImeSettingClickListener receives this activity as its parent.
        continueButton.setOnClickListener(new ImeSettingClickListener(this));
    }

    @Override
    protected void onResume() {
        // 返回此页面时，如果 ime 已被选中，则提示并关闭此页面
        if(SystemInfo.isDefaultInputMethod(this, getResources().getString(R.string.ime_name))) {
            // finish() only schedules teardown, so super.onResume below still runs in this same
            // call.
            Toast.makeText(this, R.string.gamepad_setting_install_ime, Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onResume();
    }
}
