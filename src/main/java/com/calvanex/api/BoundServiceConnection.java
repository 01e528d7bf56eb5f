/*
 * Connects Android service binding to OpdAgent: it stores or clears the agent's remote interface,
 * registers the agent's callback and reports connect-state events.
 */
package com.calvanex.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvanex.aidl.ServiceStub;
import com.calvanex.api.b.ConnectStateEvent;

final class BoundServiceConnection implements ServiceConnection {

	final OpdAgent agent;

	BoundServiceConnection(OpdAgent agent) {
		this.agent = agent;
	}

	@Override
	public final void onServiceConnected(ComponentName name,	IBinder service) {

		this.agent.remoteService = ServiceStub.asInterface(service);
		try {
			// The assignment above has to come first, because ServiceCallbackImpl.onRegistered
			// calls through agent.remoteService.
			this.agent.remoteService.registerCallback(this.agent.serviceCallback);
			this.agent.notifyConnectState(new ConnectStateEvent(16385, System.currentTimeMillis()));
		}
		catch (RemoteException e) {
			this.agent.handleRemoteException(e);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.agent.remoteService = null;
		// Reports the same state code that OpdAgent.handleRemoteException sends.
		this.agent.notifyConnectState(new ConnectStateEvent(16384, System.currentTimeMillis()));
	}

}
