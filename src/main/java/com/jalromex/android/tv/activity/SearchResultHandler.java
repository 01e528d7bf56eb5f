/*
 * Handles results on the thread that created it. For message 1 it reads the activity's
 * searchThread results and passes a non-empty list to SearchResultLayout.logList. Message 0, which
 * the search thread sends for a null or empty result, and any other message are ignored.
 */
package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.os.Message;

import com.jalromex.android.tv.view.SearchResultLayout;

import java.util.ArrayList;

final class SearchResultHandler extends Handler {

    final SearchResultActivity activity;

    SearchResultHandler(SearchResultActivity parent) {
        // The no-argument Handler constructor ties this handler to the looper of the thread that
        // creates it.
        super();
        activity = parent;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                if(activity.searchThread != null) {
                    ArrayList list = activity.searchThread.results;
                    if(list != null && list.size() > 0) {
                        SearchResultLayout.logList(list);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
