/*
 * Settings panel that inflates setting_layout into itself and centers it at about half the screen
 * width and two fifths of its height. Every constructor runs initViews. That method picks a base
 * text size from screen density and height and applies it to the row labels. The version, about
 * and button text get a size 7 sp smaller, and the app version name is filled in. The
 * check-version, auto-setting, super-setting and about controls share one click listener and one
 * focus listener, both built with this layout. A Handler passed to setHandler is kept in the
 * package-visible handler field.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.commonlibrary.util.SystemInfo;

public class SettingLayout extends RelativeLayout {

	private RelativeLayout contentLayout;

	TextView versionNameText;

	TextView checkVersionText, gamepadText, aboutText;
	Button autoSettingButton, superSettingButton;

	private int screenWidth, screenHeight;

	Handler handler;
	@SuppressWarnings("unused")
	public static final String TAG = SettingLayout.class.getSimpleName();
	static final int dimTextColor = Color.rgb(166, 166, 166);
	static final int brightTextColor = Color.rgb(241, 241, 241);
	Context context;

	public SettingLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SettingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Like the listener fields below, this flag is set right after super() and before initViews
	 * runs.
	 */
	public boolean checkingVersion = false;

	private void initViews() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		int dpi = ScreenUtil.getScreenDpi(context);
		// The base size stays 22 for densities strictly between high (240) and xhigh (320), since
		// no branch below matches them.
		int sizeSp = 22;

		// pick the text size from screen density and height
		if (dpi == DisplayMetrics.DENSITY_DEFAULT) {
			sizeSp = 24;
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			// Densities up to 240, other than 160, use 22 on screens taller than 720 px and 18
			// otherwise. For example, 240 dpi at 720 px gives 18.
			if (screenHeight > 720) {
				sizeSp = 22;
			} else {
				sizeSp = 18;
			}
		} else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
			// At exactly 320 dpi the taller screens get the smaller size: 16 above 720 px, and 18
			// at 720 px or less.
			if (screenHeight > 720) {
				sizeSp = 16;
			} else {
				sizeSp = 18;
			}
		} else if (dpi > DisplayMetrics.DENSITY_XHIGH) {
			// Above 320 dpi, a height of 1080 px or more gives 20 and anything shorter gives 16.
			// For example, 480 dpi at 1080 px gives 20.
			if (screenHeight < 1080) {
				sizeSp = 16;
			} else if (screenHeight >= 1080) {
				sizeSp = 20;
			} else {
				sizeSp = 22;
			}
		}

		contentLayout = (RelativeLayout) inflate(context,
				R.layout.setting_layout, null);

		addView(contentLayout);
		// The params are read after addView because the view was inflated without a parent. It
		// only receives RelativeLayout params once it is added here.
		RelativeLayout.LayoutParams params = (LayoutParams) contentLayout
				.getLayoutParams();
		// On a 1920x1080 screen this gives a 999x420 panel with a 460 px left margin.
		params.width = (int) (screenWidth * .5208);
		params.height = (int) (screenHeight * .3889);
		params.leftMargin = (int) (screenWidth * .2396);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout checkversion = (RelativeLayout) contentLayout
				.findViewById(R.id.setting_checkversion);
		checkVersionText = (TextView) contentLayout
				.findViewById(R.id.setting_checkversion_text);
		gamepadText = (TextView) contentLayout
				.findViewById(R.id.setting_gamepad_text);
		aboutText = (TextView) contentLayout
				.findViewById(R.id.setting_about_text);

		TextView versionText = (TextView) contentLayout.findViewById(R.id.setting_version);
		TextView aboutMeText = (TextView) contentLayout.findViewById(R.id.setting_about_me);

		// TextView.setTextSize(float) works in sp. Secondary text is 7 sp below the base, so a
		// base of 22 gives 15.
		versionText.setTextSize(sizeSp - 7);
		checkVersionText.setTextSize(sizeSp);
		gamepadText.setTextSize(sizeSp);
		aboutText.setTextSize(sizeSp);
		aboutMeText.setTextSize(sizeSp - 7);

		versionNameText = (TextView) contentLayout
				.findViewById(R.id.setting_version_name);
		// The version name is looked up once and cached in the application-wide field. Later
		// panels reuse the cached value.
		if (TextUtils.isEmpty(JalroMexApplication.appVersionName)) {
			JalroMexApplication.appVersionName = SystemInfo.getAppVersionName(context,
					context.getPackageName());
		}
		versionNameText.setText(JalroMexApplication.appVersionName);
		versionNameText.setTextSize(sizeSp - 7);

		autoSettingButton = (Button) contentLayout.findViewById(R.id.setting_gamepad_autosetting);
		autoSettingButton.setTextSize(sizeSp - 7);
		superSettingButton = (Button) contentLayout.findViewById(R.id.setting_gamepad_supersetting);
		superSettingButton.setTextSize(sizeSp - 7);

		RelativeLayout about = (RelativeLayout) contentLayout
				.findViewById(R.id.setting_about);

		// The same listener objects serve all four controls, so they must tell the controls apart
		// by the view they receive.
		checkversion.setOnClickListener(clickListener);
		autoSettingButton.setOnClickListener(clickListener);
		superSettingButton.setOnClickListener(clickListener);
		about.setOnClickListener(clickListener);

		checkversion.setOnFocusChangeListener(focusListener);
		autoSettingButton.setOnFocusChangeListener(focusListener);
		superSettingButton.setOnFocusChangeListener(focusListener);
		about.setOnFocusChangeListener(focusListener);

	}

	/**
	 * Field initializers run right after super() and before the constructor body. Both listeners
	 * therefore exist by the time initViews registers them.
	 */
	private View.OnFocusChangeListener focusListener = new SettingFocusListener(this);

	private View.OnClickListener clickListener = new SettingClickListener(this);

	/**
	 * Stored as is with no null check, so a panel without a handler keeps null in this field.
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
