/*
 * Manages the player options bar: share, channel options, settings dots, home-screen player,
 * rendition label, counters, a progress indicator, a slot for a compact playback control, and a
 * cast button. Each click listener except the rendition one calls presenter directly, so
 * setPresenter must run before the user can tap them. Rendition visibility and compact-control
 * visibility are each worked out in a reset method from a content field plus a requested flag, so
 * setters and show/hide calls always agree. The cast button is shown only when the cast manager
 * reports a device and setEnabled(true) has been called; each refresh posts a show or hide event
 * on the screen bus.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.presenter.PlayerOptionsBarPresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastOverlayButtonHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastOverlayButtonShowEvent;
import com.ixnevio.azubutv.screens.channel.view.CastButtonShower;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenLayoutHelper;
import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimatorSet;
import com.ixnevio.azubutv.utils.animation.simple.WidthAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarWidthAnimator;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * This class is used to handle visibility for player option items,
 * the rendition button, counters, progress and the cast button.
 */
public class PlayerOptionsBarView implements CastButtonShower {

    private final ViewGroup view;
    private final ChannelScreenLayoutHelper layoutHelper;
    private final EventBus eventBus;
    private final ImageView share;
    private final ImageView options;
    private final ImageView settingsDots;
    private final ImageView homeScreenPlayer;
    private final TextView renditionButton;
    private final View renditionsTapArea;
    private final SimpleAnimator renditionAnimator;
    private final View counters;
    private final View progressBar;
    private final TextView progressText;
    private final ViewGroup playbackControlCompactContainer;
    private final SimpleAnimator playbackControlCompactContainerAnimator;
    private MediaRouteButton castButton;
    private VideoCastManager castManager;
    private PlayerOptionsBarPresenter presenter;
    /**
     * False at construction, so the cast button stays hidden until setEnabled(true), even if a
     * device is present.
     */
    private boolean castButtonEnabled;
    /**
     * Null means there is no rendition label to show; hideRenditions records an explicit hide
     * request. Both feed resetRenditionsVisibility.
     */
    private String renditionsText;
    private boolean hideRenditions;
    /**
     * Requested visibility of the compact playback control; it counts only while
     * playbackControlCompact is non-null.
     */
    private boolean showPlaybackControlCompact;
    private View playbackControlCompact;

    public PlayerOptionsBarView(final ViewGroup view, ChannelScreenLayoutHelper layoutHelper, final EventBus eventBus) {
        this.view = view;

        this.layoutHelper = layoutHelper;
        this.eventBus = eventBus;

        share = (ImageView) view.findViewById(R.id.share_button);
        ViewUtils.makeDrawablePressable(share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShareButtonClick(v);
            }
        });

        options = (ImageView) view.findViewById(R.id.channel_options_button);
        ViewUtils.makeDrawablePressable(options);
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onChannelOptionsButtonClick(v);
            }
        });

        settingsDots = (ImageView) view.findViewById(R.id.audio_only_dots);
        ViewUtils.makeDrawablePressable(settingsDots);
        settingsDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAudiOnlySettingsButtonClick(v);
            }
        });

        homeScreenPlayer = (ImageView) view.findViewById(R.id.home_screen_player_ic);
        // The home-screen player button gets a pressed state and listener only on Lollipop and
        // later. On older versions it is hidden here and never receives a click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.makeDrawablePressable(homeScreenPlayer);
            homeScreenPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onHomeScreenPlayerLaunch();
                }
            });
        } else {
            homeScreenPlayer.setVisibility(View.GONE);
        }

        renditionButton = (TextView) view.findViewById(R.id.rendition_button);
        renditionsTapArea = view.findViewById(R.id.rendition_button_click_interceptor);
        // Taps are caught by a separate interceptor view, and renditionAnimator fades that tap
        // area rather than the renditionButton text view.
        renditionsTapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRenditionButtonClick(v);
            }
        });


        renditionAnimator = new AlphaAnimator(renditionsTapArea);

        counters = view.findViewById(R.id.counters_layout);

        progressBar = view.findViewById(R.id.progress);
        progressText = (TextView) view.findViewById(R.id.progress_text);

        // Start state: progress hidden and the hide request cleared. renditionsText is still null
        // at this point, so showRendition(false) still drives the rendition area backward without
        // animation.
        hideProgress();
        showRendition(false);

        playbackControlCompactContainer = (ViewGroup) view.findViewById(R.id.player_control_container_compact);
        // One set drives two animators together: the compact container's bar width and a left
        // padding placeholder's width. forward and backward on the set move both.
        playbackControlCompactContainerAnimator = new SimpleAnimatorSet()
                .add(new BarWidthAnimator(playbackControlCompactContainer))
                .add(new WidthAnimator(view.findViewById(R.id.left_padding_placeholder), true));

        // showPlaybackControlCompact is false and no control is attached yet, so the slot starts
        // collapsed without animation.
        resetPlaybackControlCompactVisibility(false);

        showCounters(true);
        setRenditionButtonText(null);
        // initCast runs last because resetCastButtonVisibility posts on eventBus, which must
        // already be assigned; it also registers this object on the cast manager's bus.
        initCast();
    }

    public void setPresenter(PlayerOptionsBarPresenter presenter) {
        this.presenter = presenter;
    }

    public void showCounters(boolean show) {
        counters.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRenditionButtonText(@Nullable String text) {
        renditionsText = text;
        renditionButton.setText(text);

        // A text change is applied without animation. Null text keeps the rendition hidden even
        // after showRendition, and setRenditionButtonText("720p") after showRendition leads to
        // forward(false).
        resetRenditionsVisibility(false);
    }

    public void showRendition(boolean animate) {
        hideRenditions = false;
        resetRenditionsVisibility(animate);
    }

    public void hideRendition(boolean animate) {
        hideRenditions = true;
        resetRenditionsVisibility(animate);
    }

    private void resetRenditionsVisibility(boolean animate) {
        // Both conditions are needed: text must exist and no hide request may be pending.
        if (renditionsText != null && !hideRenditions) {
            renditionAnimator.forward(animate);
        } else {
            renditionAnimator.backward(animate);
        }
    }

    public void showProgress(String text) {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(text);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    public void setPlaybackControlCompact(View playbackControlCompact) {
        ViewUtils.detachViewFromParent(this.playbackControlCompact);
        this.playbackControlCompact = playbackControlCompact;
        ViewUtils.addViewSafe(playbackControlCompactContainer, playbackControlCompact);

        // As in the compact bottom container, the requested flag is also the animate flag, so a
        // swap animates only while the slot is meant to be visible.
        resetPlaybackControlCompactVisibility(showPlaybackControlCompact);
    }

    public void showPlaybackControlCompact(boolean animate) {
        // Only a real change updates the flag and reruns the reset, so repeated calls do not
        // restart the width animation.
        if (!showPlaybackControlCompact) {
            showPlaybackControlCompact = true;
            resetPlaybackControlCompactVisibility(animate);
        }
    }

    public void hidePlaybackControlCompact(boolean animate) {
        if (showPlaybackControlCompact) {
            showPlaybackControlCompact = false;
            resetPlaybackControlCompactVisibility(animate);
        }
    }

    private void resetPlaybackControlCompactVisibility(boolean animate) {
        if (playbackControlCompact != null && showPlaybackControlCompact) {
            // show playback compact
            playbackControlCompactContainerAnimator.forward(animate);
        } else {
            // hide playback compact
            playbackControlCompactContainerAnimator.backward(animate);
        }
    }

    public View getView() {
        return view;
    }

    private void initCast() {
        castButton = (MediaRouteButton) view.findViewById(R.id.cast_button);
        castManager = ApplicationTv.getInstance().getCastManager();
        // Hands the button to the cast manager, which manages it as its media route button.
        castManager.addMediaRouterButton(castButton);

        resetCastButtonVisibility();
        // Subscribes on the cast manager's own bus, not the screen eventBus, so that
        // CastAvailabilityChangedEvent reaches onEvent below.
        castManager.getEventBus().register(this);
    }

    /**
     * Drops the cast-manager subscription when an OnDestroyEvent is delivered to this object,
     * ending availability updates for this view.
     */
    public void onEvent(OnDestroyEvent event) {
        castManager.getEventBus().unregister(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Reacts only when the value actually changes, so repeated calls with the same value
        // neither refresh the button nor post duplicate events.
        if (this.castButtonEnabled != enabled) {
            this.castButtonEnabled = enabled;

            resetCastButtonVisibility();
        }
    }

    /**
     * Any change in cast availability re-checks device presence together with the enabled flag.
     */
    public void onEvent(CastAvailabilityChangedEvent event) {
        resetCastButtonVisibility();
    }

    private void resetCastButtonVisibility() {
        // For example, with a device present but castButtonEnabled false, the button is hidden and
        // a hide event is posted.
        showCastButton(castManager.isCastDevicePresent() && castButtonEnabled);
    }

    /**
     * Public callers can set visibility here directly, without the presence and enabled check. A
     * show or hide event is posted on every call, even when visibility is unchanged.
     */
    public void showCastButton(boolean show) {
        castButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            eventBus.post(new CastOverlayButtonShowEvent());
        } else {
            eventBus.post(new CastOverlayButtonHideEvent());
        }
    }

    public View getCastButton() {
        return castButton;
    }

    /**
     * When unavailable, the dots are tinted with a gray color filter and disabled so taps do
     * nothing; when available, the tint is cleared and the view is re-enabled.
     */
    public void setSettingsDotAvailability(boolean available) {
        if (available) {
            settingsDots.clearColorFilter();
        } else {
            settingsDots.setColorFilter(settingsDots.getResources().getColor(R.color.ixnevio_gray_3));
        }

        settingsDots.setEnabled(available);
    }

    public void showSettingsDots(boolean show) {
        if (show) {
            settingsDots.setVisibility(View.VISIBLE);
        } else {
            settingsDots.setVisibility(View.GONE);
        }
    }

    public void showHomeScreenPlayerButton(boolean show) {
        if (show) {
            homeScreenPlayer.setVisibility(View.VISIBLE);
        } else {
            homeScreenPlayer.setVisibility(View.GONE);
        }
    }

    public View getSettingsDots() {
        return settingsDots;
    }
}
