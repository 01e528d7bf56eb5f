/*
 * Runs one app search on a background thread and stores the list in results. It then sends the
 * handler message 1 when the list has items, or message 0 when the list is null or empty.
 */
package com.jalromex.android.tv.activity;

import android.os.Handler;

import com.jalromex.android.tv.api.ApiClient;

import java.util.ArrayList;

final class SearchThread extends Thread {

    private Handler  handler;
    private String keyword;
    private int pageSize;
    private int page;
    ArrayList results;

    @Override
    public final void run() {
        super.run();
        // results is written before the message is sent, so a receiver that handles message 1
        // reads the new list.
        results = ApiClient.searchApps(page,pageSize, keyword);
        if(results != null && results.size() > 0) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }
    }
}
