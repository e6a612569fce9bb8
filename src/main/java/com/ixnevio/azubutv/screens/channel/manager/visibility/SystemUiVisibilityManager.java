/*
 * Decides whether the system bars should be shown or hidden on the channel screen and posts show,
 * hide and hide-availability commands on the EventBus. It keeps two derived states. The first is
 * the hide mode, computed from theatre mode, ad display, cast playback and the player UI state.
 * The second is the showing flag, which follows the hide mode and the app's own bars. Every
 * incoming event recomputes these states, and a command is posted only when a state actually
 * changes.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import com.ixnevio.azubutv.screens.channel.event.ad.AdEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoVisibilityChangeEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.SystemBarsVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.SystemUiHideAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.command.SystemUiDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.system.command.SystemUiDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerUiState;

import de.greenrobot.event.EventBus;

public class SystemUiVisibilityManager
{
    public static enum HideMode
    {
        NONE, STATUS_BAR, FULLSCREEN;
    }

    private final PlayerExtendedStateDetector playerExtendedStateDetector;
    private final EventBus eventBus;
    private final TheatreModeManager theatreModeManager;
    private final BarsShowManager barsShowManager;
    private final AdShowManager adShowManager;
    private HideMode hideMode; // hide availability state
    private boolean showing; // showing state
    private PlaybackStateManager playbackStateManager;

    public SystemUiVisibilityManager(EventBus eventBus, TheatreModeManager theatreModeManager,
            BarsShowManager barsShowManager, AdShowManager adShowManager,
            PlayerExtendedStateDetector playerExtendedStateDetector)
    {
        this.eventBus = eventBus;
        this.theatreModeManager = theatreModeManager;
        this.barsShowManager = barsShowManager;
        this.adShowManager = adShowManager;
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        // At construction hideMode is null and showing is false, so this first pass always stores
        // a mode and posts SystemUiHideAvailabilityChangedEvent. If that mode is NONE, it also
        // posts SystemUiDoShowEvent.
        resetState();
    }

    /**
     * Until this setter runs, isCastMode() reports false. Setting the manager can switch a
     * FULLSCREEN result to NONE, so both states are recomputed here.
     */
    public void setPlaybackStateManager(PlaybackStateManager playbackStateManager)
    {
        this.playbackStateManager = playbackStateManager;
        resetState();
    }

    public boolean isShowing()
    {
        return showing;
    }

    public HideMode getHideMode()
    {
        return hideMode;
    }

    // //////////////////
    // events
    public void onEvent(ViewModeChangedEvent event)
    {
        resetState();
    }

    /**
     * A change to the app's bars can only change the showing flag, because the hide mode does not
     * depend on the bars. For that reason only visibility is recomputed here.
     */
    public void onEvent(BarsDoVisibilityChangeEvent event)
    {
        resetVisibilityState();
    }

    public void onEvent(PlaybackModeChangedEvent event)
    {
        resetState();
    }

    public void onEvent(AdEvent event)
    {
        resetState();
    }

    public void onEvent(PlayerUiStateChangedEvent event)
    {
        resetState();
    }

    // //////////////////
    // implementation
    private void resetState()
    {
        resetHideAvailabilityState();
        resetVisibilityState(); // always after resetHideAvailabilityState()
    }

    /**
     * Nothing is posted when the recomputed value equals the stored one, so repeated events with
     * no real change never emit duplicate show or hide commands.
     */
    private void resetVisibilityState()
    {
        boolean stateOld = showing;
        boolean stateNew = isShouldShow();
        if (stateOld != stateNew)
        {
            showing = stateNew;
            eventBus.post(stateNew ? new SystemUiDoShowEvent() : new SystemUiDoHideEvent());
        }
    }

    // depending on hideAvailability state
    private boolean isShouldShow()
    {
        boolean value;
        // In NONE the system UI is forced visible. Both hide modes make it mirror barsShowManager.
        // For example, in FULLSCREEN with the bars hidden, the result is false and
        // SystemUiDoHideEvent is posted.
        switch (getHideMode())
        {
            case NONE:
                value = true;
                break;
            case STATUS_BAR:
            case FULLSCREEN:
                value = barsShowManager.isShowing();
                break;
            default:
                throw new RuntimeException("This should not happen");
        }
        return value;
    }

    /**
     * The posted event carries no data, so listeners must read getHideMode() to learn the new
     * mode.
     */
    private void resetHideAvailabilityState()
    {
        HideMode modeOld = hideMode;
        HideMode modeNew = calcHideMode();
        if (modeOld != modeNew)
        {
            this.hideMode = modeNew;
            eventBus.post(new SystemUiHideAvailabilityChangedEvent());
        }
    }

    private HideMode calcHideMode()
    {
        HideMode value;
        // FULLSCREEN requires theatre mode, no ad showing, no cast mode and a player UI state
        // other than OFFLINE. Any other combination gives NONE.
        if (theatreModeManager.isTheatreMode())
        {
            // Example: theatre mode while an ad is playing gives NONE. isShouldShow() then returns
            // true and the system UI is shown over the ad.
            if ((!adShowManager.isAdShow()) && (!isCastMode())
                    && (playerExtendedStateDetector.getPlayerUiState() != PlayerUiState.OFFLINE))
            {
                value = HideMode.FULLSCREEN;
            }
            else
            {
                value = HideMode.NONE;
            }
        }
        else
        {
            value = HideMode.NONE;
        }
        return value;
    }

    private boolean isCastMode()
    {
        // A missing PlaybackStateManager counts as not casting, so this never dereferences null.
        return playbackStateManager != null && playbackStateManager.getMode() == PlaybackMode.CAST;
    }

    // //////////////////
    // events
    public void onEvent(SystemBarsVisibleEvent event)
    {
        HideMode hideMode = getHideMode();
        if (hideMode == HideMode.FULLSCREEN || hideMode == HideMode.STATUS_BAR)
        {
        }
    }

}
