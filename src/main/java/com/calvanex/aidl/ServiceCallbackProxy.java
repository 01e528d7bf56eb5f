/*
 * Turns each IOpdServiceCallback call into one binder transaction on the client's binder. start
 * opens a parcel headed by the callback interface token, each method appends its arguments in
 * declaration order, and call sends it under the method's code, 1 to 11, then recycles both
 * parcels. ServiceCallbackStub checks the token and reads the arguments back in the same order, so
 * any change to an argument list or its order must be made on both sides together. An exception
 * the client reports in its reply is rethrown here by readException.
 */
package com.calvanex.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of a client's callback: writes each callback into a parcel in the order
 * ServiceCallbackStub reads it and sends it through the client's binder.
 */
final class ServiceCallbackProxy implements IOpdServiceCallback {

	private final IBinder remote;

	ServiceCallbackProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private static Parcel start() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.calvanex.aidl.OPD_ServiceCallback");
		return data;
	}

	private void call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Flags 0 makes this a two-way call, so the calling thread waits until the client's
			// onTransact returns and a reply is written.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels go back to the pool on success and on failure alike; a caller must not
			// touch data after call returns.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onRegistered(int clientId) throws RemoteException {
		Parcel data = start();
		data.writeInt(clientId);
		call(1, data);
	}

	@Override
	public void onDeviceIdsUpdate(int deviceKind, int[] deviceIds) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceKind);
		// writeIntArray records the length first, -1 for null, which createIntArray on the other
		// side uses to rebuild the array or null.
		data.writeIntArray(deviceIds);
		call(2, data);
	}

	@Override
	public void onDeviceInfoUpdate(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds, long timestamp) throws RemoteException {
		Parcel data = start();
		// Six arrays, each with its own length, then the timestamp; the stub reads them in exactly
		// this order.
		data.writeIntArray(ids);
		data.writeStringArray(names);
		data.writeStringArray(paths);
		data.writeIntArray(productIds);
		data.writeIntArray(types);
		data.writeIntArray(vendorIds);
		data.writeLong(timestamp);
		call(3, data);
	}

	@Override
	public void onAxisUpdate(int deviceId, int action, float x, float y, float z, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		data.writeInt(action);
		data.writeFloat(x);
		data.writeFloat(y);
		data.writeFloat(z);
		data.writeLong(timestamp);
		call(4, data);
	}

	@Override
	public void onAxisEvent(int deviceId, int action, int axis, float x, float y, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		data.writeInt(action);
		data.writeInt(axis);
		data.writeFloat(x);
		data.writeFloat(y);
		data.writeLong(timestamp);
		call(5, data);
	}

	@Override
	public void onButtonUpdate(int deviceId, int keyCode, int action, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		data.writeInt(keyCode);
		data.writeInt(action);
		data.writeLong(timestamp);
		call(6, data);
	}

	@Override
	public void onPhysicalDeviceState(int deviceId, String info, int state, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeInt(deviceId);
		// writeString accepts null, and readString on the stub side gives null back.
		data.writeString(info);
		data.writeInt(state);
		data.writeLong(timestamp);
		call(7, data);
	}

	@Override
	public void onGamepadInfoUpdate(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int[] vendorIds, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeIntArray(ids);
		data.writeStringArray(names);
		data.writeStringArray(paths);
		data.writeIntArray(productIds);
		data.writeIntArray(types);
		data.writeIntArray(vendorIds);
		data.writeLong(timestamp);
		call(8, data);
	}

	@Override
	public void onSystemKeyRelease(String key, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeString(key);
		data.writeLong(timestamp);
		call(9, data);
	}

	@Override
	public void onRemoteEvent(String key, String value, long arg, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeString(key);
		data.writeString(value);
		data.writeLong(arg);
		data.writeLong(timestamp);
		call(10, data);
	}

	@Override
	public void onSystemComboKey(String key, long timestamp) throws RemoteException {
		Parcel data = start();
		data.writeString(key);
		data.writeLong(timestamp);
		call(11, data);
	}
}
