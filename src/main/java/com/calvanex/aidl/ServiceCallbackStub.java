package com.calvanex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder for the service's callbacks: unpacks each numbered transaction from the
 * parcel, in the order ServiceCallbackProxy wrote it, and calls the method of the same meaning.
 * It attaches no local interface, so the service always reaches it through a proxy, as it does
 * from its own process.
 */
public abstract class ServiceCallbackStub extends Binder implements IOpdServiceCallback {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString("com.calvanex.aidl.OPD_ServiceCallback");
			return true;
		}
		if (code < 1 || code > 11) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface("com.calvanex.aidl.OPD_ServiceCallback");
		switch (code) {
		case 1:
			onRegistered(data.readInt());
			break;
		case 2:
			onDeviceIdsUpdate(data.readInt(), data.createIntArray());
			break;
		case 3:
			onDeviceInfoUpdate(data.createIntArray(), data.createStringArray(), data.createStringArray(),
					data.createIntArray(), data.createIntArray(), data.createIntArray(), data.readLong());
			break;
		case 4:
			onAxisUpdate(data.readInt(), data.readInt(), data.readFloat(), data.readFloat(), data.readFloat(), data.readLong());
			break;
		case 5:
			onAxisEvent(data.readInt(), data.readInt(), data.readInt(), data.readFloat(), data.readFloat(), data.readLong());
			break;
		case 6:
			onButtonUpdate(data.readInt(), data.readInt(), data.readInt(), data.readLong());
			break;
		case 7:
			onPhysicalDeviceState(data.readInt(), data.readString(), data.readInt(), data.readLong());
			break;
		case 8:
			onGamepadInfoUpdate(data.createIntArray(), data.createStringArray(), data.createStringArray(),
					data.createIntArray(), data.createIntArray(), data.createIntArray(), data.readLong());
			break;
		case 9:
			onSystemKeyRelease(data.readString(), data.readLong());
			break;
		case 10:
			onRemoteEvent(data.readString(), data.readString(), data.readLong(), data.readLong());
			break;
		case 11:
			onSystemComboKey(data.readString(), data.readLong());
			break;
		}
		reply.writeNoException();
		return true;
	}
}
