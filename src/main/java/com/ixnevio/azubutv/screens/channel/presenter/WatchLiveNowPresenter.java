/*
 * Drives a button that switches from a non-live video to the channel's live stream. Metadata and
 * channel info events recompute whether a live stream is available and not already playing. The
 * button shows only while that holds and the expandable UI is visible. A click disables the view,
 * posts a request to show progress and runs CVLoader for the channel's videos. A partial first
 * result is completed by VLoader, and the final video is posted as a VideoSelectedByUserEvent.
 * Success, error and empty results each re-enable the view and post a request to hide progress.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelInfoChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders.ChannelVideoLoader;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders.VideoLoader;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.utils.VideoUtils;
import com.ixnevio.azubutv.screens.channel.view.WatchLiveNowView;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WatchLiveNowPresenter {

    private static final String TAG = WatchLiveNowPresenter.class.getSimpleName();
    private final WatchLiveNowView view;
    private final EventBus eventBus;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;
    /**
     * Whether the button may appear. It stays hidden anyway while the expandable UI is hidden.
     */
    private boolean available;
    /**
     * Latest detail loader. A replaced loader is cancelled, and its result is not checked against
     * this field.
     */
    private VLoader vLoader;
    /**
     * Current channel video loader. Results from any other CVLoader are dropped.
     */
    private CVLoader cvLoader;
    private String channelName;

    public WatchLiveNowPresenter(WatchLiveNowView view, EventBus eventBus, ChannelScreenMetadataManager channelScreenMetadataManager,
                                 ExpandableUiVisibilityManager expandableUiVisibilityManager) {
        this.view = view;
        this.eventBus = eventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.expandableUiVisibilityManager = expandableUiVisibilityManager;
        // available starts false, so the button starts hidden, without animation.
        resetButtonVisibility(false);
    }

    private class VLoader extends VideoLoader {

        public VLoader(VideoDTO videoToUpdate) {
            super(videoToUpdate);
        }

        @Override
        protected void onPostExecute(@Nullable VideoDTO videoDTO) {
            // A null result means no full video came back, and onError leaves the button's
            // availability unchanged.
            if (videoDTO != null) {
                onSuccess(videoDTO);
            } else {
                onError();
            }
        }
    }

    private class CVLoader extends ChannelVideoLoader {

        protected CVLoader(String channelName) {
            super(channelName);
        }

        @Override
        protected void onPostExecute(@Nullable ArrayList<VideoDTO> videoDTOs) {
            // startVideoLoading replaces cvLoader or sets it to null, so an older request that
            // finishes late is ignored.
            if (cvLoader != this) {
                return;
            }
            Log.d(TAG, "Partial video loaded");
            if (videoDTOs != null) {
                // Only the first video is used. An empty list or a null first item leads to
                // onEmptyResult, which hides the button. A null list counts as an error.
                if (videoDTOs.size() > 0 && videoDTOs.get(0) != null) {
                    updateVideoIfNeeded(videoDTOs.get(0));
                } else {
                    onEmptyResult();
                }
            } else {
                onError();
            }
        }
    }

    private void updateVideoIfNeeded(@NonNull VideoDTO video) {
        // A partial video goes through a second fetch by VLoader before it is played. A complete
        // one is played at once.
        if (VideoUtils.isPartial(video)) {
            updateVideo(video);
        } else {
            onSuccess(video);
        }
    }

    private void onSuccess(VideoDTO videoDTO) {
        Log.d(TAG, "PLAY VIDEO");
        view.enable();
        // The live video is now selected, so the button is withdrawn.
        setButtonAvailability(false);
        eventBus.post(new ProgressBarRequestHideEvent());
        eventBus.post(new VideoSelectedByUserEvent(videoDTO));
    }

    /**
     * Leaves the button's availability unchanged, so after a failure the button can be pressed
     * again.
     */
    private void onError() {
        view.enable();
        eventBus.post(new ProgressBarRequestHideEvent());
    }

    private void onEmptyResult() {
        view.enable();
        setButtonAvailability(false);
        eventBus.post(new ProgressBarRequestHideEvent());
    }

    private void updateVideo(@NonNull VideoDTO video) {
        if (vLoader != null) {
            vLoader.cancel();
        }
        vLoader = new VLoader(video);
        vLoader.execute();
    }

    public void onWatchLiveNowClicked() {
        view.disable();
        startVideoLoading();
    }

    private void startVideoLoading() {
        eventBus.post(new ProgressBarRequestShowEvent());

        if (vLoader != null) {
            vLoader.cancel();
        }
        // Setting it to null first makes a pending CVLoader's result stale, even when there is no
        // channel name and no new loader starts.
        cvLoader = null;
        channelName = null;
        channelName = channelScreenMetadataManager.getChannelName();
        if (channelName != null) {
            cvLoader = new CVLoader(channelName);
            cvLoader.execute();
        } else {
            onError();
        }
    }

    private void resetVisibility() {
        channelName = null;
        boolean liveAvailable = isLiveAvailable();
        // Example: a VOD is playing and channel info says live. liveAvailable is true and
        // isLivePlaying is false, and since a video is present the button is offered.
        if (!isLivePlaying() & liveAvailable) {
            // With no video loaded, isLiveAvailable is true only when the channel DTO says not
            // live but channel info says live. In that case loading starts at once instead of the
            // button being offered.
            if (channelScreenMetadataManager.getVideo() == null
                    && (channelScreenMetadataManager.getChannel() == null            //offline
                    || !channelScreenMetadataManager.getChannel().isLive())) {
                setButtonAvailability(false);
                startVideoLoading();
            } else {
                setButtonAvailability(true);
            }
        } else {
            setButtonAvailability(false);
        }
    }

    private void setButtonAvailability(boolean available) {
        // Only a real change triggers an animated visibility update.
        if (this.available != available) {
            this.available = available;
            resetButtonVisibility(true);
        }
    }

    public void onEvent(ExpandableUiVisibilityChangedEvent event) {
        resetButtonVisibility(event.animate);
    }

    private void resetButtonVisibility(boolean animate) {
        // Both must hold. For example, available true with the expandable UI hidden keeps the
        // button hidden.
        if (available && expandableUiVisibilityManager.isVisible()) {
            view.show(animate);
        } else {
            view.hide(animate);
        }
    }

    /**
     * @return true when LIVE video is playing
     */
    @Deprecated
    private boolean isLivePlaying() {
        VideoDTO video = channelScreenMetadataManager.getVideo();
        return video != null && video.getType().equals(VideoType.STREAM);
    }

    /**
     * @return true when LIVE video is available
     */
    @Deprecated
    private boolean isLiveAvailable() {
        ChannelDTO channel = channelScreenMetadataManager.getChannel();
        VideoDTO video = channelScreenMetadataManager.getVideo();
        ChannelInfoDTO channelInfo = channelScreenMetadataManager.getChannelInfoManager().getChannelInfo();
        boolean result = false; // We cant dicide with unknown channel info state
        // For a VOD, only channel info decides. Otherwise the result is false when the channel is
        // unknown, already live by its DTO, or info is missing, and in any other case info
        // decides. For example, channel not live but info live gives true.
        if (video != null && video.getType().equals(VideoType.VOD)) {
            if (channelInfo != null) {
                result = channelInfo.isLive();
            }
        } else if (channel == null || channel.isLive() || channelInfo == null) {
            // skip
        } else {
            result = channelInfo.isLive();
        }
        return result;
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        resetVisibility();
    }

    public void onEvent(ChannelInfoChangedEvent event) {
        resetVisibility();
    }
}
