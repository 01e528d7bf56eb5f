package com.calvanex.api;

import android.hardware.input.InputManager;
import android.view.InputDevice;

/**
 * Keeps the local controller maps in step with Android input device hot-plug.
 */
final class InputDeviceListenerImpl implements InputManager.InputDeviceListener
{

	final OpdAgent agent;

	InputDeviceListenerImpl(OpdAgent openpadagent)
	{
	    super();
	    agent = openpadagent;
	}

	@Override
	public final void onInputDeviceAdded(int deviceId)
	{
		
	    agent.log((new StringBuilder("onInputDeviceAdded--")).append(deviceId).toString());
	    InputDevice inputdevice = agent.inputManager.getInputDevice(deviceId);
	    int i = inputdevice.getSources();
	    // Uses the same gamepad and joystick masks as the startup scan.
	    if((i & 0x401) == 1025 || (i & 0x1000010) == 16777232){
	        // The next index is the map size. After a removal this can reuse an index still in use
	        // and overwrite that entry.
	        int j = agent.gamepadsByIndex.size();
	        CalvanexController open = new CalvanexController(j, agent.defaultDeviceEnabled);
	        open.setTitle(inputdevice.getName());
	        agent.systemIdToIndex.put(Integer.valueOf(deviceId), Integer.valueOf(j));
	        agent.gamepadsByIndex.put(Integer.valueOf(j), open);
	        if(agent.gamepadManager!=null){
	        	 GamepadManager manager = agent.gamepadManager;
	        }
	        agent.devicesByIndex.put(Integer.valueOf(j), open);
	        agent.notifyVirtualDevices(agent.devicesByIndex);
	    }
	}

	@Override
    public final void onInputDeviceChanged(int deviceId)
    {
        agent.log((new StringBuilder("onInputDeviceChanged--")).append(deviceId).toString());
    }

	@Override
    public final void onInputDeviceRemoved(int deviceId)
    {
        agent.log((new StringBuilder("onInputDeviceRemoved--")).append(deviceId).toString());
        if(agent.systemIdToIndex.containsKey(Integer.valueOf(deviceId)))
        {
            int i = ((Integer)agent.systemIdToIndex.get(Integer.valueOf(deviceId))).intValue();
            // The controller stays in devicesByIndex, so it is still reported until the maps are
            // rebuilt.
            agent.gamepadsByIndex.remove(Integer.valueOf(i));
            agent.systemIdToIndex.remove(Integer.valueOf(deviceId));
            if(agent.gamepadManager!=null){
            	 GamepadManager manager = agent.gamepadManager;
            }
            
        }
    }
}
