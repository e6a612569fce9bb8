/*
 * Holds one video's playback state: three VideoSelectors built from the same video, one each for
 * LOCAL, CAST and AUDIO_ONLY, plus position, pause, start, audio-only and ads flags. Rendition
 * changes and returns from background set the start flag so the caller restarts playback. Equality
 * and hash depend on id alone, not on the video or the position.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;

import java.io.Serializable;

/**
 * Simple container with data about playback state
 */
public class PlaybackInfo implements Serializable {

    public static final String TAG = PlaybackInfo.class.getSimpleName();

    /**
     * Each mode keeps its own rendition choice; all three stay null when built with the no-arg
     * constructor or a null video.
     */
    private VideoSelector videoSelectorLocal;
    private VideoSelector videoSelectorCast;
    private VideoSelector videoSelectorAudio;

    private int position;

    private long id;

    private boolean paused;

    private boolean shouldStart;

    private boolean audioOnlyFlag;

    private int adsFlags;

    public PlaybackInfo() {
    }

    public PlaybackInfo(VideoDTO video) {
        if (video != null) {
            this.videoSelectorLocal = new VideoSelector(video);
            this.videoSelectorCast = new VideoSelector(video);
            this.videoSelectorAudio = new VideoSelector(video);
        }
    }

    public void rewindIfNotPaused() {
        if (!paused) {
            // A paused position is kept exactly; only a playing one is moved through
            // CastUtils.calcRewind.
            this.position = CastUtils.calcRewind(this.position);
        }
    }

    public void setRendition(Rendition rendition, PlaybackMode playbackMode) {
        // The mode must be LOCAL, CAST or AUDIO_ONLY and the info must hold a video, because any
        // other mode yields a null selector here.
        getVideoSelector(playbackMode).setRendition(rendition.getCode());
        adjustSettingAfterRenditionChange();
    }

    public VideoSelector getVideoSelector(PlaybackMode playbackMode) {
        VideoSelector ret = null;
        // Modes without a selector, such as INITIAL, CAST_PAUSE or HOME_SCREEN_PLAYER, fall
        // through and return null.
        switch (playbackMode){
            case LOCAL:
                ret = videoSelectorLocal;
                break;
            case CAST:
                ret = videoSelectorCast;
                break;
            case AUDIO_ONLY:
                ret = videoSelectorAudio;
                break;
        }
        return ret;
    }

    public VideoSelector getVideoSelectorLocal() {
        return videoSelectorLocal;
    }

    public VideoSelector getVideoSelectorCast() {
        return videoSelectorCast;
    }

    public VideoSelector getVideoSelectorAudio() {
        return videoSelectorAudio;
    }

    public VideoDTO getVideo() {
        VideoDTO ret = null;
        // Tries local, then cast, then audio; returns null only when all three selectors are null.
        if (videoSelectorLocal != null) {
            ret = videoSelectorLocal.getVideo();
        } else {
            if(videoSelectorCast != null){
                ret = videoSelectorCast.getVideo();
            } else {
                if (videoSelectorAudio != null) ret = videoSelectorAudio.getVideo();
            }
        }
        return ret;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAudioOnly() {
        return audioOnlyFlag;
    }

    public void setAudioOnly(boolean audioOnlyFlag) {
        this.audioOnlyFlag = audioOnlyFlag;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isShouldStart() {
        return shouldStart;
    }

    public void setShouldStart(boolean shouldStart) {
        this.shouldStart = shouldStart;
    }

    public int getAdsFlags() {
        return adsFlags;
    }

    public void setAdsFlags(int adsFlags) {
        this.adsFlags = adsFlags;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLive() {
        final VideoDTO video = getVideo();
        return video != null && VideoType.STREAM == video.getType();
    }

    public void adjustSettingsAfterBackground() {
        // Coming back from background always sets the ads flag and shouldStart; a live stream also
        // restarts at position 0 unpaused, while other videos keep their position.
        setAdsFlags(1);
        if (isLive()){
            setPosition(0);
            setPaused(false);
        }
        setShouldStart(true);
    }

    private void adjustSettingAfterRenditionChange() {
        // A rendition change at position 0 leaves the ads flag as it was; at, say, position 120 it
        // becomes 1.
        if (position > 0){
            setAdsFlags(1);
        }
        setShouldStart(true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaybackInfo that = (PlaybackInfo) o;
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the long id, matching equals, which compares id only.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Clears progress only; id, selectors, ads flag and audio-only flag are kept.
     */
    public void reset() {
        this.position = 0;
        this.paused = false;
        this.shouldStart = false;
    }

    @Override
    public String toString() {
        return "PlaybackInfo{" +
                "videoId=" + (this.getVideo() != null ? this.getVideo().getId() : "null") +
                ", id=" + id +
                ", position=" + position +
                ", paused=" + paused +
                ", shouldStart=" + shouldStart +
                ", adsFlags=" + adsFlags +
                '}';
    }
}
