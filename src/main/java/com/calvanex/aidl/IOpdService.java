/*
 * Lists the calls a client makes on the OPD service. ServiceProxy hard-codes each call's
 * transaction number and argument order, so adding, removing or changing a method here means
 * changing its code there too, on both sides of the binder.
 */
package com.calvanex.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Calls a client makes on the OPD service ("com.calvanex.aidl.OPD_Service"); ServiceStub decodes
 * them as transactions 1 to 10 in this order.
 */
public interface IOpdService extends IInterface {

	void registerCallback(IOpdServiceCallback callback) throws RemoteException;

	void unregisterCallback(int clientId) throws RemoteException;

	void setDeviceFilter(List<String> excludePaths, List<String> excludeNames, int min, int max) throws RemoteException;

	void setClientWorkMode(int clientId, int mode) throws RemoteException;

	void sendAxisEvent(int deviceId, int action, float x, float y) throws RemoteException;

	void sendAxisValue(int deviceId, int axis, float value) throws RemoteException;

	void setRemoteSetting(String key, boolean value) throws RemoteException;

	boolean getRemoteSetting(String key) throws RemoteException;

	void setRemoteDeviceMode(int mode, int value) throws RemoteException;

	void release() throws RemoteException;
}
