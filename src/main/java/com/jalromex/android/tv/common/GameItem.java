/*
 * One supported game, held as plain public strings: names, package and version, control type, data
 * package flag and list versions.
 */
package com.jalromex.android.tv.common;

/**
 * supportgame.xml 中的一个支持手柄的游戏 (PackageInformation)
 */
public final class GameItem {
    public String cnName;
    public String engName;
    public String packageName;
    public String packageVersion;
    public String controlType;
    public String dataPackage;
    public String xmlVersion;
    public String calvaNexVersion;
}
