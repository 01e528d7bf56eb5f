/*
 * Stand-in for the gamepad service app com.calvanex.devicemanagementservice (the device
 * management service that the gamepad SDK, com.calvanex.api.OpdAgent, binds to), an outside app
 * that is not rebuilt here. It is the service's binder: it decodes the SDK's calls through
 * com.calvanex.aidl.ServiceStub, keeps each client's callback under the id it answers
 * onRegistered with, keeps the remote settings, records the clients' work modes and the device
 * modes, and fires the service's callbacks (buttons, axes, device ids, device and gamepad lists,
 * combo keys) on request. It reads no real devices.
 *
 * Under Robolectric: installPackage puts the service app in the package manager (OpdAgent.connect
 * checks for it) and registerBinder hands this binder to the bindService of OpdAgent.connect.
 */
package com.calvanex.devicemanagementservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvanex.aidl.IOpdServiceCallback;
import com.calvanex.aidl.ServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamepadServiceStandIn extends ServiceStub {

	public static final String PACKAGE = "com.calvanex.devicemanagementservice";

	private final Map<Integer, IOpdServiceCallback> clients = new LinkedHashMap<Integer, IOpdServiceCallback>();
	private final Map<Integer, Integer> workModes = new HashMap<Integer, Integer>();
	private final Map<String, Boolean> settings = new HashMap<String, Boolean>();
	private final List<int[]> deviceModes = new ArrayList<int[]>();
	private int nextClientId = 1;

	/**
	 * Installs the service app under its package with the given version name (the app checks
	 * it against "1.4.0.5").
	 */
	public static void installPackage(Application app, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Answers OpdAgent.connect's bindService (action and package of the service) with this
	 * binder; onServiceConnected follows when the main looper runs.
	 */
	public void registerBinder(Application app) {
		Intent intent = new Intent(PACKAGE);
		intent.setPackage(PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(PACKAGE, PACKAGE + ".DeviceManagementService"), this);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	// ---- calls from the SDK (through ServiceProxy and ServiceStub) ----

	@Override
	public void registerCallback(IOpdServiceCallback callback) throws RemoteException {
		int id;
		synchronized (this) {
			id = nextClientId++;
			clients.put(id, callback);
		}
		// Outside the lock: the client calls back into setClientWorkMode from onRegistered.
		callback.onRegistered(id);
	}

	@Override
	public synchronized void unregisterCallback(int clientId) {
		clients.remove(clientId);
		workModes.remove(clientId);
	}

	/** The SDK never sends a device filter; the stand-in has no devices to filter. */
	@Override
	public void setDeviceFilter(List<String> excludePaths, List<String> excludeNames, int min, int max) {
	}

	@Override
	public synchronized void setClientWorkMode(int clientId, int mode) {
		workModes.put(clientId, mode);
	}

	/** The SDK never sends axis events; the stand-in has no virtual device to move. */
	@Override
	public void sendAxisEvent(int deviceId, int action, float x, float y) {
	}

	/** The SDK never sends axis values; the stand-in has no virtual device to move. */
	@Override
	public void sendAxisValue(int deviceId, int axis, float value) {
	}

	@Override
	public synchronized void setRemoteSetting(String key, boolean value) {
		settings.put(key, value);
	}

	/** A setting never set reads false. */
	@Override
	public synchronized boolean getRemoteSetting(String key) {
		Boolean value = settings.get(key);
		return value != null && value;
	}

	@Override
	public synchronized void setRemoteDeviceMode(int mode, int value) {
		deviceModes.add(new int[] { mode, value });
	}

	/** Lets go of every client. */
	@Override
	public synchronized void release() {
		clients.clear();
		workModes.clear();
	}

	// ---- what the stand-in holds ----

	public synchronized List<Integer> getClientIds() {
		return new ArrayList<Integer>(clients.keySet());
	}

	/** The work mode the client last set, or null. */
	public synchronized Integer getClientWorkMode(int clientId) {
		return workModes.get(clientId);
	}

	/** Each setRemoteDeviceMode call in order, as {mode, value}. */
	public synchronized List<int[]> getDeviceModes() {
		return new ArrayList<int[]>(deviceModes);
	}

	// ---- callbacks to every registered client (no lock held while calling) ----

	private synchronized List<IOpdServiceCallback> callbacks() {
		return new ArrayList<IOpdServiceCallback>(clients.values());
	}

	/** A button of a device: action 0 down, 1 up. */
	public void fireButton(int deviceId, int keyCode, int action) throws RemoteException {
		long now = System.currentTimeMillis();
		for (IOpdServiceCallback cb : callbacks())
			cb.onButtonUpdate(deviceId, keyCode, action, now);
	}

	public void fireAxis(int deviceId, int action, float x, float y, float z) throws RemoteException {
		long now = System.currentTimeMillis();
		for (IOpdServiceCallback cb : callbacks())
			cb.onAxisUpdate(deviceId, action, x, y, z, now);
	}

	/** The system ids of the devices the service has matched. */
	public void fireDeviceIds(int deviceKind, int... deviceIds) throws RemoteException {
		for (IOpdServiceCallback cb : callbacks())
			cb.onDeviceIdsUpdate(deviceKind, deviceIds);
	}

	/** The devices the service knows; the arrays run in parallel, one entry per device. */
	public void fireDeviceInfo(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds) throws RemoteException {
		long now = System.currentTimeMillis();
		for (IOpdServiceCallback cb : callbacks())
			cb.onDeviceInfoUpdate(ids, names, paths, productIds, types, vendorIds, now);
	}

	/** The gamepads the service has found; the arrays run in parallel, one entry per gamepad. */
	public void fireGamepadInfo(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds) throws RemoteException {
		long now = System.currentTimeMillis();
		for (IOpdServiceCallback cb : callbacks())
			cb.onGamepadInfoUpdate(ids, names, paths, productIds, types, vendorIds, now);
	}

	/** A system combo key such as "system_combokey_mouse". */
	public void fireComboKey(String key) throws RemoteException {
		long now = System.currentTimeMillis();
		for (IOpdServiceCallback cb : callbacks())
			cb.onSystemComboKey(key, now);
	}
}
