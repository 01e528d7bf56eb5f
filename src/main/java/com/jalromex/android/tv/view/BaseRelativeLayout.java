/*
 * Provides a screen shell inflated from one layout: a logo area, a status bar with gamepad,
 * Bluetooth and Wi-Fi icons and a clock, a content area for other views, a bottom strip and a
 * loading overlay with a rotating image. initLayout, run by every constructor, finds these views
 * and sizes them as fractions of the screen so the shell scales with resolution. The public
 * methods then only swap icons, set text, toggle visibility or add children.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;

public class BaseRelativeLayout extends RelativeLayout {
	private Context context;
	private int screenHeight;
	private int screenWidth;
	private RelativeLayout rootLayout;
	private RelativeLayout statusLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout logoLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout loadingLayout;
	private ImageView gamepadIcon;
	private ImageView bluetoothIcon;
	private ImageView wifiIcon;
	private ImageView bottomImage;
	private ImageView loadingImage;
	private ImageView logoImage;
	private TextView timeText;
	private TextView loadingText;
	private int logoHeight;
	private int logoWidth;
	private int statusHeight;
	private int statusWidth;
	private int bottomHeight;
	private int bottomWidth;
	private Animation loadingAnimation;

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	public BaseRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	/**
	 * Logo and status areas each take half the width and a tenth of the height, the bottom strip
	 * the full width and a tenth of the height; on 1920 by 1080 that is 960 by 108 and 1920 by
	 * 108.
	 */
	private void initLayout() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);

		logoWidth = (int)(0.5*screenWidth);
		logoHeight = (int)(0.1*screenHeight);
		statusWidth = (int)(0.5*screenWidth);
		statusHeight = (int)(0.1*screenHeight);
		bottomWidth = screenWidth;
		bottomHeight = (int)(0.1*screenHeight);

		rootLayout = (RelativeLayout) inflate(context, R.layout.base_layout,
				null);
		this.addView(rootLayout);

		logoLayout = (RelativeLayout) rootLayout.findViewById(R.id.base_logo);
		statusLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.base_status);
		contentLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.base_content);
		bottomLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.base_bottom);
		logoImage = (ImageView) rootLayout.findViewById(R.id.base_logo_img);
		gamepadIcon = (ImageView) rootLayout.findViewById(R.id.status_gamepad);
		bluetoothIcon = (ImageView) rootLayout
				.findViewById(R.id.status_bluetooth);
		wifiIcon = (ImageView) rootLayout.findViewById(R.id.status_wifi);
		timeText = (TextView) rootLayout.findViewById(R.id.status_time);
		bottomImage = (ImageView) rootLayout
				.findViewById(R.id.base_bottom_img);
		loadingImage = (ImageView) rootLayout
				.findViewById(R.id.main_loading_img);
		loadingText = (TextView) rootLayout
				.findViewById(R.id.main_loading_text);
		loadingLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.main_loading_layout);
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		loadingImage.setAnimation(loadingAnimation);
		LayoutParams params = (LayoutParams) logoLayout.getLayoutParams();
		params.width = logoWidth;
		params.height = logoHeight;

		params = (LayoutParams) statusLayout.getLayoutParams();
		params.width = statusWidth;
		params.height = statusHeight;

		params = (LayoutParams) bottomLayout.getLayoutParams();
		params.width = bottomWidth;
		params.height = bottomHeight;
		
		// These images take their height from the screen height and derive width and left margin
		// from it; at 1080 high the bottom image is 710 by 50 with a 68 margin, and the logo image
		// 309 by 54 with a 68 margin.
		int bottomImageHeight = (int)(0.0463*screenHeight);
		params = (LayoutParams) bottomImage.getLayoutParams();
		params.width = (int)(bottomImageHeight * 14.2);
		params.height = bottomImageHeight;
		params.leftMargin = (int) (params.height*1.36);
		
		int logoImageHeight = (int)(0.05*screenHeight);
		params = (LayoutParams) logoImage.getLayoutParams();
		params.width = (int)(logoImageHeight* 5.74);
		params.height = logoImageHeight;
		params.leftMargin = (int) (logoImageHeight*1.26);
		
		// At 1080 pixels high the status icons are 40 by 30 with 16-pixel right margins, and the
		// clock gets a 66-pixel right margin.
		int sImageHeight = (int)(0.0287*screenHeight);
		int sImageWidth =(int)(sImageHeight*1.355);
		// The clock stays at 12sp unless the screen is medium density and taller than 480 or high
		// density and taller than 720 (20sp), or extra-high density and taller than 720 (18sp).
		int textSize = 12;	
		if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_MEDIUM) {
			if (screenHeight > 480)
				textSize = 20;
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_HIGH) {
			if (screenHeight > 720) {
				textSize = 20;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight > 720) {
				textSize = 18;
			}
		}
		
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		
		
		params = (LayoutParams) gamepadIcon.getLayoutParams();
		params.width =sImageWidth ;
		params.height = sImageHeight;
		params.rightMargin =(int) (sImageWidth *0.4) ;
		
		params = (LayoutParams) bluetoothIcon.getLayoutParams();
		params.width = sImageWidth;
		params.height = sImageHeight;
		params.rightMargin =(int) (sImageWidth *0.4);
		
		params = (LayoutParams) wifiIcon.getLayoutParams();
		params.width =sImageWidth;
		params.height = sImageHeight;
		params.rightMargin =(int) (sImageWidth *0.4);
		
		params = (LayoutParams) timeText.getLayoutParams();
		params.rightMargin =(int) (sImageHeight *2.2);
	}

	public final void clearContent() {
		contentLayout.removeAllViews();
	}

	/**
	 * addView comes first because it gives a view without parameters RelativeLayout ones, which
	 * are then widened to fill the content area.
	 */
	public final void addContent(View view) {
		contentLayout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * A null message shows as empty text, and bringToFront puts the overlay above its sibling
	 * views.
	 */
	public final void showLoading(String message) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.bringToFront();
		loadingLayout.invalidate();
		loadingText.setText(message == null ? "" : message);
		loadingAnimation.start();
	}

	/**
	 * GONE takes the overlay out of layout, while the hide methods below use INVISIBLE, which
	 * keeps the hidden area's space so the other regions do not shift.
	 */
	public final void hideLoading() {
		loadingAnimation.cancel();
		loadingLayout.setVisibility(GONE);
	}

	public final void hideBottom() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	public final void setGamepadState(boolean on) {
		if (on) {
			gamepadIcon.setImageResource(R.drawable.base_gamepad_on);
		} else {
			gamepadIcon.setImageResource(R.drawable.base_gamepad_off);

		}
	}

	/**
	 * The background goes to the inflated root layout, not to this view itself.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		rootLayout.setBackgroundResource(resid);
	}

	public final void setBluetoothState(boolean on) {
		if (on) {
			bluetoothIcon.setImageResource(R.drawable.base_bluetooth_on);
		} else {
			bluetoothIcon.setImageResource(R.drawable.base_bluetooth_off);

		}
	}

	public final void hideStatus() {
		statusLayout.setVisibility(View.INVISIBLE);
	}

	public final void setTime(String time) {
		timeText.setText(time);
	}

	public final void hideLogo() {
		logoLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike addContent, leaves the view's parameters as they are.
	 */
	public final void addToRoot(View view) {
		rootLayout.addView(view);
	}

	public final void setWifiState(boolean on) {
		if (on) {
			wifiIcon.setImageResource(R.drawable.base_wifi_on);
		} else {
			wifiIcon.setImageResource(R.drawable.base_wifi_off);

		}
	}

	/**
	 * bringToFront changes the drawing order of the root's children; invalidating the root redraws
	 * them in that order.
	 */
	public final void bringBottomToFront() {
		bottomLayout.bringToFront();
		rootLayout.invalidate();
	}
}
