/*
 * Holds one axis reading's code, values and timestamp as given; there are no setters, and the
 * values array is kept by reference, not copied.
 */
package com.calvanex.api.b;

/**
 *<pre>
 *  摇杆事件
 *</pre>
 */
public final class AxisEvent
{

    private int deviceId;
    private int code;
    private float values[];
    private long timestamp;

    public AxisEvent(int deviceid, int code, float values[], long timestamp)
    {
        this.deviceId = deviceid;
        this.code = code;
        this.values = values;
        this.timestamp = timestamp;
    }

	public final int getCode() {
		return code;
	}

	public final float[] getValues() {
		return values;
	}

	public final long getTimestamp() {
		return timestamp;
	}

}
