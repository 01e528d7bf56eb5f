package com.calvanex.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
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

/**
 * Process-wide client of the device management service. It holds the binding, the current work
 * mode and the maps from system device ids to controller indexes.
 */
public final class OpdAgent {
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

    private ArrayList pendingEvents, pendingOutput, pendingTasks;
    int[] inputDeviceIds;
    boolean updatesPaused;
    DeviceInfoListener deviceInfoListener;
    private int workModeValue = 1;
    ArrayList deviceInfos, gamepads;
    GamepadInfoListener gamepadInfoListener;
    /**
     * gamepadsByIndex and systemIdToIndex hold only locally found input devices; devicesByIndex
     * and matchedIndexById are rebuilt from them plus the service's list.
     */
    HashMap gamepadsByIndex;	// key is a index of device 
    HashMap systemIdToIndex;	// key is device system id, value is index of device 
    HashMap matchedIndexById;	// same as above,but this is matched 
    HashMap devicesByIndex;		// key is a index of device  same as gamepadsByIndex,but this is matched 
    
    int savedWorkMode,clientId;
    
    private ServiceConnection serviceConnection;
    ServiceCallbackStub serviceCallback;
    IOpdService remoteService;
    private Context context;
    private int needDeviceCount;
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
		 this.serviceConnection = new BoundServiceConnection(this);
		 this.serviceCallback = new ServiceCallbackImpl(this);
		 
    }
    
	/**
	 * Lazy singleton with no locking; first use should happen on one thread.
	 */
	public static OpdAgent getInstance(){
		if(instance == null)
			instance = new OpdAgent();
		return instance;
	}
	
    void handleRemoteException(RemoteException remoteexception)
    {
    	 // 16384 is the same state value sent when the service disconnects.
    	 ConnectStateEvent connState = new ConnectStateEvent(16384, System.currentTimeMillis());
         notifyConnectState(connState);
         this.log(remoteexception.getMessage());
    }
    
    void notifyConnectState(ConnectStateEvent connState){
	       if(connectStateListener != null){
	       	   connectStateListener.onConnectStateChanged(connState);
	       }else{
	       	  this.log("OPD_OnServiceConnectStateChangeListener not set!");
	       }
    }
    
    void notifyVirtualDevices(HashMap deviceMaps){
    	
        if(deviceMaps != null && virtualDeviceListener != null){
        	virtualDeviceListener.onVirtualDevicesChanged(deviceMaps);
        }else{
        	this.log("List<OPD_VirtualDevice> return null");
        }
        
    }


    /**
     * True only when the id is in matchedIndexById. Callers use this to decide whether the index
     * lookup can be unboxed safely.
     */
    boolean isDeviceMatched(int deviceId)
    {
        boolean flag = true;
        if(matchedIndexById.get(deviceId) == null)
        {
            if(workMode instanceof DeviceRouter)
            {
                this.log("VirtualDeviceMaps Error, Check that you have called matchDevice()");
            }
            flag = false;
        }
        return flag;
    }

    private boolean isPackageInstalled(String packageName)
    {
        boolean s = false;
        try
        {
            PackageManager packagemanager = context.getPackageManager();
            PackageInfo packageinfo = packagemanager.getPackageInfo(packageName, 0);
            if(packageinfo != null)
            {
                s = true;
            }
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
            log(namenotfoundexception.getMessage());
        }
        return s;
    }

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

    final boolean isWorkModeReady()
    {
        boolean s = true;
        if(workMode == null)
        {
            log("ERROR, OPD_Agent WorkMode is null, maybe you didn't called init() before you use a OPD_Agent" );
            s = false;
        }
        return s;
    }

    /**
     * Does nothing without a bound service or when the mode is unchanged. Otherwise it tells the
     * service, releases the old mode and builds the new one. Modes 2 and 4 reuse a shared
     * instance; mode 1 uses the router singleton.
     */
    public final void setWorkMode(int aMode)
    {
        if(remoteService == null){
            log("ERROR! OPD_SERVICE NOT PREPARED" );
            return;
        }

        // workModeValue starts at 1, so a first call with 1 changes nothing.
        if(workModeValue != aMode)
        {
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
            	// The old mode is released and its listeners cleared before the field is replaced,
            	// so no events go to both modes.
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
                Context context1 = context;
                String s = modeTwoKey;
                if(CursorWorkMode.instance == null)
                {
                	CursorWorkMode.instance = new CursorWorkMode(context1, s);
                }
                workMode = CursorWorkMode.instance;
            }
            else if(4 == workModeValue)
            {
                Context context2 = context;
                String s1 = modeFourKey;
                if(KeyEventInjector.instance == null)
                {
                	KeyEventInjector.instance = new KeyEventInjector(context2, s1);
                }
                workMode = KeyEventInjector.instance;
            }
            else if(1 == workModeValue)
            {
                workMode = DeviceRouter.getInstance();
            }
            // workModeConfig is never assigned in this class, so this stays false unless it is set
            // elsewhere.
            if(workModeConfig != null && (workMode instanceof EventDispatcher))
            {
                ((EventDispatcher)workMode).setListener(workModeConfig);
                dispatchPendingTasks();
            }
            // An unknown mode value keeps the old, already released mode and calls init on it
            // again.
            workMode.init();
        }
    }

    private WorkModeConfig workModeConfig;

    /**
     * Must run before connect: it sets the context and the service package that connect reads.
     */
    public final void init2(Context context1)
    {
        context = context1;
        remoteServicePackage = "com.calvanex.devicemanagementservice";
        if(workMode == null)
        {
	      	workMode = DeviceRouter.getInstance();
        }

        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // Local device scanning needs InputManager, which exists from API 16 on.
        if(deviceListenerEnabled && sdkInt  >= 16)
        {
            inputManager = (InputManager)context1.getSystemService("input");
            int ai[] = inputManager.getInputDeviceIds();
            if(ai != null && ai.length > 0)
            {
                ArrayList arraylist = new ArrayList();
                int i = 0;
                int j = ai.length;
                for(; i < j; i++)
                {
                    int l = ai[i];
                    InputDevice inputdevice = inputManager.getInputDevice(l);
                    int i1 = inputdevice.getSources();
                    String s1 = inputdevice.getName();
                    // 0x2002 is SOURCE_MOUSE, so masking by it and comparing to 8194 (the same
                    // value) means all mouse bits are set. Mice are only logged.
                    if((i1 & 0x2002) == 8194)
                    {
                        log((new StringBuilder("Found device: ")).append(s1).append(":SOURCE_MOUSE").toString());
                    }
                    else if((i1 & 0x1000010) == 16777232 || (i1 & 0x401) == 1025)
                    {
                        log((new StringBuilder("Found device: ")).append(s1).append(":SOURCE_GAMEPAD").toString());
                        arraylist.add(inputdevice);
                    }
                }

                ArrayList arraylist1 = arraylist;
                // Local controllers take indexes 0..n-1 in scan order. onDeviceIdsUpdate numbers
                // service devices starting at n.
                for(int k = 0; k < arraylist1.size(); k++)
                {
                    InputDevice inputdevice1 = (InputDevice)arraylist1.get(k);
                    CalvanexController open = new CalvanexController(k, false);
                    open.setTitle(inputdevice1.getName());
                    gamepadsByIndex.put(Integer.valueOf(k), open);
                    systemIdToIndex.put(Integer.valueOf(inputdevice1.getId()), Integer.valueOf(k));
                    devicesByIndex.put(Integer.valueOf(k), open);
                }

            }
            deviceListener = new InputDeviceListenerImpl(this);
        }
    }

    public final void setDeviceInfoListener(DeviceInfoListener ListenerMethod)
    {
       deviceInfoListener = ListenerMethod;
    }

    public final void setVirtualDeviceListener(VirtualDeviceListener ListenerMethod)
    {
       virtualDeviceListener = ListenerMethod;
    }

    public final void setGamepadInfoListener(GamepadInfoListener ListenerMethod)
    {
       gamepadInfoListener = ListenerMethod;
    }

    public final void setConnectStateListener(OnServiceConnectStateChangeListener ListenerMethod)
    {
       connectStateListener = ListenerMethod;
    }


    public final void setModeFourKey(String key)
    {
        if(key != null && !key.isEmpty())
        {
            modeFourKey = key;
        }
    }


    public final void setRemoteSetting2(String s, boolean flag)
    {
    	 // Only these seven keys go to the service; any other key is logged and dropped.
    	 if(!"setting_search".equals(s) && !"setting_connect".equals(s) && !"setting_combokey_effect".equals(s) && !"setting_reconnect".equals(s) && !"setting_usbconnect".equals(s) && !"setting_bluetoothconnect".equals(s) && !"setting_wificonnect".equals(s))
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
            log(( new StringBuilder( "setRemoteSetting->" ) ).append( s ).append(" at:").append(flag).toString());
            remoteService.setRemoteSetting(s, flag);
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
     * Replaces all matches with the given system id to index map; every entry gets a fresh
     * controller. Returns false for an empty map. A null map throws.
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
            Integer integer = (Integer)iterator.next();
            int index = ((Integer)map.get(integer)).intValue();
            CalvanexController open = new CalvanexController(index, defaultDeviceEnabled);
            matchedIndexById.put(integer, Integer.valueOf(index));
            devicesByIndex.put(Integer.valueOf(index), open);
            success = true;
        }

        notifyVirtualDevices(devicesByIndex);
        return success;
    }

    public final void connect()
    {
        // Binding depends on the service package being installed; otherwise listeners get state
        // 16386.
        if(isPackageInstalled(remoteServicePackage))
        {
            Intent intent1 = new Intent("com.calvanex.devicemanagementservice");
            intent1.setPackage(remoteServicePackage);
            // Flag 1 is Context.BIND_AUTO_CREATE.
            context.bindService(intent1, serviceConnection, 1);
        } else
        {
            ConnectStateEvent connState = new ConnectStateEvent(16386, System.currentTimeMillis());
            notifyConnectState(connState);
            log("RemoteService not Installed");
        }
    }


    public final void setRemoteDeviceMode(int i)
    {
        if(remoteService != null)
        {
            try
            {
                // The second argument is passed as the fixed value 11.
                remoteService.setRemoteDeviceMode(i, 11);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        }
    }

    public final boolean getRemoteSetting2(String s)
    {
        boolean flag = false;
        if("setting_search".equals(s) || "setting_connect".equals(s) || "setting_reconnect".equals(s) || "setting_usbconnect".equals(s) || "setting_bluetoothconnect".equals(s) || "setting_wificonnect".equals(s) || "setting_combokey_effect".equals(s))
        {
            if(remoteService == null)
            {
                flag = false;
            } else
            {
                try
                {
                    flag = remoteService.getRemoteSetting(s);
                    log(( new StringBuilder( "getRemoteSetting->" ) ).append( s ).append(" at:").append(flag).toString());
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
        return flag;
    }

    public final CalvanexController getDevice(int id)
    {
        CalvanexController obj = null;
        if(devicesByIndex.containsKey(Integer.valueOf(id)))
        {
            obj = (CalvanexController)devicesByIndex.get(Integer.valueOf(id));
        }
        return obj;
    }

    /**
     * Unregister first, while the binder is still alive, then release the mode, then unbind.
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

    public final void log(String s)
    {
        if(s != null)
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
    
    
    //Returns the work mode's device count, or 1 when no work mode is set;
    public final int getWorkModeDeviceCount() {
    	// Returns the work mode's device count, or 1 when no work mode is set.
    	return isWorkModeReady() ? workMode.getDeviceCount() : 1;
    }
    
    public final ArrayList getGamepads()
    {
		 return gamepads;
    }

    public final int getNeedDeviceCount()
    {
        if(needDeviceCount == 0)
        {
            log("NeedDeviceCount Error, Check that you have called matchDevice()");
        }
        return needDeviceCount;
    }
  
}
