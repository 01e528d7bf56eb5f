/*
 * Keeps OpdAgent's local gamepad tables in step with Android InputManager device events. When a
 * device with gamepad or joystick sources is added, it gets the next index, a CalvanexController
 * and entries in systemIdToIndex, gamepadsByIndex and devicesByIndex, and then the virtual-device
 * listener is told. Removal drops the id and its gamepadsByIndex entry, and changes are only
 * logged.
 */
package com.calvanex.api;

import android.hardware.input.InputManager;
import android.view.InputDevice;

final class InputDeviceListenerImpl implements InputManager.InputDeviceListener
{

	final OpdAgent agent;

	InputDeviceListenerImpl(OpdAgent agent)
	{
	    super();
	    this.agent = agent;
	}

	@Override
	public final void onInputDeviceAdded(int deviceId)
	{
		
	    agent.log((new StringBuilder("onInputDeviceAdded--")).append(deviceId).toString());
	    InputDevice inputdevice = agent.inputManager.getInputDevice(deviceId);
	    int sources = inputdevice.getSources();
	    if((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK){
	        // The new index is the current gamepad count: with gamepads at 0 and 1 already
	        // present, the added device gets 2.
	        int index = agent.gamepadsByIndex.size();
	        CalvanexController controller = new CalvanexController(index, agent.defaultDeviceEnabled);
	        controller.setTitle(inputdevice.getName());
	        agent.systemIdToIndex.put(Integer.valueOf(deviceId), Integer.valueOf(index));
	        agent.gamepadsByIndex.put(Integer.valueOf(index), controller);
	        if(agent.gamepadManager!=null){
	        	 GamepadManager manager = agent.gamepadManager;
	        }
	        agent.devicesByIndex.put(Integer.valueOf(index), controller);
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
            int index = ((Integer)agent.systemIdToIndex.get(Integer.valueOf(deviceId))).intValue();
            // Only gamepadsByIndex and systemIdToIndex change here; devicesByIndex and the
            // virtual-device listener are left as they are.
            agent.gamepadsByIndex.remove(Integer.valueOf(index));
            agent.systemIdToIndex.remove(Integer.valueOf(deviceId));
            if(agent.gamepadManager!=null){
            	 GamepadManager manager = agent.gamepadManager;
            }
            
        }
    }
}
