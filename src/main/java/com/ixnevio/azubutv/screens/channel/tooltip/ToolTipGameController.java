/*
 * Shows a one-time tooltip next to the action-bar cast button and keeps it placed while the button
 * moves. Lifecycle, cast button and search overlay events set gating flags and call
 * prepareNextToolTip. That method picks the tooltip key, resolves the cast button as the target
 * and attaches a global layout listener to it. The listener compares the button's screen position
 * with prevLocation and, when it changes on a visible and sized button, posts a remove-then-show
 * so the tooltip is drawn at the new place. A tooltip click stores false for the preference keys,
 * so later setups map the key to null and nothing is selected.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonShowEvent;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.search.SearchManager;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.utils.Log;

/**
 * Controller for showing the Chromecast tooltip.
 */
public class ToolTipGameController extends ToolTipBaseController {
    private static final String TAG = ToolTipMainController.class.getSimpleName();
    private Activity activity;
    private String currentKey;
    private View currentView;
    private ActionBarCastButtonView actionBarCastButton;
    private SearchManager searchManager;
    /**
     * When true, every handler and the layout listener write debug lines; false keeps them silent.
     */
    private boolean log = false;
    /**
     * Set while a show runnable is queued, so further layout passes before it runs do not queue
     * another.
     */
    private boolean posted;
    /**
     * showCastTollTip requires both flags; search starts closed, and the cast button counts as not
     * shown until a show event or resume sets it.
     */
    private boolean isSearchHide = true;
    private boolean isCastShow = false;
    /**
     * Kept so the listener can later be removed from the same observer it was added to, in
     * toolTipClick and onPause.
     */
    private ViewTreeObserver vto;
    /**
     * Last screen position a show was queued for; {0, 0} means none, so the next layout with a
     * real position always counts as a change.
     */
    private int[] prevLocation = {0, 0};

    public ToolTipGameController(Activity activity, ActionBarCastButtonView actionBarCastButton,
                                 SearchManager searchManager) {
        super(activity);
        this.activity = activity;
        this.actionBarCastButton = actionBarCastButton;
        this.searchManager = searchManager;
        init();
    }

    /**
     * Set initial view relatively on which tooltip will be show
     */
    public void setCastBarView(View barCastView) {
        targets.put("tooltip_bar_chromecast_key", barCastView);
    }

    @Override
    protected void initTipsToShow() {
        String toolTipText = activity.getResources().getString(R.string.tooltip_chromecast_text);
        // The preference defaults to true, so the bundle is built until a tooltip click stores
        // false. After that the key maps to null, which selectNextToolTip treats as nothing to
        // show. The bundle starts with show false and selection sets it.
        boolean isNeedToShow =
                Container.getInstance().getPrefManager().getPrefs()
                        .getBoolean("tooltip_bar_chromecast_key", true);
        if (isNeedToShow) {
            ToolTipBundle toolTipBundle = new ToolTipBundle("tooltip_bar_chromecast_key", toolTipText);
            toolTipBundle.setIsNeedToShow(isNeedToShow);
            toolTipBundle.setTarget(targets.get("tooltip_bar_chromecast_key"));
            toolTipBundle.setShow(false);
            tooltipsMap.put("tooltip_bar_chromecast_key", toolTipBundle);
        } else {
            tooltipsMap.put("tooltip_bar_chromecast_key", null);
        }
        setVisibility("tooltip_bar_chromecast_key", true);
    }

    @Override
    protected void toolTipClick() {
        super.toolTipClick();
        // A ViewTreeObserver that is no longer alive throws when used, so the listener is removed
        // only while it is alive.
        if (vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(currentBtnOnGlobalLayoutListener);
        }
        // With false stored, initTipsToShow maps the bar key to null from then on; the overlay key
        // is cleared as well.
        Container.getInstance().getPrefManager().putBoolean("tooltip_bar_chromecast_key", false);
        Container.getInstance().getPrefManager().putBoolean("tooltip_overlay_chromecast_key", false);
    }

    private void prepareNextToolTip() {
        currentKey = selectNextToolTip();
        if (log) Log.d(TAG, "SELECTED TOOLTIP: " + currentKey);
        if (currentKey != null) {
            // The cast button is looked up only while no target view is cached, so once
            // currentView is set the same view stays the target.
            if (currentView == null) {
                setCastBarView(actionBarCastButton.getCastButton());
            }
            currentView = targets.get(currentKey);
            if (currentView != null) {
                vto = currentView.getViewTreeObserver();
                // Removing before adding keeps a single registration, even though this runs on
                // every resume, cast show and search hide.
                vto.removeGlobalOnLayoutListener(currentBtnOnGlobalLayoutListener);
                vto.addOnGlobalLayoutListener(currentBtnOnGlobalLayoutListener);
            }
        }
    }

    /**
     * Returns the only key when its bundle is non-null and still needs showing, and marks it to be
     * shown; otherwise null, so prepareNextToolTip registers nothing.
     */
    private String selectNextToolTip() {
        String s = null;
        ToolTipBundle tb = tooltipsMap.get("tooltip_bar_chromecast_key");
        if (tb != null && tb.isNeedToShow()) {
            tb.setShow(true);
            s = "tooltip_bar_chromecast_key";
        }
        return s;
    }

    private void showCastTollTip(View view) {
        if (isSearchHide & isCastShow) {
            if (log) Log.d(TAG, "showByKey");
            showByKey("tooltip_bar_chromecast_key");
        }
    }

    public void onEvent(CastBarButtonShowEvent event) {
        if (log) Log.d(TAG, "CastBarButtonShowEvent");
        if (currentView == null) {
            setCastBarView(actionBarCastButton.getCastButton());
        }
        setVisibility("tooltip_bar_chromecast_key", true);
        isCastShow = true;
        prepareNextToolTip();
    }

    public void onEvent(CastBarButtonHideEvent event) {
        if (log) Log.d(TAG, "CastBarButtonHideEvent");
        removeTooltipFromScreen();
        // Clearing the last position means that when the button returns, its first laid-out
        // position differs from {0, 0} and triggers a fresh show.
        resetPosition();
    }

    private void resetPosition() {
        prevLocation[0] = 0;
        prevLocation[1] = 0;
    }


    /**
     * Listener for tracking Cast Icon's location.
     */
    private ViewTreeObserver.OnGlobalLayoutListener currentBtnOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    currentView.getLocationOnScreen(location);
                    if (log) {
                        Log.d(TAG, "Left: " + currentView.getLeft());
                        Log.d(TAG, "Top: " + currentView.getTop());
                        Log.d(TAG, "Visibility: " + currentView.getVisibility());
                        Log.d(TAG, "isShown: " + currentView.isShown());
                        Log.d(TAG, "location x: " + location[0]);
                        Log.d(TAG, "location y: " + location[1]);
                        Log.d(TAG, "width : " + currentView.getWidth());
                        Log.d(TAG, "height : " + currentView.getHeight());
                    }
                    // Same position as last time means the tooltip already sits right. Example: a
                    // first pass at (980, 40) differs from {0, 0} and queues a show; a later pass
                    // still at (980, 40) stops here.
                    if (prevLocation[0] == location[0] && prevLocation[1] == location[1]) {
                        if (log) Log.d(TAG, "Location is EQUAL: ");
                    } else {
                        // Checking on the view visibility
                        if (currentView.getVisibility() == View.VISIBLE
                                & currentView.isShown()) {
                            // Stored before the size check, so a later pass at the same position
                            // will not retry.
                            prevLocation = location.clone();
                            // Check for valid location and size
                            if ((currentView.getHeight() != 0 || currentView.getWidth() != 0) &&
                                    location[0] != 0 & location[1] != 0 & !posted) {
                                posted = true;
                                // The removal and show run after the current layout callback
                                // returns; clearing posted afterwards lets a later move queue
                                // again.
                                currentView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeTooltipFromScreen();
                                        showCastTollTip(currentView);
                                        if (log) Log.d(TAG, "Show: " + currentKey);
                                        posted = false;
                                    }
                                });
                            }
                        } else if (currentView.getVisibility() == View.INVISIBLE
                                || currentView.getVisibility() == View.GONE) {
                            removeTooltipFromScreen();
                        }
                    }
                    if (log) Log.d(TAG, "------------------------------------");
                }
            };

    public void onEvent(OnConfigurationChangedEvent event) {
        // A configuration change can move the button, so forgetting the old position lets the next
        // layout pass show the tooltip again.
        resetPosition();
    }

    public void onEvent(OnResumeEvent event) {
        if (log) Log.d(TAG, "OnResumeEvent" );
        boolean isNeedToShow =
                Container.getInstance().getPrefManager().getPrefs()
                        .getBoolean("tooltip_bar_chromecast_key", true);
        setVisibility("tooltip_bar_chromecast_key", isNeedToShow);
        isCastShow = true;
        // The search state is read from searchManager instead of being kept from before the pause.
        isSearchHide = !searchManager.isSearchOpened();
        prepareNextToolTip();
    }

    public void onEvent(OnPauseEvent event) {
        if (log) Log.d(TAG, "OnPauseEvent" );
        removeTooltipFromScreen();
        resetPosition();
        // Position tracking stops while paused; prepareNextToolTip adds the listener again on
        // resume.
        if (vto != null && vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(currentBtnOnGlobalLayoutListener);
        }
    }

    public void onEvent(SearchOverlayShowEvent event) {
        if (log) Log.d(TAG, "SearchOverlayShowEvent" );
        // Only the flag changes here; a tooltip already on screen is not removed.
        isSearchHide = false;
    }

    public void onEvent(SearchOverlayHideEvent event) {
        if (log) Log.d(TAG, "SearchOverlayHideEvent" );
        isSearchHide = true;
        // The position is reset so the next layout pass counts as a move and shows the tooltip now
        // that search is closed.
        resetPosition();
        prepareNextToolTip();
    }
}
