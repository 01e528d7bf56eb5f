package com.calvanex.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvanex.aidl.ServiceStub;
import com.calvanex.api.b.ConnectStateEvent;

/**
 * Stores the service proxy on bind, registers the agent's callback and reports the connection
 * state.
 */
final class BoundServiceConnection implements ServiceConnection {

	final OpdAgent agent;

	BoundServiceConnection(OpdAgent paramCalvanexAgent) {
		this.agent = paramCalvanexAgent;
	}

	@Override
	public final void onServiceConnected(ComponentName paramComponentName,	IBinder paramIBinder) {

		this.agent.remoteService = ServiceStub.asInterface(paramIBinder);
		try {
			// The client id comes later through onRegistered; until then clientId stays 0.
			this.agent.remoteService.registerCallback(this.agent.serviceCallback);
			ConnectStateEvent localOPD_ServiceConnectState = new ConnectStateEvent(16385, System.currentTimeMillis());
			this.agent.notifyConnectState(localOPD_ServiceConnectState);
		}
		catch (RemoteException localRemoteException) {
			this.agent.handleRemoteException(localRemoteException);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName paramComponentName) {
		// Clearing the proxy makes the agent's calls into no-ops until the service binds again.
		this.agent.remoteService = null;
		ConnectStateEvent localOPD_ServiceConnectState = new ConnectStateEvent(16384, System.currentTimeMillis());
		this.agent.notifyConnectState(localOPD_ServiceConnectState);
	}

}
