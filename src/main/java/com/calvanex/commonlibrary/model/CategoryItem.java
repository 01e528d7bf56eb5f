/*
 * Holds one category's fields as strings. The public fields and the getters and setters reach the
 * same values, so writes made by either route are seen by the other. Some fields, such as
 * structDesc and updateTime, have only setters, and several have neither getter nor setter.
 */
package com.calvanex.commonlibrary.model;

public final class CategoryItem {

    public String structId;
    public String structName;
    public String structEnName;
    public String structDesc;
    public String structEnDesc;
    public String structIcon;
    public String structType;
    public String appFileId;
    public String structDisplay;
    public String structBackground;
    /**
     * Kept as text, so comparing it as a string puts "10" before "9" unless it is parsed first.
     */
    public String orderIndex;
    public String updateTime;

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getStructId() {
        return structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getStructName() {
        return structName;
    }

    public void setStructName(String structName) {
        this.structName = structName;
    }

    public void setStructDesc(String structDesc) {
        this.structDesc = structDesc;
    }

    public String getStructIcon() {
        return structIcon;
    }

    public void setStructIcon(String structIcon) {
        this.structIcon = structIcon;
    }

    public String getStructType() {
        return structType;
    }

    public void setStructType(String structType) {
        this.structType = structType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
