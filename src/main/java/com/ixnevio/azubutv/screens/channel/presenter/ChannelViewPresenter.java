/*
 * Inflates the channel screen into the channel view's parent and drives its draggable root view
 * (maximize, minimize and the ad, zoom and offline locks) from event bus events, handled by the
 * onEvent methods that the greenrobot EventBus picks by parameter type. initializeRootView must
 * run before the other methods, because attach assigns draggableViewRoot and nearly every handler
 * dereferences it. A DraggableListener turns drag transitions into bus events, while lifecycle and
 * configuration events register this presenter as a one-shot pre-draw listener so onPreDraw can
 * lay out the drag view for its current state. The flags pendinglock, shouldMaximize and
 * shouldMinimize hold an action back until a later event: maximize completion, ad stop or zoom
 * release.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.ChannelInitializationManager;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStopEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.ChannelScreenShouldMaximizeEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMinimized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenPrepareToMinimize;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenShowNormalCompleteEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMovingDownStartedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMovingUpStartedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.AdManagerLoadedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad.DidCompleteAdEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.CastStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request.CompactPlayerRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.ActionBarHideImmediatelyEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.events.HomeScreenPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerZoomStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableListener;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipShowEvent;
import com.ixnevio.azubutv.screens.channel.view.ChannelView;
import com.ixnevio.azubutv.utils.Log;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own pre-draw listener; onPreDraw removes itself on each call, so every registration
 * gives exactly one relayout pass.
 */
public class ChannelViewPresenter implements ViewTreeObserver.OnPreDrawListener {

    private final static String TAG = ChannelViewPresenter.class.getSimpleName();
    private final static int DELAY_MILLIS = 100;

    private ChannelView channelView;
    private EventBus eventBus;

    private BarsShowManager barsShowManager;
    private AdShowManager adShowManager;
    private IxnevioTvActivity activity;
    private DraggableView draggableViewRoot;
    private ChannelInitializationManager initializationManager;

    /**
     * Stays at -1 until initializeRootView reads the current configuration, and is then updated on
     * every configuration change.
     */
    int orientation = -1;
    /**
     * True between OnStopEvent and OnStartEvent; while it is set, a configuration change does not
     * register the pre-draw relayout.
     */
    private boolean background = false;
    private PlaybackMode playbackMode;
    private PhoneStateManager phoneStateManager;

    /**
     * Set when the player goes offline while the screen is not maximized; onMaximizedCompleted
     * applies the offline lock and clears it.
     */
    private boolean pendinglock = false;

    /**
     * Set when an ad starts in the middle of a drag that began from MAXIMIZED; AdStopEvent
     * consumes it and maximizes again.
     */
    private boolean shouldMaximize = false;
    /**
     * Set from outside through setShouldMinimize; a zoom release consumes it and minimizes.
     */
    private boolean shouldMinimize = false;

    public ChannelViewPresenter(ChannelView channelView, EventBus eventBus, IxnevioTvActivity activity) {
        this.channelView = channelView;
        this.eventBus = eventBus;
        this.activity = activity;
    }

    public void setupInitializationMananger(ChannelInitializationManager initializationManager) {
        this.initializationManager = initializationManager;
    }

    /**
     * attach has to come first because it assigns draggableViewRoot, which every later step uses.
     * The view starts locked with the ad lock, which DidPlayEvent, an active cast state,
     * DidCompleteAdEvent or AdStopEvent lifts later.
     */
    public void initializeRootView() {
        attach();
        hookDraggableViewListener();
        orientation = draggableViewRoot.getContext().getResources().getConfiguration().orientation;
        draggableViewRoot.lockWithAd();

        ViewHelper.setPivotX(draggableViewRoot.getDragView(), draggableViewRoot.getDragViewMarginRight());
    }

    public DraggableView getDraggableView() {
        return draggableViewRoot;
    }

    /**
     * Covers both the portrait and the landscape minimized forms.
     */
    public boolean isMinimized() {
        return draggableViewRoot.isMinimized() || draggableViewRoot.isMinimizedInlandscape();
    }

    //LifeCycle events
    public void onEvent(OnStartEvent event) {
        background = false;

        // The preference flag is cleared before the event is posted, so each time the flag is set
        // the mode change is posted only once.
        if (Container.getInstance().getPrefManager().toChangePlaybackMode()) {
            Container.getInstance().getPrefManager().setChangePlaybackMode(false);
            eventBus.post(new HomeScreenPlayerModeChangedEvent());
        }
    }

    public void onEvent(OnStopEvent event) {
        background = true;

        // The switch to the home screen player needs every condition to hold: API 21 or newer,
        // external player mode on, no switch from the main activity, no ad lock, a known phone
        // state with no call or ringing, and local playback. A null phoneStateManager or
        // playbackMode blocks it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Container.getInstance().getPrefManager().isExternalPlayerMode()
                && !Container.getInstance().getPrefManager().switchFromMainActivity()
                && !draggableViewRoot.isLockWithAd()
                && phoneStateManager != null && !phoneStateManager.isCall() && !phoneStateManager.isRinging()
                && playbackMode != null && playbackMode == PlaybackMode.LOCAL) {
            ApplicationTv.getInstance().getPrefManager().setHomeScreenApplied(true);
            eventBus.post(new HomeScreenPlayerModeChangedEvent());
        }
    }

    public void onEvent(OnResumeEvent event) {
        // Invalidating asks for a new draw pass, and the pre-draw listener registered just before
        // runs ahead of that draw and lays out the drag view again.
        draggableViewRoot.getViewTreeObserver().addOnPreDrawListener(this);
        draggableViewRoot.invalidate();
    }

    public void onEvent(OnConfigurationChangedEvent event) {

        // The sizes logged here are the ones from before the new configuration has been laid out.
        View parent = (View) draggableViewRoot.getParent();
        View view = draggableViewRoot.getDragView();
        Point height;

        height =  getHeight();
        logViewParams(parent, view, height, "Landscape");

        if (!background) {
            draggableViewRoot.getViewTreeObserver().addOnPreDrawListener(this);
        }

        orientation = event.newConfig.orientation;

        // In portrait a minimized drag view gets its layout params reset; any other case hides the
        // persist bar.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && draggableViewRoot.getCurrentState() == DraggableView.State.MINIMIZED) {
            draggableViewRoot.resetDraggedViewLayoutParams();
        } else {
            draggableViewRoot.togglePersistBarVisibility(false);
        }

        // In landscape a minimized drag view has its layout params pinned to its current pixel
        // size, so it keeps that footprint through the new layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && draggableViewRoot.getCurrentState() == DraggableView.State.MINIMIZED) {
            ViewGroup.LayoutParams params = draggableViewRoot.getDragView().getLayoutParams();
            params.height = draggableViewRoot.getDragView().getHeight();
            params.width = draggableViewRoot.getDragView().getWidth();
            draggableViewRoot.getDragView().setLayoutParams(params);
        }
        draggableViewRoot.onConfigurationChanged();
    }

    private void setLayoutParams() {
        ViewGroup.LayoutParams params = draggableViewRoot.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        draggableViewRoot.setLayoutParams(params);
    }

    private void logViewParams(View parent, View view, Point height, String orientation) {
        Log.d(TAG, orientation + " parentHeight: " + parent.getHeight());
        Log.d(TAG, orientation + " parentWidth: " + parent.getWidth());
        Log.d(TAG, orientation + " height: " + height.y);
        Log.d(TAG, orientation + " getX: " + view.getX());
        Log.d(TAG, orientation + " getY: " + view.getY());
        Log.d(TAG, orientation + " ScaleX: " + view.getScaleX());
        Log.d(TAG, orientation + " ScaleY: " + view.getScaleY());
        Log.d(TAG, orientation + " Width: " + view.getWidth());
        Log.d(TAG, orientation + " Height: " + view.getHeight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Log.d(TAG, orientation + " params width: " + params.width);
        Log.d(TAG, orientation + " params height: " + params.height);
        Log.d(TAG, "================");
    }

    /**
     * Returns the full display size in pixels, with the width in x and the height in y; callers
     * here only log it.
     */
    @NonNull
    private Point getHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public void prepareStop() {
        channelView.applyHideListener();
        channelView.hideNormal();
    }

    public void prepareStart() {
        draggableViewRoot.setVisibility(View.VISIBLE);
        draggableViewRoot.resetDraggedViewLayoutParams();
        channelView.applyShowLisrener();
        channelView.showNormal();
    }

    /**
     * Also passes the manager into the draggable view, so it throws if called before
     * initializeRootView.
     */
    public void setBarsShowManager(BarsShowManager barsShowManager) {
        this.barsShowManager = barsShowManager;
        draggableViewRoot.setBarsShowManager(this.barsShowManager);
    }

    public void setAdShowManager(AdShowManager adShowManager) {
        this.adShowManager = adShowManager;
    }

    /**
     * Connects the draggable view's callbacks to bus events and to the layout changes each
     * transition needs.
     */
    private void hookDraggableViewListener() {
        DraggableView draggableView = channelView.getChannelView();
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                eventBus.post(new OnChannelScreenMaximized());
            }

            @Override
            public void onMinimized() {
                eventBus.post(new OnChannelScreenMinimized());
            }

            @Override
            public void onMinimizedCompleted() {
                // Freezes the layout params at the current size, then applies the minimum scale,
                // so the shrunken view keeps its measured box; the completion events go out only
                // after the persist bar is shown and the background alpha is removed.
                ViewGroup.LayoutParams params = draggableViewRoot.getDragView().getLayoutParams();
                params.height = draggableViewRoot.getDragView().getHeight();
                params.width = draggableViewRoot.getDragView().getWidth();
                draggableViewRoot.getDragView().setLayoutParams(params);
                draggableViewRoot.setupTouchManager();
                draggableViewRoot.getDragView().setScaleX(draggableViewRoot.getMinScale());
                draggableViewRoot.getDragView().setScaleY(draggableViewRoot.getMinScale());
                draggableViewRoot.togglePersistBarVisibility(true);
                draggableViewRoot.removeBackgroundAlpha();
                eventBus.post(new OnMinimizedCompletedEvent());
                eventBus.post(new ProgressBarRequestDisableEvent());
            }

            @Override
            public void onMaximizedCompleted() {
                // In landscape, returns the drag view to full layout params and unit scale,
                // undoing what onMinimizedCompleted applied.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    draggableViewRoot.resetDraggedViewLayoutParams();
                    draggableViewRoot.setupTouchManager();
                    draggableViewRoot.getDragView().setScaleX(1.0F);
                    draggableViewRoot.getDragView().setScaleY(1.0F);
                }
                // Applies an offline lock that was held back because the offline event came while
                // the screen was not maximized.
                if (pendinglock) {
                    draggableViewRoot.lockWhenOffline();
                    pendinglock = false;
                }
                eventBus.post(new OnChannelScreenMaximized());
                eventBus.post(new ProgressBarRequestEnableEvent());
            }

            @Override
            public void onMovingUpStarted() {
                eventBus.post(new OnMovingUpStartedEvent());
            }

            @Override
            public void onMovingDownStarted() {
                // In portrait the drag view is shrunk at once to the measured player area height
                // before moving down; in landscape only the event is posted.
                if (!draggableViewRoot.isLandscape()) {
                    int height = measureDimension();
                    eventBus.post(new CompactPlayerRequestDisableEvent(false));
                    draggableViewRoot.applyDragViewHeightImmediatly(height);
                } else {
                    eventBus.post(new OnMovingDownStartedEvent());
                }

            }

            @Override
            public void onMoveToRight() {
                // A drag off to the right closes the channel.
                eventBus.post(new CloseChannelEvent());
            }

            @Override
            public void onPrepareToMinimize() {
                // Acts only for a maximized screen in portrait; there it hides the action bar at
                // once and shrinks the drag view to the player area before minimizing.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                        draggableViewRoot.getCurrentState() == DraggableView.State.MAXIMIZED) {
                    eventBus.post(new ActionBarHideImmediatelyEvent());
                    eventBus.post(new OnChannelScreenPrepareToMinimize());
                    int height = measureDimension();
                    draggableViewRoot.applyDragViewHeightImmediatly(height);
                }
            }

            @Override
            public void onPrepareToMaximize() {

            }

        });
    }


    // Measures the player area against the drag view width and returns its resulting height
    protected int measureDimension() {
        // The width used is the player area's own width, capped at the drag view's width; a zero
        // width also falls back to the drag view's width.
        View playerArea = draggableViewRoot.findViewById(R.id.player_area);
        int desiredWidth = playerArea.getWidth();
        View dragView = draggableViewRoot.getDragView();
        if (dragView != null) {
            int dragWidth = dragView.getWidth();
            if (desiredWidth == 0 || desiredWidth > dragWidth) {
                desiredWidth = dragWidth;
            }
        }

        int desiredHeight = playerArea.getLayoutParams().height;
        // A negative layout height (MATCH_PARENT or WRAP_CONTENT) becomes 0, which is then
        // measured as UNSPECIFIED.
        desiredHeight = desiredHeight < 0 ? 0 : desiredHeight;

        // Example: a player width of 0, a drag width of 1080 and a layout height of WRAP_CONTENT
        // give an EXACTLY 1080 width spec and an UNSPECIFIED height, so the result is the
        // content's natural height at that width.
        playerArea.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, desiredWidth != 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(desiredHeight, desiredHeight != 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));

        return playerArea.getMeasuredHeight();
    }


    public void onEvent(ChannelScreenShouldMaximizeEvent event) {
        draggableViewRoot.maximize();
    }

    public void onEvent(CloseChannelEvent event) {
        // When maximized, the activity is cast to MainActivity to show the cast bar, so it must be
        // that type here; otherwise casting is stopped, and network exceptions are only printed.
        if (draggableViewRoot.isMaximized()) {
            ((MainActivity) activity).showCastBar();
        } else {
            try {
                ApplicationTv.getInstance().getCastManager().stop();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }

        }

    }

    public void onEvent(OnChannelScreenShowNormalCompleteEvent event) {
        onShowNormalComplete();
    }

    public void onEvent(DidPlayEvent event) {
        // Playback lifts the ad lock and keeps the screen on until DidPauseEvent clears the flag.
        draggableViewRoot.unlockWithAd();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onEvent(DidPauseEvent event) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onEvent(CastStateChangedEvent event) {
        // Any cast state other than NONE or DETACHED lifts the ad lock.
        if (event.name != CastPlayerPresenter.StateName.NONE && event.name != CastPlayerPresenter.StateName.DETACHED) {
            draggableViewRoot.unlockWithAd();
        }
    }

    public void onEvent(PlayerZoomStateChangedEvent event) {
        if (event.zoomed) {
            draggableViewRoot.lockByZoom();
        } else {
            draggableViewRoot.unlockByZoom();
            // A minimize that was asked for while zoomed runs only after the zoom lock is lifted.
            if (shouldMinimize) {
                shouldMinimize = false;
                draggableViewRoot.minimize();
            }
        }
    }

    public void onEvent(AdManagerLoadedEvent event) {

    }

    public void onEvent(PlayerModeChangedEvent event) {
        // Offline while not maximized in either orientation defers the lock to
        // onMaximizedCompleted; PLAYBACK lifts the offline lock, and other modes change nothing.
        if (event.mode == PlayerStateManager.Mode.OFFLINE) {
            if (!draggableViewRoot.isMaximized() && !draggableViewRoot.isMaximizedInLandscape()) {
                pendinglock = true;
            } else {
                draggableViewRoot.lockWhenOffline();
            }
        } else if (event.mode == PlayerStateManager.Mode.PLAYBACK) {
            draggableViewRoot.unlockWhenOffline();
        }
    }

    public void onEvent(PlaybackModeChangedEvent event) {
        playbackMode = event.mode;
    }

    public void onEvent(AdStartEvent event) {
        // A minimized screen is brought back to maximized before the ad lock is applied.
        if (isMinimized()) {
            draggableViewRoot.maximize();
        }

        // A drag that started from MAXIMIZED is remembered, so the view can be maximized again
        // when the ad stops.
        if (draggableViewRoot.getCurrentState() == DraggableView.State.MOVING &&
                draggableViewRoot.getPrevState() == DraggableView.State.MAXIMIZED) {
            shouldMaximize = true;
        }
        draggableViewRoot.lockWithAd();
    }

    public void onEvent(DidCompleteAdEvent event) {
        draggableViewRoot.unlockWithAd();
    }

    public void onEvent(AdStopEvent event) {
        // The deferred maximize runs before the ad lock is lifted.
        if (shouldMaximize) {
            shouldMaximize = false;
            draggableViewRoot.maximize();
        }
        draggableViewRoot.unlockWithAd();
    }

    public void onEvent(SwipeTooltipHideEvent event) {
        draggableViewRoot.setTooltipShow(false);
    }

    public void onEvent(SwipeTooltipShowEvent event) {
        draggableViewRoot.setTooltipShow(true);
    }

    /**
     * Tells the initialization manager that setup has finished, then enables touch handling on the
     * root.
     */
    public void onShowNormalComplete() {
        initializationManager.onInitilized();
        draggableViewRoot.setupTouchManager();
    }

    @Override
    public boolean onPreDraw() {
        // The listener is removed first, so the relayout below runs once per registration.
        draggableViewRoot.getViewTreeObserver().removeOnPreDrawListener(this);

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        final View parent = (View) draggableViewRoot.getParent();
        View view = draggableViewRoot.getDragView();
        Point height = getHeight();
        Log.d(TAG, "PreDraw: \n");
        logViewParams(parent, view, height, "Landscape");

        draggableViewRoot.setupTouchManager();

        // Minimized: the drag view is pinned to the bottom-left of the parent at its current size,
        // e.g. a parent height of 1920 and a drag height of 600 give top 1320 and bottom 1920. In
        // portrait the vertical pivot sits at the drag height minus the bottom margin.
        if (draggableViewRoot.getCurrentState() == DraggableView.State.MINIMIZED) {
            left = 0;
            top = parent.getHeight() - draggableViewRoot.getDragView().getHeight();
            bottom = parent.getHeight();
            right = draggableViewRoot.getDragView().getWidth();
            if (!draggableViewRoot.isLandscape()) {
                ViewHelper.setPivotY(draggableViewRoot.getDragView(), draggableViewRoot.getDragView().getHeight() - draggableViewRoot.getDragViewMarginBottom());
            }
            draggableViewRoot.setMinSize();
        } else if (draggableViewRoot.getCurrentState() == DraggableView.State.MAXIMIZED) {
            left = 0;
            top = 0;
            bottom = draggableViewRoot.getDragView().getHeight();
            right = draggableViewRoot.getDragView().getWidth();
            draggableViewRoot.setMaxSize();
        }
        draggableViewRoot.getDragView().layout(left, top, right, bottom);

        // Returning true lets the pending draw go ahead.
        return true;
    }

    private void attach() {
        LayoutInflater inflater = (LayoutInflater) channelView.getParent().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the parent itself, so the draggable root has to
        // be found by its id.
        View view = inflater.inflate(R.layout.p_activity_channel, channelView.getParent(), true);
        draggableViewRoot = (DraggableView) view.findViewById(R.id.channel_root);
        channelView.setChannnelView(draggableViewRoot);
    }

    public void detach() {
        // Removes the inflated root from the parent by matching the channel_root id, then releases
        // the view from channelView.
        for (int i = 0; i < channelView.getParent().getChildCount(); i++) {
            if (channelView.getParent().getChildAt(i).getId() == R.id.channel_root) {
                channelView.getParent().removeView(channelView.getParent().getChildAt(i));
            }
        }
        channelView.releaseChannelView();
    }

    public void minimize() {
        draggableViewRoot.minimize();
    }

    public boolean isShouldMinimize() {
        return shouldMinimize;
    }

    public void setShouldMinimize(boolean shouldMinimize) {
        this.shouldMinimize = shouldMinimize;
    }

    public void setPhoneStateManager(PhoneStateManager phoneStateManager) {
        this.phoneStateManager = phoneStateManager;
    }
}
