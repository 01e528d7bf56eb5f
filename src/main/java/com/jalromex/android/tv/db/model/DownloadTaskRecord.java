/*
 * Serializable record with the same three fields as DownloadTaskInfo: a GameInfo, an int structId
 * that has only a setter, and an update time string returned exactly as set.
 */
package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.api.GameInfo;

import java.io.Serializable;

public final class DownloadTaskRecord implements Serializable {

    private GameInfo gameInfo;
    private int structId;
    private String updateTime;

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final void setStructId(int structId) {
        this.structId = structId;
    }

    public final void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final GameInfo getGameInfo() {
        return this.gameInfo;
    }
}
