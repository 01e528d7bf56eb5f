/*
 * Process-wide client for the device management service: it binds to the service, keeps tables
 * that map Android and service device ids to controller indexes, and routes device events into the
 * active work mode. init2 must run first, because it sets the context and service package that
 * connect uses and installs the default DeviceRouter mode. connect binds through
 * BoundServiceConnection, whose callback registration leads ServiceCallbackImpl to store clientId.
 * setWorkMode swaps the event consumer and tells the service, and disconnect unregisters, releases
 * the mode and unbinds. The package-private fields are shared state that the listener and callback
 * classes read and write directly.
 */
package com.calvanex.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.RemoteException;
import android.view.InputDevice;

import com.calvanex.aidl.IOpdService;
import com.calvanex.aidl.ServiceCallbackStub;
import com.calvanex.api.b.ConnectStateEvent;
import com.calvanex.api.a.PendingTask;
import com.calvanex.api.workmode.EventDispatcher;
import com.calvanex.api.workmode.WorkMode;
import com.calvanex.api.workmode.WorkModeConfig;
import com.calvanex.api.workmode.btcursor.BtCursorWorkModeFactory;
import com.calvanex.api.workmode.touch.CursorWorkMode;
import com.calvanex.api.workmode.hid.KeyEventInjector;
import com.calvanex.api.workmode.device.DeviceRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class OpdAgent {
    /**
     * Single shared agent, created lazily by getInstance; the public constructor still allows
     * separate instances.
     */
    private static OpdAgent instance = null;
    
    private boolean logEnabled = false;
    private boolean deviceListenerEnabled;//Whether hardware listening is enabled;
    private String modeTwoKey, modeFourKey, remoteServicePackage;
    AgentEventListener eventListener;	
    AgentStateListener stateListener;
    private AgentTask agentTask;
    InputManager inputManager;
    private InputManager.InputDeviceListener deviceListener;
    private VirtualDeviceListener virtualDeviceListener;
    private OnServiceConnectStateChangeListener connectStateListener;
    AgentCallback agentCallback;
    GamepadManager gamepadManager;
    WorkMode workMode;//work mode;

    /**
     * pendingTasks feeds dispatchPendingTasks, and its entries stay in the list, so they are added
     * again to each new dispatching mode.
     */
    private ArrayList pendingEvents, pendingOutput, pendingTasks;
    /**
     * Last id array from onDeviceIdsUpdate, kept so that a repeated identical update can be
     * skipped.
     */
    int[] inputDeviceIds;
    /**
     * While true, ServiceCallbackImpl drops axis, button and physical-state updates.
     */
    boolean updatesPaused;
    DeviceInfoListener deviceInfoListener;
    /**
     * Mode number last sent to the service. It starts at 1 to match the DeviceRouter that init2
     * installs, so setWorkMode(1) does nothing until another mode has been chosen.
     */
    private int workModeValue = 1;
    /**
     * Both lists are rebuilt in place by the service callbacks and handed to their listeners as
     * the same list objects.
     */
    ArrayList deviceInfos, gamepads;
    GamepadInfoListener gamepadInfoListener;
    HashMap gamepadsByIndex;	// key is a index of device 
    HashMap systemIdToIndex;	// key is device system id, value is index of device 
    HashMap matchedIndexById;	// same as above,but this is matched 
    HashMap devicesByIndex;		// key is a index of device  same as gamepadsByIndex,but this is matched 
    
    /**
     * The service assigns clientId in onRegistered, and it addresses setClientWorkMode and
     * unregisterCallback. savedWorkMode is the mode that the mouse-hide combo key returns to.
     */
    int savedWorkMode,clientId;
    
    private ServiceConnection serviceConnection;
    ServiceCallbackStub serviceCallback;
    IOpdService remoteService;
    private Context context;
    private int needDeviceCount;
    /**
     * Combo keys toggle menuShown and buttonShown. defaultDeviceEnabled is the second constructor
     * argument for controllers made on hot-plug, in setMatchedDevices and in onDeviceIdsUpdate;
     * init2 passes false instead.
     */
    boolean menuShown, buttonShown, defaultDeviceEnabled;

    public OpdAgent()
    {
    	 this.updatesPaused   = false;
    	 this.needDeviceCount = 0;
    	 this.clientId        = 0;
    	 this.remoteService   = null;
    	 this.context         = null;
    	 this.logEnabled = false;
		 this.pendingEvents = new ArrayList();
		 this.pendingOutput = new ArrayList();
		 this.pendingTasks = new ArrayList();
		 this.menuShown = true;
		 this.buttonShown = true;
		 this.savedWorkMode = 0;
		 this.defaultDeviceEnabled = false;
		 this.deviceInfos = new ArrayList();
		 this.gamepads = new ArrayList();
		 this.gamepadsByIndex = new HashMap();
		 this.systemIdToIndex = new HashMap();
		 this.matchedIndexById = new HashMap();
		 this.devicesByIndex = new HashMap();
		 // Both binder-facing objects are created once per agent, so repeated connect calls reuse
		 // the same connection and callback.
		 this.serviceConnection = new BoundServiceConnection(this);
		 this.serviceCallback = new ServiceCallbackImpl(this);
		 
    }
    
	public static OpdAgent getInstance(){
		if(instance == null)
			instance = new OpdAgent();
		return instance;
	}
	
    /**
     * Reports the same state code as a service disconnect and logs the message; remoteService is
     * left as it is.
     */
    void handleRemoteException(RemoteException remoteexception)
    {
    	 notifyConnectState(new ConnectStateEvent(16384, System.currentTimeMillis()));
         this.log(remoteexception.getMessage());
    }
    
    void notifyConnectState(ConnectStateEvent connState){
	       if(connectStateListener != null){
	       	   connectStateListener.onConnectStateChanged(connState);
	       }else{
	       	  this.log("OPD_OnServiceConnectStateChangeListener not set!");
	       }
    }
    
    /**
     * Passes the live map rather than a copy, so a listener sees later changes to devicesByIndex.
     */
    void notifyVirtualDevices(HashMap deviceMaps){
    	
        if(deviceMaps != null && virtualDeviceListener != null){
        	virtualDeviceListener.onVirtualDevicesChanged(deviceMaps);
        }else{
        	this.log("List<OPD_VirtualDevice> return null");
        }
        
    }


    /**
     * True only when the service id has an entry in matchedIndexById; a miss is also logged when
     * the mode is DeviceRouter.
     */
    boolean isDeviceMatched(int deviceId)
    {
        boolean matched = true;
        if(matchedIndexById.get(deviceId) == null)
        {
            if(workMode instanceof DeviceRouter)
            {
                this.log("VirtualDeviceMaps Error, Check that you have called matchDevice()");
            }
            matched = false;
        }
        return matched;
    }

    /**
     * Asks the PackageManager for the package, and NameNotFoundException means absent, so the
     * result is false.
     */
    private boolean isPackageInstalled(String packageName)
    {
        boolean installed = false;
        try
        {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if(packageinfo != null)
            {
                installed = true;
            }
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
            log(namenotfoundexception.getMessage());
        }
        return installed;
    }

    /**
     * Adds each pending task as a listener when the current mode dispatches events; otherwise the
     * tasks are skipped but kept.
     */
    private void dispatchPendingTasks()
    {
        for(Iterator iterator = pendingTasks.iterator(); iterator.hasNext();)
        {
            PendingTask pendingtask = (PendingTask)iterator.next();
            if(workMode != null && workMode instanceof EventDispatcher)
            {
                ((EventDispatcher)workMode).addListener(pendingtask);
            }
        }

    }

    /**
     * Guard that callers use before touching workMode; it logs when the mode is missing.
     */
    final boolean isWorkModeReady()
    {
        boolean ready = true;
        if(workMode == null)
        {
            log("ERROR, OPD_Agent WorkMode is null, maybe you didn't called init() before you use a OPD_Agent" );
            ready = false;
        }
        return ready;
    }

    /**
     * Returns early while unbound, or when aMode equals the mode already sent. Otherwise it
     * records aMode, tells the service, releases the old mode and clears its listeners, then picks
     * the new one. Mode 3 builds a fresh object from BtCursorWorkModeFactory, 2 and 4 reuse lazily
     * built singletons keyed with modeTwoKey or modeFourKey at first creation, and 1 takes the
     * DeviceRouter singleton. The chosen mode then gets the config listener and pending tasks, and
     * init().
     */
    public final void setWorkMode(int aMode)
    {
        if(remoteService == null){
            log("ERROR! OPD_SERVICE NOT PREPARED" );
            return;
        }

        if(workModeValue != aMode)
        {
        	// The value is stored before the remote call, so a RemoteException still leaves the
        	// local mode switched.
        	workModeValue = aMode;
            log("setLocalAgentWorkMode ModeValue：" + aMode);
            try 
            {
                remoteService.setClientWorkMode(clientId, aMode);
            }
            catch(RemoteException remoteexception)
            {
                handleRemoteException(remoteexception);
            }
            if(workMode != null)
            {
            	// The singletons for modes 1, 2 and 4 are released here, and init() runs on them
            	// again whenever they are chosen anew.
            	workMode.release();
                if(workMode instanceof EventDispatcher)
                {
                    ((EventDispatcher)workMode).clearListener();
                }
            }

            if(3 == workModeValue)
            {
                workMode = BtCursorWorkModeFactory.create(context);
            }
            else if(2 == workModeValue)
            {
                if(CursorWorkMode.instance == null)
                {
                	CursorWorkMode.instance = new CursorWorkMode(context, modeTwoKey);
                }
                workMode = CursorWorkMode.instance;
            }
            else if(4 == workModeValue)
            {
                if(KeyEventInjector.instance == null)
                {
                	KeyEventInjector.instance = new KeyEventInjector(context, modeFourKey);
                }
                workMode = KeyEventInjector.instance;
            }
            else if(1 == workModeValue)
            {
                workMode = DeviceRouter.getInstance();
            }
            // The config listener and pending tasks reach only modes that implement
            // EventDispatcher, and only when a config is set.
            if(workModeConfig != null && (workMode instanceof EventDispatcher))
            {
                ((EventDispatcher)workMode).setListener(workModeConfig);
                dispatchPendingTasks();
            }
            workMode.init();
        }
    }

    private WorkModeConfig workModeConfig;

    /**
     * Stores the context, fixes the service package name and installs DeviceRouter if no mode
     * exists. When device listening is enabled on API 16 or later, where InputManager exists, it
     * also indexes the gamepads already attached and creates the hot-plug listener.
     */
    public final void init2(Context context)
    {
        this.context = context;
        remoteServicePackage = "com.calvanex.devicemanagementservice";
        if(workMode == null)
        {
	      	workMode = DeviceRouter.getInstance();
        }

        if(deviceListenerEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            inputManager = (InputManager)context.getSystemService("input");
            int deviceIds[] = inputManager.getInputDeviceIds();
            if(deviceIds != null && deviceIds.length > 0)
            {
                ArrayList gamepadDevices = new ArrayList();
                int i = 0;
                int count = deviceIds.length;
                for(; i < count; i++)
                {
                    InputDevice inputdevice = inputManager.getInputDevice(deviceIds[i]);
                    int sources = inputdevice.getSources();
                    String name = inputdevice.getName();
                    // All mouse bits set means a mouse; mice are only logged.
                    if((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
                    {
                        log((new StringBuilder("Found device: ")).append(name).append(":SOURCE_MOUSE").toString());
                    }
                    else if((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                    {
                        log((new StringBuilder("Found device: ")).append(name).append(":SOURCE_GAMEPAD").toString());
                        gamepadDevices.add(inputdevice);
                    }
                }

                // Gamepads get dense indexes in discovery order: with a mouse, pad A and pad B
                // attached, A becomes 0 and B becomes 1. gamepadsByIndex and devicesByIndex share
                // the same controller objects.
                for(int k = 0; k < gamepadDevices.size(); k++)
                {
                    InputDevice device = (InputDevice)gamepadDevices.get(k);
                    CalvanexController controller = new CalvanexController(k, false);
                    controller.setTitle(device.getName());
                    gamepadsByIndex.put(Integer.valueOf(k), controller);
                    systemIdToIndex.put(Integer.valueOf(device.getId()), Integer.valueOf(k));
                    devicesByIndex.put(Integer.valueOf(k), controller);
                }

            }
            deviceListener = new InputDeviceListenerImpl(this);
        }
    }

    public final void setDeviceInfoListener(DeviceInfoListener listener)
    {
       deviceInfoListener = listener;
    }

    public final void setVirtualDeviceListener(VirtualDeviceListener listener)
    {
       virtualDeviceListener = listener;
    }

    public final void setGamepadInfoListener(GamepadInfoListener listener)
    {
       gamepadInfoListener = listener;
    }

    public final void setConnectStateListener(OnServiceConnectStateChangeListener listener)
    {
       connectStateListener = listener;
    }


    /**
     * Null or empty keys are ignored, and the key only takes effect if it is set before the mode-4
     * singleton is first built.
     */
    public final void setModeFourKey(String key)
    {
        if(key != null && !key.isEmpty())
        {
            modeFourKey = key;
        }
    }


    /**
     * Only seven known setting keys are forwarded; any other key, or an unbound service, just
     * logs. A RemoteException is printed, not reported as a disconnect.
     */
    public final void setRemoteSetting2(String key, boolean value)
    {
    	 if(!"setting_search".equals(key) && !"setting_connect".equals(key) && !"setting_combokey_effect".equals(key) && !"setting_reconnect".equals(key) && !"setting_usbconnect".equals(key) && !"setting_bluetoothconnect".equals(key) && !"setting_wificonnect".equals(key))
	     {
	         log("setRemoteSetting() wrong param!");
	         return;
	     }
        if(remoteService == null)
        {
            log("RemoteService unBind!");
            return;
        }
        try
        {
            log(( new StringBuilder( "setRemoteSetting->" ) ).append( key ).append(" at:").append(value).toString());
            remoteService.setRemoteSetting(key, value);
        }
        catch(RemoteException remoteexception)
        {
            remoteexception.printStackTrace();
        }
    }

    public final void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }

    /**
     * Replaces the match tables with the caller's map from service device id to index, with a
     * fresh controller for each entry. It returns true only when the map has at least one entry,
     * and the listener is notified even for an empty map. map must be non-null.
     */
    public final boolean setMatchedDevices(HashMap map)
    {
        boolean success = false;
        Set set;
        matchedIndexById.clear();
        devicesByIndex.clear();
        set = map.keySet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            Integer deviceId = (Integer)iterator.next();
            int index = ((Integer)map.get(deviceId)).intValue();
            CalvanexController controller = new CalvanexController(index, defaultDeviceEnabled);
            matchedIndexById.put(deviceId, Integer.valueOf(index));
            devicesByIndex.put(Integer.valueOf(index), controller);
            success = true;
        }

        notifyVirtualDevices(devicesByIndex);
        return success;
    }

    /**
     * Needs init2 first, since the package name and context come from there. When the package is
     * present, it binds with an explicit package and BIND_AUTO_CREATE, and the result arrives in
     * BoundServiceConnection. When the package is absent, it reports a separate state code and
     * logs.
     */
    public final void connect()
    {
        if(isPackageInstalled(remoteServicePackage))
        {
            Intent intent = new Intent("com.calvanex.devicemanagementservice");
            intent.setPackage(remoteServicePackage);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else
        {
            notifyConnectState(new ConnectStateEvent(16386, System.currentTimeMillis()));
            log("RemoteService not Installed");
        }
    }


    /**
     * Does nothing while unbound. The mode goes to the service with a fixed second argument of 11,
     * and failures are only printed.
     */
    public final void setRemoteDeviceMode(int mode)
    {
        if(remoteService != null)
        {
            try
            {
                remoteService.setRemoteDeviceMode(mode, 11);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        }
    }

    /**
     * Uses the same seven-key whitelist as setRemoteSetting2; an unknown key, an unbound service
     * or a RemoteException all yield false.
     */
    public final boolean getRemoteSetting2(String key)
    {
        boolean value = false;
        if("setting_search".equals(key) || "setting_connect".equals(key) || "setting_reconnect".equals(key) || "setting_usbconnect".equals(key) || "setting_bluetoothconnect".equals(key) || "setting_wificonnect".equals(key) || "setting_combokey_effect".equals(key))
        {
            if(remoteService == null)
            {
                value = false;
            } else
            {
                try
                {
                    value = remoteService.getRemoteSetting(key);
                    log(( new StringBuilder( "getRemoteSetting->" ) ).append( key ).append(" at:").append(value).toString());
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                }
            }
        }
        else
        {
            log("getRemoteSetting(String settingKey) wrong param!");
            return false;
        }
        return value;
    }

    /**
     * Looks up by controller index, not by device id, and returns null for an absent index.
     */
    public final CalvanexController getDevice(int id)
    {
        CalvanexController controller = null;
        if(devicesByIndex.containsKey(Integer.valueOf(id)))
        {
            controller = (CalvanexController)devicesByIndex.get(Integer.valueOf(id));
        }
        return controller;
    }

    /**
     * Unregisters with the clientId from onRegistered, releases the mode, then unbinds.
     * remoteService is cleared here because Android does not call onServiceDisconnected after an
     * explicit unbind.
     */
    public final void disconnect() {
    	try {
    		if(remoteService != null){
    			remoteService.unregisterCallback(clientId);
    		}
    	}
    	catch (RemoteException e) {
            handleRemoteException(e);    		
    	}

    	if(workMode != null){
    		workMode.release();
    	}
    	
    	if(remoteService != null){
    		context.unbindService(serviceConnection);
    		remoteService = null;
    	}
    }

    public final void log(String message)
    {
        if(message != null)
        {
            boolean flag = logEnabled;
        }
    }

    public final void release()
    {
        if(agentTask != null)
        {
            AgentTask task = agentTask;
        }
    }
    
    
    public final int getWorkModeNumber() {
    	// Returns the work mode's number, or 1 when no work mode is set.
    	return isWorkModeReady() ? workMode.getModeNumber() : 1;
    }
    
    /**
     * Returns the live list that onGamepadInfoUpdate clears and refills.
     */
    public final ArrayList getGamepads()
    {
		 return gamepads;
    }

    /**
     * A count of 0 is returned as it is, with a log entry.
     */
    public final int getNeedDeviceCount()
    {
        if(needDeviceCount == 0)
        {
            log("NeedDeviceCount Error, Check that you have called matchDevice()");
        }
        return needDeviceCount;
    }
  
}
