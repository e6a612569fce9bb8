package com.ixnevio.azubutv.screens.channel.presenter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.ChannelScreenShouldMaximizeEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerZoomStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.screens.channel.tooltip.SwipeTooltipController;
import com.ixnevio.azubutv.screens.channel.tooltip.events.ZoomToolTipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.ZoomToolTipShowEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns touches on the player area into channel screen actions:
 * <ul>
 * <li>a tap toggles the bars, closes the chat keyboard first if it is open, or maximizes a
 * minimized player;</li>
 * <li>pinch, double tap and a drag while zoomed zoom and pan the video (ScaleAndDragManager);
 * zoom changes are posted as PlayerZoomStateChangedEvent, which locks the draggable view;</li>
 * <li>in landscape a vertical drag resizes the player (VerticalInteractionManager);</li>
 * <li>a swipe to the right dismisses a minimized player, or a landscape one when swipe to
 * dismiss is on (HorizontalInteractionManager).</li>
 * </ul>
 * Touches anywhere on the screen, passed to dispatchTouchEvent, renew the bars hide timeout,
 * except in the areas added with addBarsShowRenewExcludedTapArea.
 */
public class InteractionDetector {

    private static final String TAG = InteractionDetector.class.getSimpleName();

    private final BarsShowManager barsShowManager;
    private final AdShowManager adShowManager;
    private final EventBus eventBus;
    private final ChannelViewPresenter channelViewPresenter;

    private final List<View> barsShowRenewExcludedTapAreas = new ArrayList<>();

    private View playerArea;
    private ChatViewController chatViewController;

    private ScaleAndDragManager scaleAndDragManager;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private VerticalInteractionManager verticalInteractionManager;
    private HorizontalInteractionManager horizontalInteractionManager;
    /**
     * The draggable view the two interaction managers were built for. The channel screen inflates
     * a new one on each start, so the managers are rebuilt when it changes.
     */
    private DraggableView managersRoot;

    /**
     * Last zoom state posted; a PlayerZoomStateChangedEvent goes out only when it changes.
     */
    private boolean zoomed;
    /**
     * True while the current gesture moves the screen sideways.
     */
    private boolean horizontalMove;
    /**
     * True once the current gesture has had a second finger down: a pinch, which neither swipes
     * nor drags the player.
     */
    private boolean pinch;
    private boolean zoomTooltipOffered;

    public InteractionDetector(BarsShowManager barsShowManager, AdShowManager adShowManager, EventBus eventBus,
                               ChannelViewPresenter channelViewPresenter) {
        this.barsShowManager = barsShowManager;
        this.adShowManager = adShowManager;
        this.eventBus = eventBus;
        this.channelViewPresenter = channelViewPresenter;
    }

    // =========================
    // setup
    // =========================

    /**
     * The player area must be a ViewGroup holding the video view (R.id.videoView). Its touches
     * are taken over from here on.
     */
    public void setPlayerArea(View playerArea) {
        this.playerArea = playerArea;
        Context context = playerArea.getContext();

        scaleAndDragManager = new ScaleAndDragManager(playerArea);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleListener);
        scaleAndDragManager.setScaleGestureDetector(scaleGestureDetector);
        gestureDetector = new GestureDetector(context, gestureListener);

        managersRoot = null;
        ensureInteractionManagers();

        playerArea.setOnTouchListener(playerAreaTouchListener);
    }

    public void setChatViewController(ChatViewController chatViewController) {
        this.chatViewController = chatViewController;
    }

    public void addBarsShowRenewExcludedTapArea(View view) {
        if (view != null && !barsShowRenewExcludedTapAreas.contains(view)) {
            barsShowRenewExcludedTapAreas.add(view);
        }
    }

    private void ensureInteractionManagers() {
        DraggableView draggableView = channelViewPresenter != null ? channelViewPresenter.getDraggableView() : null;
        if (draggableView == null || playerArea == null || draggableView == managersRoot) {
            return;
        }
        managersRoot = draggableView;
        View sideBar = draggableView.findViewById(R.id.bottom_content_container_theatre);
        verticalInteractionManager = sideBar != null
                ? new VerticalInteractionManager(draggableView, playerArea, sideBar)
                : null;
        horizontalInteractionManager = new HorizontalInteractionManager(draggableView);
    }

    // =========================
    // whole screen touches
    // =========================

    /**
     * Gets every touch of the screen before the views do. A touch that starts outside the excluded
     * areas keeps the bars up for another timeout.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!isInsideExcludedArea(ev.getRawX(), ev.getRawY())) {
                eventBus.post(new BarsRequestRenewHideTimeoutEvent());
            }
        }
    }

    private boolean isInsideExcludedArea(float rawX, float rawY) {
        for (View view : barsShowRenewExcludedTapAreas) {
            if (view.isShown() && ViewUtils.isPointInsideView(rawX, rawY, view)) {
                return true;
            }
        }
        return false;
    }

    // =========================
    // player area touches
    // =========================

    private final View.OnTouchListener playerAreaTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onPlayerAreaTouch(event);
        }
    };

    private boolean onPlayerAreaTouch(MotionEvent event) {
        ensureInteractionManagers();
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            horizontalMove = false;
            pinch = false;
            scaleAndDragManager.setZoomable(isZoomAvailable());
            if (scaleAndDragManager.isZoomable() && !scaleAndDragManager.isInitiated()) {
                // Reads the frame size before a double tap needs it; nothing moves at scale 1.
                scaleAndDragManager.applyScaleAndTranslation(getVideoView());
            }
            scaleAndDragManager.setupActionDown(event);
            if (horizontalInteractionManager != null) {
                horizontalInteractionManager.unsheduleTranslationReset();
                horizontalInteractionManager.onActionDown(event);
            }
            if (isTheatreInteractionAvailable()) {
                verticalInteractionManager.setupTheatreInteractionManager();
                verticalInteractionManager.onActionDown(event);
            }
        }

        pinch |= action == MotionEvent.ACTION_POINTER_DOWN;
        if (scaleAndDragManager.isZoomable()) {
            scaleGestureDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (scaleAndDragManager.isZoomable() && scaleAndDragManager.isScaleOrDragAvailable()) {
                    scaleAndDragManager.setupActionMove(event);
                    applyZoom();
                } else if (!pinch) {
                    boolean verticalDrag = false;
                    if (!horizontalMove && isTheatreInteractionAvailable()) {
                        verticalInteractionManager.onActionMove(event);
                        verticalDrag = verticalInteractionManager.isDragging();
                    }
                    if (!verticalDrag && horizontalInteractionManager != null && isSwipeAvailable()) {
                        horizontalMove |= horizontalInteractionManager.onActionMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleAndDragManager.setupActionUp(event);
                if (verticalInteractionManager != null && verticalInteractionManager.isDragging()) {
                    verticalInteractionManager.onActionUp(event);
                }
                if (horizontalMove && horizontalInteractionManager != null) {
                    if (action == MotionEvent.ACTION_UP && !pinch) {
                        horizontalInteractionManager.onActionUp(event);
                    } else {
                        // An interrupted swipe, or one a second finger joined, never decides; the
                        // view snaps back a bit later.
                        horizontalInteractionManager.sheduleTranslationReset();
                    }
                }
                horizontalMove = false;
                notifyZoomState();
                break;
            default:
                break;
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap right after a double tap belongs to the double tap.
            if (!scaleAndDragManager.isFakeClick()) {
                onPlayerAreaTap();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (scaleAndDragManager.isZoomable()) {
                scaleAndDragManager.onDoubleTap(e);
                scaleAndDragManager.setLastDoubleTapTime();
                applyZoom();
                notifyZoomState();
            }
            return true;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!scaleAndDragManager.isZoomable()) {
                return false;
            }
            scaleAndDragManager.onScaleBegin(detector);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleAndDragManager.onScale(detector.getScaleFactor());
            applyZoom();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            notifyZoomState();
        }
    };

    private void onPlayerAreaTap() {
        DraggableView draggableView = channelViewPresenter.getDraggableView();
        if (draggableView != null) {
            if (draggableView.getCurrentState() == DraggableView.State.MINIMIZED) {
                eventBus.post(new ChannelScreenShouldMaximizeEvent());
                return;
            }
            if (draggableView.getCurrentState() == DraggableView.State.MOVING) {
                return;
            }
        }
        // The first tap only closes the chat keyboard or emoticons panel.
        if (chatViewController != null && chatViewController.getMode() != ChatViewController.ChatViewMode.NORMAL_MODE) {
            chatViewController.setNormalMode();
            return;
        }
        barsShowManager.toggle();
    }

    // =========================
    // conditions
    // =========================

    private View getVideoView() {
        if (playerArea == null) {
            return null;
        }
        View videoView = playerArea.findViewById(R.id.videoView);
        return videoView != null && videoView.getVisibility() == View.VISIBLE ? videoView : null;
    }

    /**
     * Zoom needs a shown video in a maximized, online player with no ad.
     */
    private boolean isZoomAvailable() {
        DraggableView draggableView = channelViewPresenter.getDraggableView();
        return draggableView != null
                && draggableView.getCurrentState() == DraggableView.State.MAXIMIZED
                && !draggableView.isLockWhenOffline()
                && !draggableView.isLockWithAd()
                && !adShowManager.isAdShow()
                && getVideoView() != null;
    }

    /**
     * The landscape resize works on a full-size drag view only; a drag view shrunk into the
     * corner is moved by the draggable view itself.
     */
    private boolean isTheatreInteractionAvailable() {
        DraggableView draggableView = managersRoot;
        return verticalInteractionManager != null
                && draggableView != null
                && draggableView.isLandscape()
                && !draggableView.isLocked()
                && !scaleAndDragManager.isZoomed()
                && draggableView.getDragView() != null
                && draggableView.getDragView().getScaleX() == 1f;
    }

    private boolean isSwipeAvailable() {
        DraggableView draggableView = managersRoot;
        if (draggableView == null || draggableView.isLockWithAd() || scaleAndDragManager.isZoomed()) {
            return false;
        }
        DraggableView.State state = draggableView.getCurrentState();
        if (state == DraggableView.State.MINIMIZED) {
            return true;
        }
        return state == DraggableView.State.MAXIMIZED
                && draggableView.isLandscape()
                && Container.getInstance().getPrefManager().isSwipeRightToDismissMode();
    }

    // =========================
    // zoom
    // =========================

    private void applyZoom() {
        View videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        scaleAndDragManager.prepareScaleAndTranslation(videoView);
        scaleAndDragManager.applyScaleAndTranslation(videoView);
    }

    private void notifyZoomState() {
        boolean nowZoomed = scaleAndDragManager != null && scaleAndDragManager.isZoomed();
        if (nowZoomed != zoomed) {
            zoomed = nowZoomed;
            Log.d(TAG, "zoomed: " + zoomed);
            eventBus.post(new PlayerZoomStateChangedEvent(zoomed));
            if (zoomed) {
                onZoomUsed();
            }
        }
    }

    /**
     * Once the user has zoomed, the zoom hint is closed for good.
     */
    private void onZoomUsed() {
        Container.getInstance().getPrefManager().putBoolean(SwipeTooltipController.ZOOM_TOOLTIP_KEY, false);
        eventBus.post(new ZoomToolTipHideEvent(true));
    }

    /**
     * Puts the video back to scale 1 without offset and reports the end of the zoom.
     */
    public void resetZoom() {
        if (scaleAndDragManager == null) {
            return;
        }
        scaleAndDragManager.resetValues();
        View videoView = getVideoView();
        if (videoView != null) {
            scaleAndDragManager.applyScaleAndTranslation(videoView);
        }
        notifyZoomState();
    }

    // =========================
    // events
    // =========================

    /**
     * The zoom hint is offered once per screen, when playback first starts, until the user zooms.
     */
    public void onEvent(DidPlayEvent event) {
        if (!zoomTooltipOffered) {
            zoomTooltipOffered = true;
            boolean needed = Container.getInstance().getPrefManager().getPrefs()
                    .getBoolean(SwipeTooltipController.ZOOM_TOOLTIP_KEY, true);
            if (needed) {
                eventBus.post(new ZoomToolTipShowEvent());
            }
        }
    }

    public void onEvent(AdStartEvent event) {
        resetZoom();
    }

    public void onEvent(VideoSelectedByUserEvent event) {
        resetZoom();
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        resetZoom();
    }

    public void onEvent(CloseChannelEvent event) {
        resetZoom();
    }
}
