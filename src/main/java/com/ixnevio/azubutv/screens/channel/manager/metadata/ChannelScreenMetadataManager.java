/*
 * Tracks the channel, video, broadcaster and channel name shown on the channel screen. The
 * broadcaster is derived from the channel's user, or from the video's user when no channel is set,
 * and the channel name is derived from the broadcaster's username. The channel is pulled from a
 * ChannelObjectModel obtained through a ChannelServiceConnector. It is refreshed when a connector
 * is attached and when the onEvent handlers receive service or object change events. Changes go
 * out on the shared bus as separate metadata, broadcaster and name events. A ChannelInfoManager on
 * the same bus is also owned here.
 */
package com.ixnevio.azubutv.screens.channel.manager.metadata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.channel.object.ChannelObjectChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.object.ChannelObjectModel;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.BroadcasterUserChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class ChannelScreenMetadataManager {

    public static final String TAG = ChannelScreenMetadataManager.class.getSimpleName();
    private final EventBus eventBus;
    private final ChannelInfoManager channelInfoManager;

    private ChannelDTO channel;
    /**
     * Derived values only ever replace these with non-null results, while the public setters may
     * also store null.
     */
    private UserDTO broadcaster;
    private String channelName;
    private VideoDTO video;

    private ChannelServiceConnector channelServiceConnector;
    private ChannelObjectModel channelObjectModel;

    public ChannelScreenMetadataManager(EventBus eventBus) {
        this.eventBus = eventBus;
        channelInfoManager = new ChannelInfoManager(eventBus);
    }

    public ChannelInfoManager getChannelInfoManager() {
        return channelInfoManager;
    }

    /**
     * The broadcaster is recomputed before the metadata event is posted, so listeners read a
     * matching broadcaster. A new video changes the broadcaster only when no channel is set.
     */
    public void setVideo(@Nullable VideoDTO video) {
        this.video = video;
        resetBroadcaster();
        notifyListeners();
    }

    @Nullable
    public VideoDTO getVideo() {
        return video;
    }

    private void notifyListeners() {
        eventBus.post(new ChannelScreenMetadataChangedEvent());
    }

    @Nullable
    public Integer getCurrentVideoViewCount() {
        return video == null ? null : video.getViewCount();
    }

    /**
     * A non-empty video thumbnail overrides the channel thumbnail. For example, channel thumbnail
     * A with an empty video thumbnail gives A, and both missing gives null.
     */
    @Nullable
    public String getImageUrl() {
        String result = null;
        ChannelDTO channel = getChannel();
        if (channel != null) {
            String imgUrl = channel.getThumbnailPath();
            if (!Tools.isNullOrEmpty(imgUrl)) {
                result = imgUrl;
            }
        }
        if (video != null) {
            String imgUrl = video.getThumbnailPath();
            if (!Tools.isNullOrEmpty(imgUrl)) {
                result = imgUrl;
            }
        }
        return result;
    }

    public Integer getChannelUserId() {
        Integer userId = broadcaster == null ? null : broadcaster.getId();
        // An id of 0 is folded into null, so callers see the same value for no broadcaster and for
        // id 0.
        userId = userId == null ? null : userId == 0 ? null : userId;
        return userId;
    }

    // Components, communication:

    public void setChannelServiceConnector(ChannelServiceConnector channelServiceConnector) {
        // Attaching a connector immediately fetches the channel model and channel.
        this.channelServiceConnector = channelServiceConnector;
        resetChannelServices();
    }

    public void onEvent(ChannelServiceChangedEvent event) {
        resetChannelServices();
    }

    /**
     * Does nothing until a connector is set. Without a service the model is cleared, but the last
     * channel is kept because updateChannel skips a null model.
     */
    private void resetChannelServices() {
        if (channelServiceConnector != null) {
            ChannelService channelService = channelServiceConnector.getChannelService();
            if (channelService != null) {
                channelObjectModel = channelService.getChannelObjectModel();
            } else {
                channelObjectModel = null;
            }
            updateChannel();
        }
    }

    public void onEvent(ChannelObjectChangedEvent event) {
        updateChannel();
    }

    /**
     * A null channel from the model is ignored, keeping the previous one. An unchanged channel
     * still goes through setChannel and reposts the metadata event.
     */
    protected void updateChannel() {
        if (channelObjectModel != null) {
            ChannelDTO channel = channelObjectModel.get();
            if (channel != null) {
                setChannel(channel);
            }
        }
    }

    // Channel object:

    public void setChannel(@Nullable ChannelDTO channel) {
        // Unlike updateChannel, this accepts null. However, a null channel cannot clear the
        // broadcaster, because resetBroadcaster ignores null results.
        this.channel = channel;
        resetBroadcaster();
        notifyListeners();
    }

    @Nullable
    public ChannelDTO getChannel() {
        return channel;
    }

    // broadcaster:

    public void setBroadcaster(UserDTO broadcaster) {
        // Acts only on a real change and accepts null. The broadcaster event is posted before the
        // name is recomputed, which is the reverse of the order in resetBroadcaster.
        if (!Tools.equalsNullEnabled(broadcaster, this.broadcaster)) {
            this.broadcaster = broadcaster;
            eventBus.post(new BroadcasterUserChangedEvent());
            resetChannelName();
        }
    }

    /**
     * A null derived broadcaster never clears the current one, so an earlier broadcaster survives.
     */
    private void resetBroadcaster() {
        UserDTO broadcasterOld = broadcaster;
        UserDTO broadcasterNew = calcBroadcaster();
        if (broadcasterNew != null) {
            if (!Tools.equalsNullEnabled(broadcasterOld, broadcasterNew)) {
                broadcaster = broadcasterNew;
                resetChannelName();
                eventBus.post(new BroadcasterUserChangedEvent());
            }
        }
    }

    /**
     * When a channel is set, its user wins even if that user is null. For example, a video by U1
     * with a channel of U2 gives U2. A channel with no user gives null, so the old broadcaster
     * stays.
     */
    private UserDTO calcBroadcaster() {
        UserDTO user = null;
        if (video != null) {
            user = video.getUser();
        }
        ChannelDTO channel = getChannel();
        if (channel != null) {
            user = channel.getUser();
        }
        return user;
    }

    public UserDTO getBroadcaster() {
        return broadcaster;
    }

    // channel name (broadcaster name):

    public void setChannelName(String channelName) {
        // Posts ChannelNameChangedEvent only when the value actually changes.
        if (!Tools.equalsNullEnabled(channelName, this.channelName)) {
            this.channelName = channelName;
            eventBus.post(new ChannelNameChangedEvent());
        }
    }

    /**
     * A null or empty username leaves the previous name in place.
     */
    private void resetChannelName() {
        String channelNameOld = channelName;
        String channelNameNew = calcChannelName();
        if (!Tools.isNullOrEmpty(channelNameNew)) {
            if (!Tools.equalsNullEnabled(channelNameOld, channelNameNew)) {
                channelName = channelNameNew;
                eventBus.post(new ChannelNameChangedEvent());
            }
        }
    }

    private String calcChannelName() {
        return broadcaster == null ? null : broadcaster.getUsername();
    }

    @Nullable
    public String getChannelName() {
        return channelName;
    }

    @NonNull
    public String getChannelNameSafe() {
        return channelName == null ? "" : channelName;
    }

    /**
     * Compares the channel name with the profile manager's username. With no channel name, the
     * empty string is compared instead.
     */
    public boolean isMyOwnChannel() {
        String myUsername = Container.getInstance().getBackend().getProfileManager().getUsername();
        return getChannelNameSafe().equals(myUsername);
    }

    public boolean isAudioEnable() {
        return video != null && video.isAudioEnable();
    }


}
