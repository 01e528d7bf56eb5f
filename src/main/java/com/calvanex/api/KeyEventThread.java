/*
 * Carries one key event to one KeyBinding on a separate thread, so the controller's caller returns
 * while the binding handles the event.
 */
package com.calvanex.api;

import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.b.GamepadKeyEvent;

final class KeyEventThread
    extends Thread
{

	final CalvanexController controller;
    private final GamepadKeyEvent keyEvent;
    private final KeyBinding binding;

    KeyEventThread(CalvanexController controller, KeyBinding binding, GamepadKeyEvent keyEvent)
    {
        super();
        this.controller = controller;
        this.binding = binding;
        this.keyEvent = keyEvent;
    }

    public final void run()
    {
        binding.handleKeyEvent(keyEvent);
    }
}
