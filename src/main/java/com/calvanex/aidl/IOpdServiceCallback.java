/*
 * Lists the calls the OPD service makes back on each registered client. ServiceCallbackProxy sends
 * them with hard-coded codes 1 to 11, and ServiceCallbackStub dispatches on the same numbers,
 * reading arguments in the order they are declared here; both classes must change together with
 * this interface.
 */
package com.calvanex.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls the OPD service makes back on a registered client
 * ("com.calvanex.aidl.OPD_ServiceCallback"); ServiceCallbackStub decodes them as transactions 1 to
 * 11 in this order.
 */
public interface IOpdServiceCallback extends IInterface {

	void onRegistered(int clientId) throws RemoteException;

	void onDeviceIdsUpdate(int deviceKind, int[] deviceIds) throws RemoteException;

	/**
	 * Arrives as six separately sized arrays and a timestamp; each array is rebuilt on its own, so
	 * nothing in the transport checks that their lengths match.
	 */
	void onDeviceInfoUpdate(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds, long timestamp) throws RemoteException;

	void onAxisUpdate(int deviceId, int action, float x, float y, float z, long timestamp) throws RemoteException;

	void onAxisEvent(int deviceId, int action, int axis, float x, float y, long timestamp) throws RemoteException;

	void onButtonUpdate(int deviceId, int keyCode, int action, long timestamp) throws RemoteException;

	void onPhysicalDeviceState(int deviceId, String info, int state, long timestamp) throws RemoteException;

	void onGamepadInfoUpdate(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds, long timestamp) throws RemoteException;

	void onSystemKeyRelease(String key, long timestamp) throws RemoteException;

	void onRemoteEvent(String key, String value, long arg, long timestamp) throws RemoteException;

	void onSystemComboKey(String key, long timestamp) throws RemoteException;
}
