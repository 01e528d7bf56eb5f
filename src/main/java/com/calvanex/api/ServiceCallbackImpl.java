/*
 * Receives the device management service's callbacks and applies them to the shared state of its
 * OpdAgent. Registration stores the client id and sends the current mode number. Id and info
 * updates rebuild the match tables and device lists and notify the agent's listeners. Axis and
 * button updates are turned into controller indexes through matchedIndexById and passed to the
 * active work mode, and combo keys toggle UI flags or switch modes. Axis, button and
 * physical-state updates are dropped while updatesPaused is set.
 */
package com.calvanex.api;

import android.os.RemoteException;

import com.calvanex.aidl.ServiceCallbackStub;
import com.calvanex.api.event.PhysicalDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class ServiceCallbackImpl extends ServiceCallbackStub {

	final OpdAgent agent;

	ServiceCallbackImpl(OpdAgent agent) {
		super();
		this.agent = agent;
	}

	/**
	 * agent.remoteService must already be set, and BoundServiceConnection does that before it
	 * registers this callback.
	 */
	@Override
	public final void onRegistered(int clientId) throws RemoteException {

		this.agent.clientId = clientId;

    	// Sends the current mode's number as the client's work mode.
    	agent.remoteService.setClientWorkMode(clientId, agent.getWorkModeNumber());
	}
	
	@Override
	public final void onDeviceIdsUpdate(int deviceKind, int[] deviceIds) {

	    // Arrays.equals also treats two nulls as equal. The incoming array is stored and then
	    // sorted in place, so the stored reference is the sorted one used in the next comparison.
	    if(Arrays.equals(deviceIds, agent.inputDeviceIds))
	    {
			return;
	    }
	    agent.inputDeviceIds = deviceIds;
	    Arrays.sort(deviceIds);
	   
	    //Clear MatchId,devicesByIndex
	    agent.matchedIndexById.clear();
	    agent.devicesByIndex.clear();
	    
	    // Local gamepads found through InputManager keep their indexes, and service devices are
	    // numbered after them.
	    agent.matchedIndexById.putAll(agent.systemIdToIndex);
	    agent.devicesByIndex.putAll(agent.gamepadsByIndex);
	
	    int count = agent.systemIdToIndex.size();
	    int len = deviceIds.length;
	    int i = 0; 
	    // Sorted ids are walked from last to first, taking indexes from count upward. With 2 local
	    // gamepads and ids {7, 3, 5}, sorting gives {3, 5, 7}, so id 7 gets index 2, id 5 gets 3
	    // and id 3 gets 4. An id of 0 is skipped but still uses up its index.
	    for (i = count; i < count + len; i++) {
	        int deviceSystemId = deviceIds[len - (i - count) - 1];
	        if (deviceSystemId == 0) {
	            continue;
	        }
	
	        CalvanexController gamepad = new CalvanexController(i, agent.defaultDeviceEnabled);
	        agent.matchedIndexById.put(Integer.valueOf(deviceSystemId), Integer.valueOf(i));
	        agent.devicesByIndex.put(Integer.valueOf(i), gamepad);
	        String s = "匹配设备返回:"+ deviceSystemId ;
	    }
	    agent.notifyVirtualDevices(agent.devicesByIndex);	   
	}

	@Override
    public final void onDeviceInfoUpdate(int ids[], String names[], String paths[], int productIds[], int types[], int vendorIds[],long timestamp)
    {    	
        // Only ids, names and vendorIds are length-checked; paths and productIds must be at least
        // as long as ids.
        if(ids.length != names.length || ids.length != vendorIds.length)
        {
            agent.log("OPD DMS DeviceInfoUpdate Error!");
            return;
        }
        if(agent.deviceInfos != null)
            agent.deviceInfos.clear();
        else
            agent.deviceInfos = new ArrayList();
        int i = 0;
        do
        {
            if(i >= ids.length)
                break;
            int deviceSystemId = ids[i];
            if(deviceSystemId != 0)
            {
                String deviceName = names[i];
                String devicePath = paths[i];
                // Each record starts with type 22 and becomes 23 when its id is in
                // matchedIndexById, so the result depends on the match tables left by the last
                // onDeviceIdsUpdate or setMatchedDevices. Ids of 0 are dropped.
                DeviceInfo deviceinfo = new DeviceInfo(deviceSystemId, deviceName, devicePath, vendorIds[i], productIds[i], 22);
                if(agent.matchedIndexById.containsKey(Integer.valueOf(deviceSystemId)))
                    deviceinfo.deviceType = 23;
                agent.deviceInfos.add(deviceinfo);
            }
            i++;
        } while(true);
        if(agent.deviceInfoListener != null){
            agent.deviceInfoListener.onDeviceInfoChanged(agent.deviceInfos);
        }

    }

	@Override
    public final void onAxisUpdate(int deviceId, int action, float x, float y, float z, long timestamp)
    {
        if(agent.updatesPaused)
            return;
        float values[] = new float[3];
        values[0] = x;
        values[1] = y;
        values[2] = z;
        // Unmatched devices reach the mode with index -1.
        int index=-1; 
        if(agent.isDeviceMatched(deviceId)){
        	index = ((Integer)agent.matchedIndexById.get(Integer.valueOf(deviceId))).intValue();
        }
        if(!agent.isWorkModeReady()) return;
        agent.workMode.onAxisEvent(index, action, values, timestamp);
    }

	@Override
    public final void onAxisEvent(int deviceId, int action, int axis, float x,float y, long timestamp)
    {
    	
    }

	@Override
    public final void onButtonUpdate(int deviceId, int keyCode, int action, long timestamp)
    {
        if(agent.updatesPaused){
            return;
        }
        int index=-1;
        if(agent.isDeviceMatched(deviceId)){
        	index = ((Integer)agent.matchedIndexById.get(Integer.valueOf(deviceId))).intValue();
        }
        if(!agent.isWorkModeReady()) 
        	return;
        agent.workMode.onKeyEvent(index, keyCode, action, timestamp);
    }

	@Override
    public final void onPhysicalDeviceState(int deviceId, String info, int state, long timestamp)
    {

        if(agent.updatesPaused)
        {
            return;
        }
        // A matched device's controller gets the state, with name and path from the last
        // deviceInfos entry whose id matches, or empty strings when none does.
        if(agent.isDeviceMatched(deviceId))
        {
            int index = ((Integer)agent.matchedIndexById.get(Integer.valueOf(deviceId))).intValue();
            CalvanexController controller = (CalvanexController)agent.devicesByIndex.get(Integer.valueOf(index));
            DeviceInfo deviceinfo = null;
            Iterator iterator = agent.deviceInfos.iterator();
            while (iterator.hasNext()) {
                DeviceInfo entry = (DeviceInfo)iterator.next();
                if(entry.deviceId == deviceId)
                {
                    deviceinfo = entry;
                }
            }

            String name = "";
            String path = "";
            if(deviceinfo != null)
            {
                name = deviceinfo.name;
                path = deviceinfo.path;
            }

            controller.onDeviceInfo(index, name, path, state, timestamp);
            agent.log("PhysicalDeviceStateUpdate: " + name + " state code： " + state);
        }

    	// Independently of matching, a PhysicalDeviceInfo is built, with index -1 when the id has
    	// no match, and dispatched under the service id.
    	int index = -1;
    	String name = "";
    	String path = "";

    	DeviceInfo deviceinfo = null;
        if(agent.matchedIndexById.containsKey(Integer.valueOf(deviceId)))
            index = ((Integer)agent.matchedIndexById.get(Integer.valueOf(deviceId))).intValue();
        Iterator iterator = agent.deviceInfos.iterator();
        while (iterator.hasNext()) {
        	DeviceInfo entry = (DeviceInfo)iterator.next();
        	if(entry.deviceId == deviceId)
                deviceinfo = entry;
        }
        if(deviceinfo != null)
        {
            name = deviceinfo.name;
            path = deviceinfo.path;
        }
        PhysicalDeviceInfo physicaldeviceinfo = new PhysicalDeviceInfo(index, name, path, state, timestamp);
        physicaldeviceinfo.dispatch(deviceId);
        if(agent.eventListener != null)
        {
        	AgentEventListener agenteventlistener = agent.eventListener;
        }
        agent.log("PhysicalDeviceStateUpdate: " + name + " state code： " + state);
        agent.log("PhysicalDeviceStateUpdate: " + info);
    }
    
	@Override
    public final void onGamepadInfoUpdate(int[] ids, String[] names, String[] paths, int[] productIds, int[] types, int vendorIds[], long timestamp)
    {
        DeviceInfo deviceinfo = null;
        
        if(agent.gamepads != null)
        	agent.gamepads.clear();
        else
        	agent.gamepads = new ArrayList();
        
        agent.log("当前发现手柄数-->" + ids.length);
        // All six arrays are indexed by position and must be at least as long as ids; each entry
        // keeps the type the service sent.
        for(int i = 0; i < ids.length; i++)
        {
            deviceinfo = new DeviceInfo(ids[i], names[i], paths[i], vendorIds[i], productIds[i], types[i]);
            agent.log("手柄发现"+ paths[i]);
            agent.gamepads.add(deviceinfo);
        }
        if(agent.gamepadInfoListener != null){
        	agent.gamepadInfoListener.onGamepadInfoChanged(agent.gamepads);
        }    
        
    }

	@Override
    public final void onSystemKeyRelease(String key, long timestamp)
    {
    }

	@Override
	public final void onRemoteEvent(String key, String value, long arg, long timestamp) {

	}
	
	@Override
    public final void onSystemComboKey(String key, long timestamp)
    {
		agent.log("System cambo key " + key + " at time: " + timestamp);
        // The menu and show_button keys flip their flags. The mouse key switches to mode 3 and
        // mouse_hide returns to savedWorkMode, both through setWorkMode, which does nothing while
        // unbound or when the mode is unchanged. savedWorkMode starts at 0 in the agent's
        // constructor.
        if("system_combokey_menu".equals(key))
        {
            boolean flag = agent.menuShown;
            if(agent.stateListener != null){
                AgentStateListener listener = agent.stateListener;
            }
            agent.menuShown = !agent.menuShown;
        } else
        if("system_combokey_mouse".equals(key))
        {
            // The saved mode number is overwritten at once, so "mouse hide" always goes back to mode 1.
            agent.savedWorkMode = agent.getWorkModeNumber();
        	agent.savedWorkMode = 1;
        	agent.setWorkMode(3);
        } else
        if("system_combokey_mouse_hide".equals(key))
        	agent.setWorkMode(agent.savedWorkMode);
        
        else
        if("system_combokey_show_button".equals(key))
        {
            boolean agentBtnState = agent.buttonShown;
            if(agent.agentCallback != null){
                AgentCallback callback = agent.agentCallback;
            }
            agent.buttonShown = !agent.buttonShown;
        }
    }
}
