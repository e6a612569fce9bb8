/*
 * Wraps a chat ListView so it can be scrolled to its newest entry, either with a smooth animation
 * or with an instant jump, and so its adapter can be set. Both scrolls are posted to the view's
 * message queue. They read the adapter's count when they run, not when they are requested.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.ui.fragment.logic;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnevio.azubutv.utils.Log;

public class ChatListView {

    public static final String TAG = ChatListView.class.getSimpleName();

    private final ListView listView;

    private boolean log = false;

    public ChatListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * This is the smooth variant; forceScrollToLast jumps instead.
     */
    public void forceAutoScroll() {
        smoothScrollToLast();
    }

    public void forceScrollToLast() {
        if (log) {
            Log.v(TAG, "forceScrollToLast()");
        }
        // Posting delays the jump until the view handles its queued work, so items added just
        // before this call are counted. With no adapter nothing happens, and an empty adapter
        // gives last = -1, which is passed on unchanged.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null) {
                    int last = adapter.getCount() - 1;
                    listView.setSelection(last);
                }
            }
        });
    }

    public void notifyItemsAdded() {

    }

    private void smoothScrollToLast() {
        if (log) {
            Log.v(TAG, "smoothScrollToLast()");
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null) {
                    int last = adapter.getCount() - 1;
                    listView.smoothScrollToPosition(last);
                }
            }
        });
    }

    public void setAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public ListView getListView() {
        return listView;
    }
}
