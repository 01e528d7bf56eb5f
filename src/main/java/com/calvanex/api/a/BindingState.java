package com.calvanex.api.a;

import com.calvanex.api.b.AxisEvent;
import com.calvanex.api.b.GamepadKeyEvent;

import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds every record sharing one priority; the state is done only when all of them are pressed.
 */
public final class BindingState {
	final KeyBinding owner;
	/**
	 * Copy-on-write lets the event threads iterate while another thread adds records.
	 */
	CopyOnWriteArrayList bindings;
	TimerCallback callback;
	public BindingState(KeyBinding keybinding)
	{
		owner = keybinding;
		bindings = new CopyOnWriteArrayList();
	}

	/**
	 * 全部映射已压下时为完成状态
	 */
	final String getState() {
		Iterator iterator = bindings.iterator();
		while (iterator.hasNext()) {
			if (!((BindingRecord) iterator.next()).pressed) {
				return "state_wait";
			}
		}
		return "state_done";
	}
	
	/**
	 * Starts a fresh timer for this record, cancelling any earlier one so a record never has two
	 * pending delays.
	 */
	private void startHoldTimer(BindingRecord bindingrecord, long timestamp) {
		long holdDelay = bindingrecord.holdDelay;
		try {
			if (bindingrecord.holdTimer != null) {
				bindingrecord.holdTimer.cancel();
				bindingrecord.holdTimer = null;
			}
			bindingrecord.holdTimer = new Timer();
			bindingrecord.holdTimer.schedule(new DelayTask(this, timestamp, holdDelay), holdDelay);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final void notifyState(String state, long timestamp) {
		callback.onStateChanged(state, timestamp);
	}
	
	/**
	 * 置空状态机
	 */
	public final void reset() {
		Iterator iterator = bindings.iterator();
		{
			// 遍历映射列表
			while (iterator.hasNext()) {
				BindingRecord bind = (BindingRecord) iterator.next();
				bind.pressed = false;
				bind.pressTime = 0;
				if (bind.holdTimer != null) {
					bind.holdTimer.cancel();
					bind.holdTimer = null;
				}
			}
		}
	}
	
	
	/**
	 * 新增映射
	 * @param bindingrecord
	 */
	public final void addBinding(BindingRecord bindingrecord)
	{
		bindings.add(bindingrecord);
	}
	
	public final void setCallback(TimerCallback timercallback)
	{
		callback = timercallback;
	}
	
	/**
	 * For a matching code, expired stays 0 if the last matching record was never pressed or is still
	 * within its repeatDelay; otherwise, or with no match at all, every record is cleared.
	 */
	public final void handleKeyEvent(GamepadKeyEvent keyevent) {
		int code = keyevent.getCode();
		int action = keyevent.getAction();
		long timestamp = System.currentTimeMillis();
		int expired = 0;
		boolean matched = false;
		{
			// 遍历映射列表
			Iterator iterator = bindings.iterator();
			BindingRecord bind;
			while (iterator.hasNext()) {
				bind = (BindingRecord) iterator.next();
				if (bind.keyCode == code) {
					// pressTime 0 always yields a large gap, so the check below overrides it to
					// count as a first press.
					if (timestamp - bind.pressTime > bind.repeatDelay) {
						expired = 1;
					}
					if (bind.pressTime == 0) {
						expired = 0;
						matched = true;
						continue;
					}
					matched = true;
				}
			}
		}
		// 若存在合法按键
		if (matched && expired == 0) {

			// 重置同组属性
			for (int i = 0; i < bindings.size(); i++) {
				BindingRecord bind = (BindingRecord) bindings.get(i);
				if (bind.keyCode == code) {
					// keyAction is compared with the event action, so a record set up for a press
					// clears the state when a release arrives.
					if (bind.keyAction == action) {
						((BindingRecord) bindings.get(i)).pressed = true;
						((BindingRecord) bindings.get(i)).pressTime = timestamp;
						startHoldTimer(bind, keyevent.getTimestamp());
					} else {
						reset();// 空值
					}
					// Only the first record with this code is handled.
					return;
				}
			}
		}
		else {
			reset();// 空值
		}
	}
	
	/**
	 * Same gating as handleKeyEvent; then the first record with the code is pressed when the
	 * chosen value lies between threshold and maxValue inclusive.
	 */
	public final void handleAxisEvent(AxisEvent axisevent) {
		int code = axisevent.getCode();
		float values[] = axisevent.getValues();
		long timestamp = System.currentTimeMillis();
		int expired = 0;
		boolean matched = false;
		{
			// 遍历映射列表
			Iterator iterator = bindings.iterator();
			BindingRecord bind;
			while (iterator.hasNext()) {
				bind = (BindingRecord) iterator.next();
				if (bind.keyCode == code) {
					if (timestamp - bind.pressTime > bind.repeatDelay) {
						expired = 1;
					}
					if (bind.pressTime == 0) {
						expired = 0;
						matched = true;
						continue;
					}
					matched = true;
				}
			}
		}
		// 若存在合法按键
		if ((matched) && (expired == 0)) {
			// 重置同组属性
			for (int i = 0; i < bindings.size(); i++) {
				BindingRecord bind = (BindingRecord) bindings.get(i);
				float value = 0;
				// Action types not listed keep value 0, which still counts if 0 lies within the
				// record's range.
				if (bind.axisType == 12289 || bind.axisType == 12293 || bind.axisType == 12297) {// X轴
					value = values[0];
				}else
				if (bind.axisType == 12290 || bind.axisType == 12294 || bind.axisType == 12298) {// Y轴
					value = values[1];
				}else
				if (bind.axisType == 12291 || bind.axisType == 12295) {// X2轴
					value = values[2];
				}
				if (bind.keyCode == code) {
					if (bind.maxValue >= value) {
						if (bind.threshold <= value) {
							((BindingRecord) bindings.get(i)).pressed = true;
							((BindingRecord) bindings.get(i)).pressTime = timestamp;
							// 开启按住处理器
							startHoldTimer(bind, axisevent.getTimestamp());
						}
					}
					return;
				}
			}
		} else {
			reset();// 空值
		}
		
	}
}
