package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.api.GameInfo;

import java.io.Serializable;

public final class DownloadTaskInfo implements Serializable {

    private GameInfo gameInfo;
    private int status;
    private String savePath;

    public final void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final GameInfo getGameInfo() {
        return this.gameInfo;
    }

    public final String getSavePath() {
        return this.savePath;
    }
}
