/*
 * Registers the shared KeyPressReceiver for keypress broadcasts at most once, tracked by a static
 * flag, and unregisters it again. The singleton keeps the context it was first created with;
 * contexts passed to later getInstance calls are ignored.
 */
package com.jalromex.android.tv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class KeyReceiverRegistrar {
    
    private Context context;
    
    public static KeyReceiverRegistrar instance;
    
    private static boolean registered = false;
    
    private static BroadcastReceiver receiver = new KeyPressReceiver();
    
    private KeyReceiverRegistrar(Context ctx) {
    	context = ctx;
    }
    
    public static KeyReceiverRegistrar getInstance(Context ctx) {
    	if (instance == null) {
    		instance = new KeyReceiverRegistrar(ctx);
    	}
    	
    	return instance;
    }
    
    public final void register() {
    	if (!registered) {
    		try {
    			context.registerReceiver(receiver, new IntentFilter("com.jalromex.bluetooth.keypress"));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// The flag is set even when registration threw, so a later register() does not try
    		// again.
    		registered = true;
    	}
    }
    
    public final void unregister() {
    	if (context != null && registered) {
    		try {
    			context.unregisterReceiver(receiver);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		registered = false;
    	}
    }
}
