/*
 * Polls channel info for the channel screen: each start requests info for the channel user id from
 * the metadata manager at once, then again every delayTime ms through a self-reposting Runnable on
 * a Handler, and hands each result to the manager's channel info manager. The channelInfoTask
 * field keeps at most one request pending, being set when one starts and cleared when it completes
 * or polling stops. Lifecycle events start and stop polling, and a broadcaster change cancels the
 * pending request and restarts for the new id.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.infoloader;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.ChannelInfoApi;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStartEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.BroadcasterUserChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Tools;

public class ChannelInfoModelRequester {
    private static final String TAG = ChannelInfoModelRequester.class.getSimpleName();
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    /**
     * Last user id read from the metadata manager, null until one is known; resetRequester
     * compares against it to detect a change.
     */
    private Integer channelId = null;

    /**
     * The request in flight, or null; doWork starts a new one only when this is null, and a
     * finished task that is no longer this one publishes nothing.
     */
    protected ChannelInfoTask channelInfoTask;

    /**
     * Polling interval in milliseconds, so one minute between ticks.
     */
    private long delayTime = 60000;
    private Handler handler = new Handler();

    /**
     * Each tick requests and then reposts itself, so a single post keeps the cycle going until
     * stopUpdate removes it.
     */
    private Runnable runnablePeriodicRequest = new Runnable() {
        @Override
        public void run() {
            doWork();
            handler.postDelayed(runnablePeriodicRequest, delayTime);
        }
    };


    public ChannelInfoModelRequester(ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.channelScreenMetadataManager = channelScreenMetadataManager;
    }

    /**
     * A tick is skipped while a request is pending or the id is still null; the next tick tries
     * again.
     */
    private void doWork() {
        channelId = channelScreenMetadataManager.getChannelUserId();
        if (channelInfoTask == null && channelId != null) {
            channelInfoTask = new ChannelInfoTask(new ChannelInfoApi());
            channelInfoTask.setChannelId(channelId);
            channelInfoTask.execute();
        }
    }

    public void onEvent(OnStartEvent event) {
        startUpdate();
    }

    public void onEvent(OnChannelScreenStartEvent event) {
        startUpdate();
    }

    public void onEvent(OnStopEvent event) {
        stopUpdate();
    }

    /**
     * Clearing the task lets the next start issue a fresh request, while a late result from the
     * old one is dropped by the identity check in onPostExecute.
     */
    private void stopUpdate() {
        if (handler != null) {
            handler.removeCallbacks(runnablePeriodicRequest);
            channelInfoTask = null;
        }
    }

    /**
     * Requests immediately, then schedules the first repeat one interval later.
     */
    private void startUpdate() {
        doWork();
        if (handler != null) {
            handler.postDelayed(runnablePeriodicRequest, delayTime);
        }
    }

    public void onEvent(BroadcasterUserChangedEvent event) {
        resetRequester();
    }

    /**
     * Acts only on a non-null id that differs from the stored one: going from 5 to 7 cancels the
     * request for 5, drops pending ticks, stores 7 and requests for 7 at once, while a null new id
     * changes nothing.
     */
    private void resetRequester() {
        Integer channelIdNew = channelScreenMetadataManager.getChannelUserId();
        if (channelIdNew != null && !Tools.equalsNullEnabled(channelId, channelIdNew)) {
            if (channelInfoTask != null) {
                channelInfoTask.cancel();
            }
            stopUpdate();
            channelId = channelIdNew;
            startUpdate();
        }
    }

    private class ChannelInfoTask extends RequestTask<ChannelInfoApi, ChannelInfoDTO> {
        /**
         * Set before execute, so the request keeps the id it was started with.
         */
        private int channelId;

        public ChannelInfoTask(ChannelInfoApi channelInfoApi) {
            super(channelInfoApi);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ChannelInfoDTO doInBackground() {
            ChannelInfoDTO result = api.getInfo(Integer.toString(channelId));
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable ChannelInfoDTO result) {
            // Cleared before publishing so the next tick may request again. A null result is
            // passed on as is. A task that is no longer the current one publishes nothing.
            if (channelInfoTask != this) {
                return;
            }
            channelInfoTask = null;
            channelScreenMetadataManager.getChannelInfoManager().setChannelInfo(result);
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }
    }
}
