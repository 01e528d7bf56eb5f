/*
 * Holds one advert's fields as public strings, with no checks or conversions.
 */
package com.calvanex.commonlibrary.model;

public final class AdvertItem {

    public String advDesc;
    public String iconUrl;
    public String advTitle;
    public String advId;
    public String iconMd5;
    public String resUrl;
    public String dispType;
    public String openType;
}
