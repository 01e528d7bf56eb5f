/*
 * Runs a gamepad settings panel: it shows whether the app's input method is the default, whether
 * the Bluetooth adapter is on, three connection check icons and the auto-reconnect label. The
 * connection and reconnect values are stored settings read through OpdAgent. initView reads and
 * shows everything once; setConnected(true) reads the stored settings again, and refreshImeState
 * and refreshBluetoothState each update one row. Every clickable row and button shares one
 * GamePadSettingClickListener.
 */
package com.jalromex.android.tv.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.util.SystemInfo;

public class GamePadSettingLayout extends LinearLayout {
	public static final String TAG = GamePadSettingLayout.class.getSimpleName();
	
	private LinearLayout settingLayout;
	private RelativeLayout imeItem;
	private RelativeLayout bluetoothItem;
	
	boolean imeEnabled = false;
	/**
	 * Starts false and is set only by refreshBluetoothState, so the Bluetooth row shows off until
	 * that method runs.
	 */
	boolean bluetoothOn = false;
	boolean usbConnected = false;
	boolean bluetoothConnected = false;
	boolean wifiConnected = false;
	boolean autoReconnect = false;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * One listener for all six clickable views, so it must tell them apart by the view it
	 * receives.
	 */
	private OnClickListener clickListener = new GamePadSettingClickListener(this);
	
	Context context;
	
	boolean ready;
	
	public GamePadSettingLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public GamePadSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public GamePadSettingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	/**
	 * button must be a Button or the cast throws. setBounds is needed because setCompoundDrawables
	 * draws using the drawable's own bounds, and without them the icon would not show; it goes on
	 * the right side.
	 */
	final void setCheckIcon(View button, boolean checked) {
		Resources res = getResources();
		Drawable drawable = res.getDrawable(checked ? R.drawable.check_on : R.drawable.check_off);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		((Button)button).setCompoundDrawables(null, null, drawable, null);
	}
	
	final synchronized void setBluetoothEnabled(boolean enabled) {
		// getDefaultAdapter returns null on devices without Bluetooth, and then this does nothing;
		// the method is synchronized so enable and disable calls from different threads do not
		// overlap.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter!=null){
		if(enabled){
			adapter.enable();
		}else{
			adapter.disable();
		}
		}
	}
	
	private void initView() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		// Compares the default input method with the ime_name string resource.
		imeEnabled = SystemInfo.isDefaultInputMethod(context, getResources().getString(R.string.ime_name));
		// The connection flags are read here and again by setConnected once the service is bound;
		// the check icons show these stored values, not the live connection.
		autoReconnect = OpdAgent.getInstance().getRemoteSetting2("setting_connect");
		usbConnected = OpdAgent.getInstance().getRemoteSetting2("setting_usbconnect");
		wifiConnected = OpdAgent.getInstance().getRemoteSetting2("setting_wificonnect");
		bluetoothConnected = OpdAgent.getInstance().getRemoteSetting2("setting_bluetoothconnect");
		
		settingLayout = (LinearLayout)LinearLayout.inflate(context, R.layout.gamepad_setting_layout, null);
		this.addView(settingLayout);
		
		LinearLayout.LayoutParams settingLayoutParams = (LinearLayout.LayoutParams)settingLayout.getLayoutParams();
		// Example at 1920x1080: the panel is 999 by 420 with a left margin of 460.
		settingLayoutParams.width = (int)(screenWidth*0.5208f);
		settingLayoutParams.height = (int)(screenHeight*0.38890);
		settingLayoutParams.leftMargin = (int)(screenWidth*0.2396);
		settingLayoutParams.gravity = Gravity.CENTER;
		
		imeItem = (RelativeLayout)settingLayout.findViewById(R.id.gamepad_setting_ime);
		bluetoothItem = (RelativeLayout)settingLayout.findViewById(R.id.gamepad_setting_bluetooth);
		((TextView)bluetoothItem.findViewById(R.id.setting_active)).setText(bluetoothOn ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
		
		Button wifiButton = (Button)settingLayout.findViewById(R.id.gamepad_setting_connect_wifi);
		setCheckIcon(wifiButton, wifiConnected);
		Button usbButton = (Button)settingLayout.findViewById(R.id.gamepad_setting_connect_usb);
		setCheckIcon(usbButton, usbConnected);
		Button bluetoothButton = (Button)settingLayout.findViewById(R.id.gamepad_setting_connect_bluetooth);
		setCheckIcon(bluetoothButton, (bluetoothConnected));
		
		RelativeLayout reconnectItem = (RelativeLayout)settingLayout.findViewById(R.id.gamepad_setting_reconnect);
		((TextView)reconnectItem.findViewById(R.id.gamepad_setting_auto_reconnect)).setText(autoReconnect ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
		
		// The Bluetooth row and the three connection buttons are wired here; later refreshes
		// change only their labels and icons.
		imeItem.setOnClickListener(clickListener);
		bluetoothItem.setOnClickListener(clickListener);
		wifiButton.setOnClickListener(clickListener);
		usbButton.setOnClickListener(clickListener);
		bluetoothButton.setOnClickListener(clickListener);
		reconnectItem.setOnClickListener(clickListener);
	}
	
	/**
	 * Reads the default input method again, e.g. after the user returns from the system input
	 * settings, and updates only the IME row.
	 */
	public final void refreshImeState(){
		imeEnabled = SystemInfo.isDefaultInputMethod(context, getResources().getString(R.string.ime_name));
		((TextView)imeItem.findViewById(R.id.setting_active)).setText(imeEnabled ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
	}
	
	public final void setReady(boolean ready){
		this.ready = ready;
	}
	
	/**
	 * The stored flags read in initView come before the service is bound; once it is, they are read
	 * again and shown.
	 */
	public final void setConnected(boolean connected){
		// A false argument changes nothing; the previous flags and icons stay as they are.
		if(connected){
			autoReconnect = OpdAgent.getInstance().getRemoteSetting2("setting_connect");
			usbConnected = OpdAgent.getInstance().getRemoteSetting2("setting_usbconnect");
			wifiConnected = OpdAgent.getInstance().getRemoteSetting2("setting_wificonnect");
			bluetoothConnected = OpdAgent.getInstance().getRemoteSetting2("setting_bluetoothconnect");
			setCheckIcon(settingLayout.findViewById(R.id.gamepad_setting_connect_wifi), wifiConnected);
			setCheckIcon(settingLayout.findViewById(R.id.gamepad_setting_connect_usb), usbConnected);
			setCheckIcon(settingLayout.findViewById(R.id.gamepad_setting_connect_bluetooth), bluetoothConnected);
			((TextView)settingLayout.findViewById(R.id.gamepad_setting_auto_reconnect)).setText(autoReconnect ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
		}
	}
	/**
	 * Reads the live adapter state; with no adapter, the row shows off.
	 */
	public final void refreshBluetoothState(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothOn = bluetoothAdapter!=null&&bluetoothAdapter.isEnabled();
		((TextView)bluetoothItem.findViewById(R.id.setting_active)).setText(bluetoothOn ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
	}
}
