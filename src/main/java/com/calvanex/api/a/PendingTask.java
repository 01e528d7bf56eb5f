package com.calvanex.api.a;

import java.util.List;

/**
 * A mapped action: its binding records (BindingRecord), run by trigger once every stage of the
 * binding is done. Bindings are equal when their tasks have the same name.
 */
public interface PendingTask {

	List getBindings();

	void trigger(long timestamp);

	String getName();
}
