/*
 * Turns each IOpdService call into one binder transaction on the service's binder, the mirror of
 * ServiceCallbackProxy in the opposite direction. start writes the service's interface token, each
 * method adds its arguments in declaration order, and call sends them under codes 1 to 10. call
 * recycles the request parcel itself but hands the reply back, so every method recycles the reply;
 * getRemoteSetting reads its result from it first.
 */
package com.calvanex.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the OPD service: writes each call into a parcel in the order ServiceStub reads
 * it and sends it through the service's binder.
 */
final class ServiceProxy implements IOpdService {

	private final IBinder remote;

	ServiceProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Sends one call; data holds the token and arguments. Returns the reply, positioned after its
	 * no-exception header; the caller recycles it.
	 */
	private Parcel call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Two-way call (flags 0): it returns after the service has run the method and written
			// the reply, and readException rethrows any exception the service reported.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
		}
		return reply;
	}

	private static Parcel start() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.calvanex.aidl.OPD_Service");
		return data;
	}

	@Override
	public void registerCallback(IOpdServiceCallback callback) throws RemoteException {
		Parcel data = start();
		// A null callback is sent as a null binder rather than failing here.
		data.writeStrongBinder(callback == null ? null : callback.asBinder());
		call(1, data).recycle();
	}

	@Override
	public void unregisterCallback(int clientId) throws RemoteException {
		Parcel data = start();
		data.writeInt(clientId);
		call(2, data).recycle();
	}

	@Override
	public void setDeviceFilter(List<String> excludePaths, List<String> excludeNames, int min, int max) throws RemoteException {
		Parcel data = start();
		data.writeStringList(excludePaths);
		data.writeStringList(excludeNames);
		data.writeInt(min);
		data.writeInt(max);
		call(3, data).recycle();
	}

	@Override
	public void setClientWorkMode(int clientId, int mode) throws RemoteException {
		Parcel data = start();
		data.writeInt(clientId);
		data.writeInt(mode);
		call(4, data).recycle();
	}

	@Override
	public void sendAxisEvent(int deviceId, int action, float x, float y) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		data.writeInt(action);
		data.writeFloat(x);
		data.writeFloat(y);
		call(5, data).recycle();
	}

	@Override
	public void sendAxisValue(int deviceId, int axis, float value) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		data.writeInt(axis);
		data.writeFloat(value);
		call(6, data).recycle();
	}

	@Override
	public void setRemoteSetting(String key, boolean value) throws RemoteException {
		Parcel data = start();
		data.writeString(key);
		// Booleans travel as ints, 1 for true and 0 for false.
		data.writeInt(value ? 1 : 0);
		call(7, data).recycle();
	}

	@Override
	public boolean getRemoteSetting(String key) throws RemoteException {
		Parcel data = start();
		data.writeString(key);
		Parcel reply = call(8, data);
		// Any non-zero int counts as true, so a reply of 2 still gives true.
		boolean value = reply.readInt() != 0;
		reply.recycle();
		return value;
	}

	@Override
	public void setRemoteDeviceMode(int mode, int value) throws RemoteException {
		Parcel data = start();
		data.writeInt(mode);
		data.writeInt(value);
		call(9, data).recycle();
	}

	@Override
	public void release() throws RemoteException {
		// No arguments: the parcel holds only the interface token.
		call(10, start()).recycle();
	}
}
