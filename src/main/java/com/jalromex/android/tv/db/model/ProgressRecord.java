/*
 * Serializable record tying a GameInfo to two plain ints, orderIndex and specialId, each with a
 * getter and setter; nothing here limits their range, and unset ints read as Java's default 0.
 */
package com.jalromex.android.tv.db.model;

import com.jalromex.android.tv.api.GameInfo;

import java.io.Serializable;

public final class ProgressRecord implements Serializable {
    private GameInfo gameInfo;
    private int orderIndex;
    private int specialId;

    public final int getOrderIndex() {
        return orderIndex;
    }

    public final void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public final void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public final int getSpecialId() {
        return specialId;
    }

    public final void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public final GameInfo getGameInfo() {
        return this.gameInfo;
    }
}
