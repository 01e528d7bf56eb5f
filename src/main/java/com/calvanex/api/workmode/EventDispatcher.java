package com.calvanex.api.workmode;

import com.calvanex.api.a.PendingTask;

/**
 * A work mode that runs key-binding tasks on its events.
 */
public interface EventDispatcher {

	void addListener(PendingTask task);

	void clearListener();

	void setListener(WorkModeConfig config);
}
