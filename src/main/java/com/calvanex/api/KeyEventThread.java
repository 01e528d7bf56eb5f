package com.calvanex.api;

import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.b.GamepadKeyEvent;

/**
 * Runs one binding's key handling off the caller's thread; the controller is stored but run does
 * not use it.
 */
final class KeyEventThread
    extends Thread
{

	final CalvanexController controller;
    private final GamepadKeyEvent keyEvent;
    private final KeyBinding binding;

    KeyEventThread(CalvanexController openpadcontroller, KeyBinding keybinding, GamepadKeyEvent keyevent)
    {
        super();
        controller = openpadcontroller;
        binding = keybinding;
        keyEvent = keyevent;
    }

    public final void run()
    {
        binding.handleKeyEvent(keyEvent);
    }
}
