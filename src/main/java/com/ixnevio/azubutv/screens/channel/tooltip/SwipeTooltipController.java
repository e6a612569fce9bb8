/*
 * Picks which one-time hint to show over the channel screen and drives a single ArrowTooltip for
 * it. Triggers such as playback mode, first play, resume, configuration change and chat settings
 * closing call tryToShowTooltip. That method hides the current hint, picks the next key whose
 * stored flag is true and whose screen conditions hold, sets up the tooltip, and shows it unless
 * an ad is playing. A tap stores false for the current key and repeats the cycle on the next post,
 * so hints follow one another until none qualify. clear() hides the hint and unregisters from the
 * bus.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsHideEvent;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatSettingsOverlayPresenter;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStopEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMinimized;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipShowEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SwipeTooltipController {
    /**
     * Preference keys whose boolean means the hint is still pending. selectNextTooltip picks only
     * SIDE_BAR_TOOLTIP_KEY and EXTERNAL_PLAYER_TOOLTIP_KEY.
     */
    public static final String SWIPE_DOWN_PLAYER_TOOLTIP_KEY = "swipe_down_player_tooltip_key";
    public static final String SWIPE_RIGHT_PLAYER_TOOLTIP_KEY = "swipe_right_player_tooltip_key";
    public static final String SIDE_BAR_TOOLTIP_KEY = "side_bar_tooltip_key";
    public static final String ZOOM_TOOLTIP_KEY = "new_double_tap_video_to_zoom_tooltip_key";
    public static final String BAR_TOOLTIP_KEY = "bar_player_tooltip_key";
    public static final String EXTERNAL_PLAYER_TOOLTIP_KEY = "external_player_tooltip_key";
    /**
     * Starts true, so no hint is chosen until DidPlayEvent or AdStopEvent clears it; AdStartEvent
     * sets it again.
     */
    private boolean isAdShowing = true;
    private ArrowTooltip tooltip;
    /**
     * Anchor for the sidebar hint; the external player hint uses the view registered through
     * addTarget.
     */
    private View targetView;
    private ViewGroup parent;
    private EventBus eventBus;
    /**
     * Key of the last prepared hint, or null when none qualified; clicks and CloseChannelEvent
     * mark this key as seen.
     */
    private String currentTooltipKey;
    private ChannelViewPresenter channelViewPresenter;
    private AdShowManager adShowManager;
    private PlayerStateManager playerStateManager;
    private ChatSettingsOverlayPresenter chatSettingsOverlayPresenter;
    private CompactPlayerModeManager compactPlayerModeManager;
    private ScreenOrientationManager orientationManager;
    /**
     * Anchors registered by key through addTarget.
     */
    private Map<String, View> targetMap = new HashMap<>();

    public SwipeTooltipController(View parent, View targetView, EventBus eventBus, AdShowManager adShowManager, ChannelViewPresenter channelViewPresenter, PlayerStateManager playerStateManager, ChatSettingsOverlayPresenter chatSettingsOverlayPresenter, CompactPlayerModeManager compactPlayerModeManager, ScreenOrientationManager orientationManager) {
        this.channelViewPresenter = channelViewPresenter;
        this.playerStateManager = playerStateManager;
        this.chatSettingsOverlayPresenter = chatSettingsOverlayPresenter;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.orientationManager = orientationManager;
        // The parent must be a ViewGroup, or the cast throws.
        this.parent = (ViewGroup) parent;
        this.targetView = targetView;
        this.eventBus = eventBus;
        this.adShowManager = adShowManager;
        init();
    }

    private void init() {
        // This one tooltip instance is reused for every hint.
        tooltip = new ArrowTooltip(parent.getContext());

        tooltip.setParentContainer(parent);
        tooltip.setOnClickListener(onClickListener);
        // The touch listener handles a tap on ACTION_DOWN and consumes it, so the click does not
        // also fire. One tap calls processTooltipClick once.
        tooltip.setOnTouchListener(onTouchListener);
    }

    /**
     * The sidebar hint wins over the external player hint. For example, in landscape with both
     * flags true, the sidebar hint comes first. Once it is tapped, the next cycle picks the
     * external player hint, if the common conditions hold and the SDK is 21 or higher.
     */
    private String selectNextTooltip() {
        String forKey = null;
        if (isCommonTooltipCondition() & isSidebarTooltipCondition()) {
            forKey = SIDE_BAR_TOOLTIP_KEY;
        } else if (isCommonTooltipCondition() & isExternalPlayerCondition()) {
            forKey = EXTERNAL_PLAYER_TOOLTIP_KEY;
        }
        return forKey;
    }

    /**
     * All of these must hold: player not offline (a missing state manager counts as offline), no
     * ad, chat settings hidden, compact mode off, and a presenter that exists and is not
     * minimized.
     */
    private boolean isCommonTooltipCondition() {
        return !isOffline() && !isAdShowing && !isChatSettingsVisible() && !isCompactPlayerModeEnable() && channelViewPresenter != null && !channelViewPresenter.isMinimized();
    }

    private boolean isExternalPlayerCondition() {
        return getIsNeedToShowTooltip(EXTERNAL_PLAYER_TOOLTIP_KEY) && (Build.VERSION.SDK_INT >= 21);
    }

    private boolean isSidebarTooltipCondition() {
        return getIsNeedToShowTooltip(SIDE_BAR_TOOLTIP_KEY) && orientationManager.isLandscape();
    }

    private boolean isCompactPlayerModeEnable() {
        return compactPlayerModeManager != null ? compactPlayerModeManager.isEnabled() : false;
    }

    private boolean isOffline() {
        return playerStateManager == null || playerStateManager.getMode() == PlayerStateManager.Mode.OFFLINE;
    }

    private boolean isChatSettingsVisible() {
        return chatSettingsOverlayPresenter != null && chatSettingsOverlayPresenter.isVisible();
    }

    /**
     * If the external player key is chosen but addTarget never registered a view, no setter runs.
     * The tooltip then keeps its earlier arrow, text and target while the key stays set.
     */
    private void prepareTooltip() {
        currentTooltipKey = selectNextTooltip();
        if (currentTooltipKey != null) {
            if (currentTooltipKey.equals(SIDE_BAR_TOOLTIP_KEY)) {
                tooltip.setArrowType(ArrowTooltip.Type.Top)
                        .setText(parent.getResources().getString(R.string.landscape_chat_tooltip))
                        .setTargetView(targetView);
            } else if (currentTooltipKey.equals(EXTERNAL_PLAYER_TOOLTIP_KEY) && targetMap.get(EXTERNAL_PLAYER_TOOLTIP_KEY) != null) {
                tooltip.setArrowType(ArrowTooltip.Type.Top)
                        .setText(parent.getResources().getString(R.string.external_player_tooltip))
                        .setTargetView(targetMap.get(EXTERNAL_PLAYER_TOOLTIP_KEY));
            }
            // Posts a bar-show request whenever a hint has been selected, before it is shown.
            eventBus.post(new BarsRequestShowEvent(Integer.valueOf(0)));
        }
    }

    /**
     * Marks the current hint as seen, then defers the next cycle to the tooltip's message queue,
     * so it runs after touch handling returns.
     */
    private void processTooltipClick() {
        // Also posts a bar-show request even when the key is null.
        setIsNeedToShowTooltip(currentTooltipKey, false);
        tooltip.post(new Runnable() {
            @Override
            public void run() {
                tryToShowTooltip();
            }
        });
    }

    /**
     * hide runs first each time, so the shown hint is removed even when no new one qualifies, and
     * every attempt posts a SwipeTooltipHideEvent.
     */
    private void tryToShowTooltip() {
        hide();
        prepareTooltip();
        if (isTooltipPrepared()) {
            show();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processTooltipClick();
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                processTooltipClick();
                return true;
            }
            return false;
        }
    };

    public void onEvent(PlayerOverlayBarsDoShowEvent event) {
    }

    private boolean isTooltipPrepared() {
        return currentTooltipKey != null;
    }

    private void hide() {
        tooltip.hide();
        eventBus.post(new SwipeTooltipHideEvent(false));
    }

    /**
     * Checks the ad manager again, separately from isAdShowing, so nothing appears while it
     * reports an ad.
     */
    private void show() {
        if (!adShowManager.isAdShow()) {
            tooltip.show();
            eventBus.post(new SwipeTooltipShowEvent());
        }
    }

    /**
     * hide still posts its event first; after unregistering, the controller receives no further
     * events.
     */
    public void clear() {
        hide();
        eventBus.unregister(this);
    }

    /**
     * Any mode other than PLAYBACK hides the hint.
     */
    public void onEvent(PlayerModeChangedEvent event) {
        if (event.mode == PlayerStateManager.Mode.PLAYBACK) {
            tryToShowTooltip();
        } else {
            hide();
        }
    }

    /**
     * Only records the flag; a hint already on screen stays until another event hides it.
     */
    public void onEvent(AdStartEvent event) {
        isAdShowing = true;
    }

    public void onEvent(DidPlayEvent event) {
        isAdShowing = false;
        tryToShowTooltip();
    }

    public void onEvent(AdStopEvent event) {
        isAdShowing = false;
    }

    public void onEvent(OnResumeEvent event) {
        tryToShowTooltip();
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        tryToShowTooltip();
    }

    public void onEvent(ChatSettingsHideEvent event) {
        tryToShowTooltip();
    }

    public void onEvent(OnChannelScreenMinimized event) {
        hide();
    }

    /**
     * Writing false means selectNextTooltip will not pick this hint again.
     */
    public void onEvent(CloseChannelEvent event) {
        setIsNeedToShowTooltip(currentTooltipKey, false);
        hide();
    }

    public void onEvent(OnBackPressedEvent event) {
        hide();
    }

    /**
     * Posts a BarsRequestShowEvent on every call, even for a null key; the preference is written
     * only when the key is non-null.
     */
    public void setIsNeedToShowTooltip(String key, boolean bool) {
        eventBus.post(new BarsRequestShowEvent(Integer.valueOf(5000), true));
        if (key != null) {
            Container.getInstance().getPrefManager().putBoolean(key, bool);
        }
    }

    /**
     * A key never written reads as true, so each hint is pending until it is marked.
     */
    public boolean getIsNeedToShowTooltip(String key) {
        return Container.getInstance().getPrefManager().getPrefs().getBoolean(key, true);
    }

    /**
     * A later call with the same key replaces the earlier view; the next prepareTooltip uses the
     * map's current entry.
     */
    public void addTarget(String targetKey, View target) {
        targetMap.put(targetKey, target);
    }
}
