package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.api.GameInfo;

import java.io.Serializable;

public final class ProgressRecord implements Serializable {
    private GameInfo gameInfo;
    private int progress;
    private int fileSize;

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public final int getFileSize() {
        return fileSize;
    }

    public final void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public final GameInfo getGameInfo() {
        return this.gameInfo;
    }
}
