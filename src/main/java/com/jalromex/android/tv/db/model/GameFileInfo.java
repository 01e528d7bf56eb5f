package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.utils.TimeUtil;

import java.io.Serializable;

public final class GameFileInfo implements Serializable {

    private String name;
    private String url;
    private String updateTime;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
        updateTime = TimeUtil.getCurrentTimeString();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
        updateTime = TimeUtil.getCurrentTimeString();
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
