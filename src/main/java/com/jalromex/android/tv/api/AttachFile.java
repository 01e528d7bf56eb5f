/*
 * Plain holder for one attachment entry's type, URL and id.
 */
package com.jalromex.android.tv.api;

/**
 * Attach file class
 */
public final class AttachFile {
    public String fileType;
    public String fileUrl;
    public String fileId;
}
