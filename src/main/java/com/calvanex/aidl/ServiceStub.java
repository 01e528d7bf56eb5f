/*
 * Server side of a Binder interface under the descriptor com.calvanex.aidl.OPD_Service.
 * asInterface gives callers either the in-process implementation or a proxy over a remote binder.
 * onTransact unpacks incoming parcels for codes 1 to 10 and calls the matching abstract
 * IOpdService method, which a concrete subclass supplies. Each code reads its arguments in a fixed
 * order, so whoever writes the parcel must use the same codes and the same order.
 */
package com.calvanex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class ServiceStub extends Binder implements IOpdService {
    
	/**
	 * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
	 * yields the object itself and calls skip parceling; otherwise a ServiceProxy wraps the
	 * binder.
	 */
	public static IOpdService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder
				.queryLocalInterface("com.calvanex.aidl.OPD_Service");
		if ((iface != null) && ((iface instanceof IOpdService))) {
			return (IOpdService) iface;
		}
		return new ServiceProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
	{
		
	    switch (code) 
	    {
	    // Answers the descriptor query that Binder uses to identify the interface.
	    case INTERFACE_TRANSACTION:
			reply.writeString("com.calvanex.aidl.OPD_Service");
			break;
	    case 1:
	    	// Each case first checks that the caller wrote the same descriptor token, so a
	    	// mismatch throws before any argument is read.
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	IBinder callbackBinder = data.readStrongBinder();
	    	IOpdServiceCallback cb;
	    	// A callback from this process is used directly, one from another process is wrapped
	    	// in ServiceCallbackProxy, and a null binder registers null.
	    	if (callbackBinder == null) {
	    		cb = null;
	    	} else {
	    		IInterface callbackIface = callbackBinder.queryLocalInterface("com.calvanex.aidl.OPD_ServiceCallback");
	    		if ((callbackIface != null) && (callbackIface instanceof IOpdServiceCallback)) {
	    			cb = (IOpdServiceCallback) callbackIface;
	    		} else {
	    			cb = new ServiceCallbackProxy(callbackBinder);
	    		}
	    	}
  	    	registerCallback(cb);
	    	reply.writeNoException();
    		break;

	    case 2:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	unregisterCallback(data.readInt());
	    	reply.writeNoException();
    		break;

	    case 3:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	List<String> excludePaths = data.createStringArrayList();
	    	List<String> excludeNames = data.createStringArrayList();
	    	int minDev = data.readInt();
	    	int maxDev = data.readInt();
	    	setDeviceFilter(excludePaths, excludeNames, minDev, maxDev);
	    	reply.writeNoException();
    		break;

	    case 4:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	setClientWorkMode(data.readInt(), data.readInt());
	    	reply.writeNoException();
    		break;

	    case 5:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	sendAxisEvent(data.readInt(), data.readInt(), data.readFloat(), data.readFloat());
	    	reply.writeNoException();
	    	break;
	    	
	    case 6:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	sendAxisValue(data.readInt(), data.readInt(), data.readFloat());
	    	reply.writeNoException();
	    	break;

	    case 7:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	String key = data.readString();
	    	// Booleans travel as ints: 0 is false and any other value, such as 1 or -1, is true.
	    	boolean value = data.readInt() == 0 ? false : true;
	    	setRemoteSetting(key, value);
	    	reply.writeNoException();
	    	break;
	    	
	    case 8:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	boolean result = getRemoteSetting(data.readString());
	    	// The no-exception header must precede the result, because the reading side checks for
	    	// an exception before it reads the int.
	    	reply.writeNoException();
	    	reply.writeInt(result ? 1 : 0);
	    	break;

	    case 9:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	setRemoteDeviceMode(data.readInt(), data.readInt());
	    	reply.writeNoException();
    		break;

	    case 10:
	    	data.enforceInterface("com.calvanex.aidl.OPD_Service");
	    	release();
	    	reply.writeNoException();
    		break;

	    default:
	    	return super.onTransact(code, data, reply, flags);
	    }
	    return true;
    }
	
}
