/*
 * Holds the current channel info and posts a ChannelInfoChangedEvent on the shared bus whenever
 * the info is replaced or marked offline, so listeners re-read it through the getters. While no
 * info is held, the getters return null, and isLive returns false.
 */
package com.ixnevio.azubutv.screens.channel.manager.metadata;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelInfoChangedEvent;

import de.greenrobot.event.EventBus;

public class ChannelInfoManager {

    private ChannelInfoDTO channelInfo;
    private final EventBus eventBus;

    public ChannelInfoManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Posts the event on every call, even when the value is unchanged or null.
     */
    public void setChannelInfo(@Nullable ChannelInfoDTO channelInfo) {
        this.channelInfo = channelInfo;
        notifyListeners();
    }

    /**
     * Marks the held info offline in place and then notifies. Without info, nothing is posted.
     */
    public void processStreamEnd() {
        if (channelInfo != null) {
            channelInfo.setOffline();
            notifyListeners();
        }
    }

    protected void notifyListeners() {
        eventBus.post(new ChannelInfoChangedEvent());
    }

    @Nullable
    public boolean isLive() {
        return channelInfo == null ? false : channelInfo.isLive();
    }

    @Nullable
    public ChannelInfoDTO getChannelInfo() {
        return channelInfo;
    }

    @Nullable
    public Integer getFollowersCount() {
        return channelInfo == null ? null : channelInfo.getFollowersCount();
    }

    @Nullable
    public Integer getCcuCount() {
        // Backed by the info's view count rather than a separate field.
        return channelInfo == null ? null : channelInfo.getViewCount();
    }

    @Nullable
    public Integer getChannelVodsViewCount() {
        return channelInfo == null ? null : channelInfo.getVodsViewCount();
    }

}
