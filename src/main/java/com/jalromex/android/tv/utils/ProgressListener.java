/*
 * Empty interface with no methods; DownloadUtil keeps a field of this type.
 */
package com.jalromex.android.tv.utils;

public abstract interface ProgressListener {
}
