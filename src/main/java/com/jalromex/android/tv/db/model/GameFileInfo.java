/*
 * Serializable pair of version strings plus an update time. Setting either version also stamps
 * updateTime with the current epoch milliseconds as a decimal string, the form TimeUtil.isExpired
 * parses. setUpdateTime overwrites that stamp directly, so calling it after a version setter keeps
 * the given value.
 */
package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.utils.TimeUtil;

import java.io.Serializable;

public final class GameFileInfo implements Serializable {

    private String calvanexVersion;
    private String configVersion;
    private String updateTime;

    public final String getConfigVersion() {
        return configVersion;
    }

    public final void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
        updateTime = TimeUtil.getCurrentTimeString();
    }

    public final String getCalvanexVersion() {
        return calvanexVersion;
    }

    public final void setCalvanexVersion(String calvanexVersion) {
        this.calvanexVersion = calvanexVersion;
        updateTime = TimeUtil.getCurrentTimeString();
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
