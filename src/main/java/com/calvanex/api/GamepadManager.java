package com.calvanex.api;

/**
 * Marker type with no methods; the agent only holds a reference.
 */
public interface GamepadManager {
}
