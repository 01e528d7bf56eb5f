/*
 * Runs one binding's handling of one axis event on its own thread; the controller starts one of
 * these per binding, and run() forwards the event unchanged.
 */
package com.calvanex.api;

import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.b.AxisEvent;

final class AxisEventThread
    extends Thread
{

	final CalvanexController controller;
	private final AxisEvent axisEvent;
    private final KeyBinding binding;

    AxisEventThread(CalvanexController controller, KeyBinding binding, AxisEvent axisEvent)
    {
        super();
        this.controller = controller;
        this.binding = binding;
        this.axisEvent = axisEvent;
    }

    /**
     * 执行轴事件处理
     * **/
    public final void run()
    {
        binding.handleAxisEvent(axisEvent);
    }
}
