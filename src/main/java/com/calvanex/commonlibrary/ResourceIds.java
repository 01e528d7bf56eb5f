/*
 * Maps the library's status texts (updating, download finished, download failed, update stopped)
 * onto the app's string resources, so library code reads them through these constants.
 */
package com.calvanex.commonlibrary;

import com.jalromex.android.tv.R;

public final class ResourceIds {

    public static final int updating = R.string.setting_updating;
    public static final int downloadFinished = R.string.download_finished;
    public static final int downloadFailed = R.string.download_failed;
    public static final int updateStopped = R.string.update_stopped;
}
