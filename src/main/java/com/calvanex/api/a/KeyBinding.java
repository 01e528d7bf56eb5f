package com.calvanex.api.a;

import com.calvanex.api.b.AxisEvent;
import com.calvanex.api.b.GamepadKeyEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Groups a task's binding records into one state per priority value; events go only to the state
 * at currentCode, stepping from firstCode toward lastCode.
 */
public final class KeyBinding {

	PendingTask keyEvent;
	int lastCode;

	private HashMap states ;
	
	int firstCode;
	int currentCode;
	
	Dispatcher listener;//监听
	public KeyBinding(PendingTask keyevent)
	{
		states = new HashMap();
		//初始化：
		//根据映射建立后续BSM队列
		this.keyEvent = keyevent;
		buildStates(keyevent);
	}

	private void buildStates(PendingTask pendingEvent) {
		List binds = pendingEvent.getBindings();
		// 9999 and 0 seed the min and max search; with no bindings, firstCode stays 9999 and
		// lastCode 0, and no state exists.
		int i =9999,j=0;
		if(binds!=null&&binds.size()>0)
		{
			//创建状态机并添加映射记录
			Iterator iterator = binds.iterator();
			while(iterator.hasNext())
			{
				BindingRecord binding = (BindingRecord)iterator.next();
				int k = binding.priority;
				
				BindingState bindingstate = (BindingState)states.get(Integer.valueOf(k));
				if(bindingstate == null)
				{
					bindingstate = new BindingState(this);
					StateListener statelistener = new StateListener(this);
					
					bindingstate.setCallback(statelistener);
					states.put(Integer.valueOf(k), bindingstate);
				}
				bindingstate.addBinding(binding);
				
				if(k < i)
				{
					i = k;
				}
				if(k > j)
				{
					j = k;
				}
			}
		}
		
		firstCode = i;
		currentCode = firstCode;
		
		lastCode = j;
	}

	/**
	 * 触发映射事件并通知监听
	 * @param timestamp
	 */
	final void complete(long timestamp)
	{
		// Requires setListener to have been called first, otherwise listener is null here.
		keyEvent.trigger(timestamp);
		listener.dispatch();
	}

	/**
	 * 回到第一个状态机
	 */
	final void resetStage()
	{
		currentCode = firstCode;
	}
	
	public final void setListener(Dispatcher dispatcher)
	{
		listener = dispatcher;
	}
	
	/**
	 * 执行键盘事件
	 * @param keyevent
	 */
	public final void handleKeyEvent(GamepadKeyEvent keyevent)
	{
		// A currentCode with no state, such as a gap in priorities, drops the event silently.
		BindingState state = (BindingState)states.get(Integer.valueOf(currentCode));
		if(state != null)
			state.handleKeyEvent(keyevent);
	}

	public final void handleAxisEvent(AxisEvent analogevent)
	{
		BindingState state = (BindingState)states.get(Integer.valueOf(currentCode));
		if(state != null)
			state.handleAxisEvent(analogevent);
	}
	
	/**
	 * 值等价判断
	 */
   public final boolean equals(final Object other)
   {
       // Two bindings are equal when their tasks have the same name; no matching hashCode is
       // defined.
       boolean result = true;
       if (this != other) {
		 if (other == null) {
			 result = false;
		 } else {
	            if (other instanceof KeyBinding) {
	                final KeyBinding bind = (KeyBinding) other;
	                if (keyEvent.getName().equals(bind.keyEvent.getName())) {// 事件等价
	                    result  = true;
	                }else
	                	result	= false;
	            }
	            else {
	                result = false;
	            }
		}
       }
       return result;
   }
	
}
