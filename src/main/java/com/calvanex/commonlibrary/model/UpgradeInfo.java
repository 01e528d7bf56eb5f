/*
 * Holds the four "upgrade" strings copied by ServerApi, and is Serializable.
 */
package com.calvanex.commonlibrary.model;

import java.io.Serializable;

public final class UpgradeInfo implements Serializable {

    public String newVersion;
    public String upgradeType;
    public String url;
    public String upgradeDesc;
}
