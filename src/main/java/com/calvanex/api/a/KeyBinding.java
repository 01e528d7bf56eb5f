package com.calvanex.api.a;

import com.calvanex.api.b.AxisEvent;
import com.calvanex.api.b.GamepadKeyEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Groups a task's binding records into one state per priority value; events go only to the state
 * at currentStage, stepping from firstStage toward lastStage.
 */
public final class KeyBinding {

	PendingTask task;
	int lastStage;

	private HashMap states ;
	
	int firstStage;
	int currentStage;
	
	Dispatcher listener;//监听
	public KeyBinding(PendingTask task)
	{
		states = new HashMap();
		//初始化：
		//根据映射建立后续BSM队列
		this.task = task;
		buildStates(task);
	}

	private void buildStates(PendingTask task) {
		List binds = task.getBindings();
		// 9999 and 0 seed the min and max search; with no bindings, firstStage stays 9999 and
		// lastStage 0, and no state exists.
		int minPriority =9999,maxPriority=0;
		if(binds!=null&&binds.size()>0)
		{
			//创建状态机并添加映射记录
			Iterator iterator = binds.iterator();
			while(iterator.hasNext())
			{
				BindingRecord binding = (BindingRecord)iterator.next();
				int priority = binding.priority;
				
				BindingState bindingstate = (BindingState)states.get(Integer.valueOf(priority));
				if(bindingstate == null)
				{
					bindingstate = new BindingState(this);
					StateListener statelistener = new StateListener(this);
					
					bindingstate.setCallback(statelistener);
					states.put(Integer.valueOf(priority), bindingstate);
				}
				bindingstate.addBinding(binding);
				
				if(priority < minPriority)
				{
					minPriority = priority;
				}
				if(priority > maxPriority)
				{
					maxPriority = priority;
				}
			}
		}
		
		firstStage = minPriority;
		currentStage = firstStage;
		
		lastStage = maxPriority;
	}

	/**
	 * 触发映射事件并通知监听
	 * @param timestamp
	 */
	final void complete(long timestamp)
	{
		// Requires setListener to have been called first, otherwise listener is null here.
		task.trigger(timestamp);
		listener.dispatch();
	}

	/**
	 * 回到第一个状态机
	 */
	final void resetStage()
	{
		currentStage = firstStage;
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
		// A currentStage with no state, such as a gap in priorities, drops the event silently.
		BindingState state = (BindingState)states.get(Integer.valueOf(currentStage));
		if(state != null)
			state.handleKeyEvent(keyevent);
	}

	public final void handleAxisEvent(AxisEvent axisevent)
	{
		BindingState state = (BindingState)states.get(Integer.valueOf(currentStage));
		if(state != null)
			state.handleAxisEvent(axisevent);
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
	                if (task.getName().equals(bind.task.getName())) {// 事件等价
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
