package com.calvanex.api;

import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.b.AxisEvent;

/**
 * Runs one binding's axis handling on its own thread; the controller field is not read in run.
 */
final class AxisEventThread
    extends Thread
{

	final CalvanexController controller;
	private final AxisEvent axisEvent;
    private final KeyBinding binding;

    AxisEventThread(CalvanexController openpadcontroller, KeyBinding keybinding, AxisEvent axisevent)
    {
        super();
        controller = openpadcontroller;
        binding = keybinding;
        axisEvent = axisevent;
    }

    /**
     * 执行轴事件处理
     * **/
    public final void run()
    {
        binding.handleAxisEvent(axisEvent);
    }
}
