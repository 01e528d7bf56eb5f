/*
 * Holds one game as a plain record: the server's game resource, a row of the app's data tables, or
 * an entry in the download lists. Every field is public, so code reads and writes them directly.
 * The get/set pairs are a second way in, and their names often differ from the fields: getGameDes
 * reads description and getGameDownNum reads downloadCount. Because the class is Serializable, a
 * whole instance can travel in an Intent extra, as DownloadTask does under "gameinfo". Identity is
 * the game id alone, so two copies of one game with different progress or state count as the same
 * element in lists and hash sets.
 */
package com.jalromex.android.tv.api;

import java.io.Serializable;

/**
 * 游戏信息：服务器返回的游戏资源、各数据表中的一行、下载中的游戏
 */
public class GameInfo implements Serializable {

    /**
     * equals and hashCode read only this field. While it is null, equals returns false and the
     * hash is 0.
     */
    public String gameId; // 应用ID
    public String gameName; // 应用名称，也是apk/zip文件名
    public String englishName; // 英文名称
    public String packageName; // 应用包名
    public String versionCode; // 版本号
    public String versionName; // 版本名称
    public String description; // 应用描述
    public String enDescription; // 英文描述
    public String downloadUrl; // 下载地址
    public String level; // 评分
    public String downloadCount; // 下载次数
    public String iconUrl; // 图标地址
    public String iconBUrl; // B图片(海报)
    public String iconSUrl; // S图片
    public String iconHUrl; // H图片
    public String videoUrl; // 视频地址
    public String dataAddress; // 数据包解压目录
    public String dataPackage; // 数据包标志 "0" apk / "1" zip
    public String type; // 游戏类型
    public String typeEn; // 英文类型
    public String typeId; // 类型Id(structId)
    /**
     * A long, so byte counts past the int range still fit. It is read and written through
     * getGameSize and setGameSize.
     */
    public long size; // 文件大小(字节)
    /**
     * Has no get/set pair; code reaches it through the public field.
     */
    public long appUnzipSize; // 解压后大小
    public String language; // 语言
    public String lastModify; // 最后修改
    public String supportDevice; // 支持的设备
    public String relatedList; // 相关游戏
    /**
     * Like downloadProgress and updateTime, this has no get/set pair and is reached through the
     * public field.
     */
    public int downloadState; // 下载状态 0 下载列表 / 1 暂停列表 / 2 完成
    public int downloadProgress; // 下载进度
    public String updateTime; // 更新时间(毫秒)

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Despite its name, this accessor works on packageName, the field DetailPackageReceiver
     * matches against "package:" broadcast data.
     */
    public String getGamePackageName() {
        return packageName;
    }

    public void setGamePackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameVersionCode() {
        return versionCode;
    }

    public void setGameVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getGameVersionName() {
        return versionName;
    }

    public void setGameVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getGameDes() {
        return description;
    }

    public void setGameDes(String description) {
        this.description = description;
    }

    public String getGameEnDes() {
        return enDescription;
    }

    public void setGameEnDes(String enDescription) {
        this.enDescription = enDescription;
    }

    public String getGameDownloadUrl() {
        return downloadUrl;
    }

    public void setGameDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGameLevel() {
        return level;
    }

    public void setGameLevel(String level) {
        this.level = level;
    }

    /**
     * Returns downloadCount as a String, so a caller doing arithmetic must parse it first.
     */
    public String getGameDownNum() {
        return downloadCount;
    }

    public void setGameDownNum(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getGameIconUrl() {
        return iconUrl;
    }

    public void setGameIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGameIconBUrl() {
        return iconBUrl;
    }

    public void setGameIconBUrl(String iconBUrl) {
        this.iconBUrl = iconBUrl;
    }

    public String getGameIconSUrl() {
        return iconSUrl;
    }

    public void setGameIconSUrl(String iconSUrl) {
        this.iconSUrl = iconSUrl;
    }

    public String getGameIconHUrl() {
        return iconHUrl;
    }

    public void setGameIconHUrl(String iconHUrl) {
        this.iconHUrl = iconHUrl;
    }

    public String getGameVideoUrl() {
        return videoUrl;
    }

    public void setGameVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGameDataAddress() {
        return dataAddress;
    }

    public void setGameDataAddress(String dataAddress) {
        this.dataAddress = dataAddress;
    }

    public String getGameDataPackage() {
        return dataPackage;
    }

    public void setGameDataPackage(String dataPackage) {
        this.dataPackage = dataPackage;
    }

    public String getGameType() {
        return type;
    }

    public void setGameType(String type) {
        this.type = type;
    }

    public String getGameTypeId() {
        return typeId;
    }

    public void setGameTypeId(String typeId) {
        this.typeId = typeId;
    }

    public long getGameSize() {
        return size;
    }

    public void setGameSize(long size) {
        this.size = size;
    }

    public String getGameLanguage() {
        return language;
    }

    public void setGameLanguage(String language) {
        this.language = language;
    }

    public String getGameLastModify() {
        return lastModify;
    }

    public void setGameLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getGameSupportDevice() {
        return supportDevice;
    }

    public void setGameSupportDevice(String supportDevice) {
        this.supportDevice = supportDevice;
    }

    public String getGameRelatedList() {
        return relatedList;
    }

    public void setGameRelatedList(String relatedList) {
        this.relatedList = relatedList;
    }

    // One game is one game id (CatagoryPagerItem.filterNewGames lists each game once).
    @Override
    public boolean equals(Object o) {
        // Only gameId is compared. A null o, an object of another type, or a null gameId here all
        // give false.
        return o instanceof GameInfo && gameId != null && gameId.equals(((GameInfo) o).gameId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return gameId == null ? 0 : gameId.hashCode();
    }
}
