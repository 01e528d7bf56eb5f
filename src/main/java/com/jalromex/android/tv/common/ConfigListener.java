/*
 * Callback through which ConfigLoader hands over a loaded config, possibly null.
 */
package com.jalromex.android.tv.common;

public interface ConfigListener {

    public void onConfigLoaded(CalvaNexConfig config);
    
}
