package com.calvanex.api.workmode;

/**
 * Marker type with no methods; the agent only holds a reference.
 */
public interface WorkModeConfig {
}
