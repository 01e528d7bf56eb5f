/*
 * Receives one device's key, axis and device-info callbacks and fans each key or axis event out to
 * every KeyBinding in listeners, on one new thread per binding. When key mapping is on, onKeyEvent
 * folds mapped codes into combined codes using the shared modifiers bit set and the two inverse
 * tables before notifyKeyEvent sends them. The latest event per code is kept in pendingKeyEvents
 * or axisEvents.
 */
package com.calvanex.api;

import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.b.AxisEvent;
import com.calvanex.api.b.DeviceInfo;
import com.calvanex.api.b.GamepadKeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CalvanexController {
	
	/**
	 * 控制器对应的设备ID
	 * */
	private int deviceId;
	
	/**
	 * 别名
	 * */
	private String title;
	
	/**
	 * 信息监听
	 * */
	private InfoListener	infoListener;

	/**
	 * 轴事件
	 * */
	private AxisListener	axisListener;
	
	/**
	 * 按键事件
	 * */
	private KeyListener		keyListener;
	
	/**
	 * 按键映射
	 * */
	private boolean			keyMapping	= false;
	
	private DeviceInfo		deviceInfo;

	/**
	 * 设备标记
	 * */
	private int				flags		= 0;
	
	/**
	 * 组合键修饰
	 * */
	private int				modifiers;
	
	/**
	 * 按键码对应的最近按键事件
	 * */
	private HashMap			pendingKeyEvents;
	
	private HashMap			axisEvents;
	
	private ArrayList		listeners;

	/** Not in use **/
	private float			axisValue0	= 0f;
	private float			axisValue1	= 0f;
	private float			axisValue2	= 0f;
	private float			axisValue3	= 0f;
	private float			axisValue4	= 0f;
	private float			axisValue5	= 0f;
	private float			axisValue6	= 0f;
	private float			axisValue7	= 0f;
	private HashMap			keyToCode;
	private HashMap			codeToKey;
	
	public CalvanexController(int id,boolean isKeymapping) {
		//初始化
		listeners		=	new ArrayList();
		pendingKeyEvents = new HashMap();
		axisEvents = new HashMap();
		keyToCode = new HashMap();
		codeToKey = new HashMap();
		
		deviceId 	= 	id;
		// flags keeps this starting value until onDeviceInfo stores a reported state.
		flags		=	16385;
		keyMapping  =	isKeymapping;
		//修饰位到键码
		if (isKeymapping) {//
			// Masks 1, 2, 4 and 8 are single bits, and 5, 6, 9 and 10 are their pairs (1|4, 2|4,
			// 1|8, 2|8); codeToKey below is the exact inverse.
			keyToCode.put(Integer.valueOf(1), Integer.valueOf(4116));
			keyToCode.put(Integer.valueOf(2), Integer.valueOf(4117));
			keyToCode.put(Integer.valueOf(4), Integer.valueOf(4119));
			keyToCode.put(Integer.valueOf(8), Integer.valueOf(4138));
			keyToCode.put(Integer.valueOf(5), Integer.valueOf(8235));
			keyToCode.put(Integer.valueOf(6), Integer.valueOf(8236));
			keyToCode.put(Integer.valueOf(9), Integer.valueOf(8254));
			keyToCode.put(Integer.valueOf(10), Integer.valueOf(8255));

			//键码映射
			codeToKey.put(Integer.valueOf(4116), Integer.valueOf(1));
			codeToKey.put(Integer.valueOf(4117), Integer.valueOf(2));
			codeToKey.put(Integer.valueOf(4119), Integer.valueOf(4));
			codeToKey.put(Integer.valueOf(4138), Integer.valueOf(8));
			codeToKey.put(Integer.valueOf(8235), Integer.valueOf(5));
			codeToKey.put(Integer.valueOf(8236), Integer.valueOf(6));
			codeToKey.put(Integer.valueOf(8254), Integer.valueOf(9));
			codeToKey.put(Integer.valueOf(8255), Integer.valueOf(10));
		}
	}
	
	private void notifyKeyEvent(GamepadKeyEvent keyevent)
	{
		//记录事件结果
		OpdAgent.getInstance().log(keyevent.getDeviceId()+"__"+keyevent.getCode()+(keyevent.getAction()==1?"抬起":"按下"));
		// Only the newest event per code is kept; onKeyEvent scans these for mapped codes still at
		// action 0.
		pendingKeyEvents.put(Integer.valueOf( keyevent.getCode()), keyevent);
		// 触发事件
		Iterator iterator;
		if(keyListener != null)
		{
			KeyListener listener = keyListener;
		}
		iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			KeyBinding binding = (KeyBinding)iterator.next();
			if(binding != null)
			{
				// Every binding gets the same event instance on its own thread, so the order in
				// which bindings handle it is not fixed.
				new KeyEventThread(this,binding,keyevent).start();
			}
		}
	}
	
	/**
	 * Only codes in codeToKey, and only with keyMapping on, are rewritten; action 0 counts as a
	 * press and anything else as a release. Other events pass through unchanged.
	 */
	public final void onKeyEvent(int deviceid, int code, int action, long timestamp) {
		// 按键事件处理
		if ((codeToKey.containsKey(Integer.valueOf(code)))&&keyMapping==true) {
			// 按下事件
			if (action == 0) {
				// Before a mapped press, each mapped key whose last event is still action 0 goes
				// through release(), gets the current time and is sent again.
				Iterator iteratorA = pendingKeyEvents.keySet().iterator();
				{// 发送未释放的按键事件
					while (iteratorA.hasNext()) {
						int c = ((Integer) iteratorA.next()).intValue();
						GamepadKeyEvent ke = (GamepadKeyEvent) pendingKeyEvents
								.get(Integer.valueOf(c));
						if ((codeToKey.containsKey(Integer.valueOf(c)))
								&& (ke.getAction() == 0)) {
							ke.release();
							ke.setTimestamp(System.currentTimeMillis());
							notifyKeyEvent(ke);
						}
					}
				}
				//按下按键
				int mask = ((Integer) codeToKey.get(Integer.valueOf(code)))
						.intValue();
				// Example: with modifiers 1, pressing the mask-4 code gives 1|4 = 5, which is in
				// keyToCode, so the code for 5 is sent and modifiers becomes 5. A union with no
				// entry, such as 3, changes neither.
				int combined = modifiers | mask;// 添加修饰按键
				if (keyToCode.containsKey(Integer.valueOf(combined))) {
					code = ((Integer) keyToCode.get(Integer.valueOf(combined)))
							.intValue();
					modifiers = combined;
				}
			} else// Up事件
			{
				// 移去释放的键
				Iterator iteratorA = pendingKeyEvents.keySet().iterator();
				{
					// 发送未释放的按键事件
					while (iteratorA.hasNext()) {
						int c = ((Integer) iteratorA.next()).intValue();
						GamepadKeyEvent ke = (GamepadKeyEvent) pendingKeyEvents
								.get(Integer.valueOf(c));
						if ((codeToKey.containsKey(Integer.valueOf(c)))
								&& (ke.getAction() == 0)) {
							ke.release();
							ke.setTimestamp(System.currentTimeMillis());
							// 发送
							notifyKeyEvent(ke);
							// After any such re-send, the final event goes out with action 0
							// instead of the incoming release action.
							action = 0;
						}
					}
				}

				// 判读是否为组合键
				if (codeToKey.containsKey(Integer.valueOf(code))) {
					code = ((Integer) codeToKey.get(Integer.valueOf(code)))
							.intValue();
					// XOR with 15 flips the low four bits: mask 1 becomes 14, so the AND below
					// drops bit 1 only.
					code ^= 15;// 取反
					modifiers &= code;// 去除修饰按键
					// Example: with modifiers 5, releasing the mask-1 code gives 5 & 14 = 4, so
					// the mask-4 code is sent. When modifiers reaches zero, no final event is
					// sent.
					if (modifiers != 0) {// 存在修饰按键
						code = ((Integer) keyToCode.get(Integer
								.valueOf(modifiers))).intValue();// 修改键值
					} else {
						return;
					}
				}
			}

		}
		// 转发到组合按键处理器
		notifyKeyEvent(new GamepadKeyEvent(deviceid, code, action,
				timestamp));
	}
	
	public final void onAxisEvent(int deviceid, int code, float values[], long timestamp)
	{
		// values needs at least three elements, or this log line throws before any dispatch.
		OpdAgent.getInstance().log(deviceid+"__"+code+"摇杆："+values[0]+"_"+values[1]+"_"+values[2]);
		AxisEvent axisevent = new AxisEvent(deviceid, code, values, timestamp);
		axisEvents.put(Integer.valueOf(code), axisevent);
		Iterator iterator;

		if(axisListener != null)
		{
			AxisListener listener = axisListener;
		}
		iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			KeyBinding binding = (KeyBinding)iterator.next();
			if(binding != null)
			{
				new AxisEventThread(this,binding,axisevent).start();
			}
		}
	}

	public final void onDeviceInfo(int index, String name, String path, int state, long timestamp)
	{
		deviceInfo =  new DeviceInfo(index, name, path, state, timestamp);
		flags = state;
		if(infoListener != null)
		{
			InfoListener info = infoListener;
			DeviceInfo deviceinfo = deviceInfo;
		}
	}

	public final void setTitle(String name) {
			title = name;
	}

}
