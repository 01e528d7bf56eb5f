/*
 * Holds what sendRequest parsed from one reply, and each field stays null when its section was
 * absent or failed.
 */
package com.calvanex.commonlibrary.model;

import java.util.ArrayList;

public final class ServerResponse {

    public ResponseHeader header;
    public UpgradeInfo upgrade;
    public ArrayList<AdvertItem> advList;
    public ArrayList<CategoryItem> structList;
}
