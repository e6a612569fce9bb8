/*
 * Holds the video, channel and channel info shown on the channel screen and answers display
 * queries from them. Each setter stores its value and posts a ChannelScreenMetadataChangedEvent on
 * the given bus. The video and channel setters first recompute the cached channel name and post a
 * ChannelNameChangedEvent only when that name changes. When both objects are set, channel data
 * wins for the name and user, while the video thumbnail wins for the image. Count getters return
 * null until the object they read has been set.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.ChannelNameChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

/**
 * Manages video, channel and other info which is displayed on screen. It can be used to get information
 * to display (channel name, channel image etc). Also notifies listeners using {@link EventBus}
 */
public class ChannelScreenMetadataManager {

    public static final String TAG = ChannelScreenMetadataManager.class.getSimpleName();

    private VideoDTO video;
    private ChannelDTO channel;
    private ChannelInfoDTO channelInfo;

    /**
     * Cached result of calcChannelName, updated only through resetChannelName; it stays null until
     * a video or channel with a non-empty username is set.
     */
    private String channelName;

    private final EventBus eventBus;

    public ChannelScreenMetadataManager(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setVideo(@Nullable final VideoDTO video) {
        this.video = video;
        resetChannelName();
        notifyListeners();
    }

    public void setChannel(@Nullable final ChannelDTO channel) {
        this.channel = channel;
        resetChannelName();
        notifyListeners();
    }

    public void setChannelInfo(@Nullable final ChannelInfoDTO channelInfo) {
        this.channelInfo = channelInfo;
        notifyListeners();
    }

    public void processStreamEnd() {
        // Without channel info there is nothing to mark offline, so no event is posted.
        if (channelInfo != null) {
            channelInfo.setOffline();
            notifyListeners();
        }
    }

    @Nullable
    public VideoDTO getVideo() {
        return video;
    }

    @Nullable
    public ChannelDTO getChannel() {
        return channel;
    }

    @Nullable
    public ChannelInfoDTO getChannelInfo() {
        return channelInfo;
    }

    private void notifyListeners() {
        eventBus.post(new ChannelScreenMetadataChangedEvent());
    }

    // METADATA

    @Nullable
    public Integer getCurrentVideoViewCount() {
        // Boxed so that a missing video is reported as null rather than zero.
        return video == null ? null : Integer.valueOf(video.getViewCount());
    }

    @Nullable
    public Integer getFollowersCount() {
        return channelInfo == null ? null : Integer.valueOf(channelInfo.getFollowersCount());
    }

    @Nullable
    public Integer getCcuCount() {
        return channelInfo == null ? null : Integer.valueOf(channelInfo.getViewCount());
    }

    @Nullable
    public Integer getChannelVodsViewCount() {
        return channelInfo == null ? null : Integer.valueOf(channelInfo.getVodsViewCount());
    }

    @Nullable
    public String getImageUrl() {
        // The channel thumbnail is checked first and the video thumbnail second, so a non-empty
        // video path overrides it. Empty paths are skipped: a channel thumbnail plus an empty
        // video thumbnail returns the channel's.
        String result = null;
        if (channel != null) {
            String imgUrl = channel.getThumbnailPath();
            if (!Tools.isNullOrEmpty(imgUrl))
                result = imgUrl;
        }
        if (video != null) {
            String imgUrl = video.getThumbnailPath();
            if (!Tools.isNullOrEmpty(imgUrl))
                result = imgUrl;
        }
        return result;
    }

    private void resetChannelName() {
        String channelNameOld = channelName;
        String channelNameNew = calcChannelName();
        // Posts the name event only when the recomputed name differs from the cached one, so
        // repeated setter calls with the same owner stay quiet.
        if (!Tools.equalsNullEnabled(channelNameOld, channelNameNew)) {
            this.channelName = channelNameNew;
            eventBus.post(new ChannelNameChangedEvent());
        }
    }

    /**
     * @return channel user name extracted from channel object or video - depending what object is
     * available. Channel is used instead of video by default
     */
    private String calcChannelName() {
        // The video is read first and the channel second, so a non-empty channel username
        // overrides the video's. If neither has one, null is returned, which clears the cached
        // name.
        String title = null;
        if (video != null) {
            if (video.getUser() != null) {
                String username = video.getUser().getUsername();
                if (!Tools.isNullOrEmpty(username))
                    title = username;
            }
        }
        if (channel != null) {
            if (channel.getUser() != null) {
                String username = channel.getUser().getUsername();
                if (!Tools.isNullOrEmpty(username))
                    title = username;
            }
        }
        return title;
    }

    @Nullable
    public String getChannelName() {
        return channelName;
    }

    /**
     * Extract channel name, or "" if not present
     */
    public @NonNull String getChannelNameSafe() {
        return channelName == null ? "" : channelName;
    }

    public boolean isMyOwnChannel() {
        String myUsername = Container.getInstance().getBackend().getProfileManager().getUsername();
        // With no channel name, the empty string is compared, and it never equals a null profile
        // username.
        return getChannelNameSafe().equals(myUsername);
    }

    /**
     * @return user id from channel or null if no valid user id found
     */
    public Integer getChannelUserId() {
        UserDTO user = getChannelUser();
        Integer userId = user == null ? null : user.getId();
        // An id of 0 is treated like a missing id, and both give null. For example, a channel user
        // with id 0 yields null even when the video user has a real id, because the channel user
        // replaces it.
        if (userId == null)
            userId = null;
        else if (userId == 0)
             userId = null;
        return userId;
    }

    private UserDTO getChannelUser() {
        // Whenever a channel is set, its user replaces the video user, even when the channel's
        // user is null.
        UserDTO user = null;
        if (video != null)
            user = video.getUser();
        if (channel != null)
            user = channel.getUser();
        return user;
    }

}
