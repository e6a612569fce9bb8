/*
 * Chooses and shows one first-run tooltip at a time on the channel screen. The choice is driven by
 * bus events for lifecycle, bar visibility, configuration changes, the swipe tooltip and the cast
 * button. Keys and texts come from paired string-array resources, and each key whose preference is
 * not false becomes a ToolTipBundle; setters attach target views to keys by array index.
 * prepareNextToolTip picks a key from the player mode, theatre mode, bar visibility and cast
 * device presence, asks the bars to stay up or hide, then watches the target view's layout. The
 * layout listener shows the tooltip through a posted runnable once the view has moved and is
 * visible with a usable size. Clicking a tooltip moves on to the next.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDontHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay.PlayerOverlayBarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonShowEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.SwipeTooltipShowEvent;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class ToolTipChannelController extends ToolTipBaseController {
    private final static String TAG = ToolTipChannelController.class.getSimpleName();

    private TheatreModeManager theatreModeManager;
    private final BarsShowManager barsShowManager;
    private final PlayerStateManager playerStateManager;
    private EventBus eventBus;

    /**
     * True while a show runnable is queued on currentView, so repeated layout passes queue at most
     * one.
     */
    private boolean posted;
    /**
     * Makes BarsRequestHideEvent post only once during a run of empty selections; it is cleared
     * whenever a chosen tooltip asks the bars to stay.
     */
    private boolean barsHideEventSended;
    /**
     * Keys from R.array.tool_tip_key. Indexes 0 and 1 share the rotate view, 2 is the overlay cast
     * view and 3 is the action bar cast view, so the array needs at least four entries.
     */
    private String[] toolTipKey;

    /**
     * Enables the detailed view-geometry logging in the layout listener.
     */
    private boolean log = false;
    private boolean isSwipeTooltipShow = false;
    /**
     * Last on-screen position at which the target was seen visible; a layout pass at the same
     * position does nothing.
     */
    private int[] prevLocation = {0, 0};

    private String currentKey;
    private View currentView;

    private ActionBarCastButtonView actionBarCastButton;

    public ToolTipChannelController(Activity activity, EventBus eventBus, TheatreModeManager theatreModeManager, BarsShowManager barsShowManager, PlayerStateManager playerStateManager) {
        super(activity);
        this.eventBus = eventBus;
        this.theatreModeManager = theatreModeManager;
        this.barsShowManager = barsShowManager;
        this.playerStateManager = playerStateManager;
        init();
    }

    /**
     * Both rotate tooltips point at the same view. toolTipKey must already be loaded, or this
     * throws NullPointerException.
     */
    public void setRotateActionBarView(View view) {
        targets.put(toolTipKey[0], view);
        targets.put(toolTipKey[1], view);
    }

    public void setOverlayCastView(View view) {
        targets.put(toolTipKey[2], view);
    }

    public void setActionBarCastView(View view) {
        targets.put(toolTipKey[3], view);
    }

    public void setActionBarCastButton(ActionBarCastButtonView actionBarCastButton) {
        this.actionBarCastButton = actionBarCastButton;
    }

    @Override
    protected void initTipsToShow() {
        // The text and key arrays are read in parallel, so text i belongs to key i; a text array
        // shorter than the key array throws ArrayIndexOutOfBoundsException.
        String[] toolTipText = activity.getResources().getStringArray(R.array.tool_tip_text);
        toolTipKey = activity.getResources().getStringArray(R.array.tool_tip_key);

        for (int i = 0; i < toolTipKey.length; i++) {
            // A missing preference defaults to true, so a tooltip is kept unless the preference
            // for its key is false.
            boolean isNeedToShow = Container.getInstance().getPrefManager().getPrefs().getBoolean(toolTipKey[i], true);
            if (isNeedToShow) {
                ToolTipBundle toolTipBundle = new ToolTipBundle(toolTipKey[i], toolTipText[i]);
                toolTipBundle.setIsNeedToShow(isNeedToShow);
                toolTipBundle.setText(toolTipText[i]);
                // Takes whatever view is registered for the key at this moment; prepareNextToolTip
                // looks targets up again, so views registered later are still found.
                toolTipBundle.setTarget(targets.get(toolTipKey[i]));
                toolTipBundle.setShow(false);
                tooltipsMap.put(toolTipKey[i], toolTipBundle);
            }
        }
    }

    @Override
    protected void toolTipClick() {
        // Detaches the layout listener from the current target first, so the tooltip being
        // dismissed is not shown again by a later layout pass.
        if (currentView != null) {
            unRegisterUpdateLocation();
        }
        super.toolTipClick();
        prepareNextToolTip();
    }

    /**
     * Uses the same default-true rule as the array keys, under a fixed key that is not in the
     * arrays.
     */
    public boolean getIsNeedToShowSwipeTooltip() {
        return Container.getInstance().getPrefManager().getPrefs().getBoolean("swipe_tooltip_key", true);
    }

    private void prepareNextToolTip() {
        // While the swipe tooltip is up, no other tooltip is chosen, and the null key below asks
        // the bars to hide.
        if (!isSwipeTooltipShow) {
            currentKey = selectNextToolTip();
        } else {
            currentKey = null;
        }

        Log.d(TAG, "SELECTED TOOLTIP: " + currentKey);
        prepareBarsState(currentKey);

        if (currentKey != null) {
            // A key with no registered view is still selected and marked shown, but nothing is
            // watched until a later event runs this again.
            currentView = targets.get(currentKey);
            if (currentView != null) {
                // Zeroing the stored position makes the first layout pass count as a move, so the
                // tooltip appears even if the view never moves.
                resetPosition();
                registerUpdateLocation();
            }
        }
    }

    private void registerUpdateLocation() {
        ViewTreeObserver vto = currentView.getViewTreeObserver();
        if (vto != null) {
            // Removing before adding keeps a single registration when this runs several times for
            // the same view.
            vto.removeOnGlobalLayoutListener(currentBtnOnGlobalLayoutListener);
            vto.addOnGlobalLayoutListener(currentBtnOnGlobalLayoutListener);
            Log.d(TAG, "addOnGlobalLayoutListener");
        }
    }

    private void unRegisterUpdateLocation() {
        ViewTreeObserver vto = currentView.getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(currentBtnOnGlobalLayoutListener);
            Log.d(TAG, "unRegisterUpdateLocation");
        }
    }

    /**
     * First match wins. In OFFLINE mode the bar cast tooltip comes first. In theatre or offline
     * mode, next come the landscape rotate tooltip (bars showing and not offline), then the
     * overlay cast tooltip (bars showing and a cast device present). Otherwise it is the portrait
     * rotate tooltip, then the same overlay cast check. Each candidate must be in tooltipsMap and
     * still need showing, and the chosen bundle is marked shown. For example, offline with the bar
     * cast tooltip absent, bars showing and a cast device present returns the overlay cast key.
     */
    private String selectNextToolTip() {
        if (playerStateManager.getMode() == PlayerStateManager.Mode.OFFLINE) {
            ToolTipBundle tb = tooltipsMap.get("tooltip_bar_chromecast_key");
            if (tb != null && tb.isNeedToShow()) {
                tb.setShow(true);
                return "tooltip_bar_chromecast_key";
            }
        }

        if (theatreModeManager.isTheatreMode()
                || playerStateManager.getMode() == PlayerStateManager.Mode.OFFLINE) {

            if (barsShowManager.isShowing() && (playerStateManager.getMode() != PlayerStateManager.Mode.OFFLINE)) {
                ToolTipBundle tb = tooltipsMap.get("tooltip_landscape_theatre_rotate_key");
                if (tb != null && tb.isNeedToShow()) {
                    tb.setShow(true);
                    return "tooltip_landscape_theatre_rotate_key";
                }
            }

            if (barsShowManager.isShowing() && (ApplicationTv.getInstance().getCastManager()).isCastDevicePresent()) {
                ToolTipBundle tb = tooltipsMap.get("tooltip_overlay_chromecast_key");
                if (tb != null && tb.isNeedToShow()) {
                    tb.setShow(true);
                    return "tooltip_overlay_chromecast_key";
                }
            }

        } else {

            ToolTipBundle tb = tooltipsMap.get("tooltip_portrait_rotate_key");
            if (tb != null && tb.isNeedToShow()) {
                tb.setShow(true);
                return "tooltip_portrait_rotate_key";
            }

            if (barsShowManager.isShowing() && (ApplicationTv.getInstance().getCastManager()).isCastDevicePresent()) {
                tb = tooltipsMap.get("tooltip_overlay_chromecast_key");
                if (tb != null && tb.isNeedToShow()) {
                    tb.setShow(true);
                    return "tooltip_overlay_chromecast_key";
                }
            }
        }
        return null;
    }


    /**
     * Each known key posts BarsRequestDontHideEvent so the bars stay up under the tooltip. A null
     * key posts BarsRequestHideEvent(true) only until a key is chosen again, and any other key
     * changes nothing.
     */
    private void prepareBarsState(String key) {
        if (key != null) {
            switch (key) {
                case "tooltip_portrait_rotate_key":
                case "tooltip_landscape_theatre_rotate_key":
                case "tooltip_overlay_chromecast_key":
                case "tooltip_bar_chromecast_key":
                    eventBus.post(new BarsRequestDontHideEvent());
                    barsHideEventSended = false;
                    Log.d(TAG, "BarsRequestShowEvent for key: " + key);
                    break;
                default:
            }
        } else {
            if (!barsHideEventSended) {
                eventBus.post(new BarsRequestHideEvent(true));
                barsHideEventSended = true;
                Log.d(TAG, "BarsRequestHideEvent");
            }
        }
    }

    public void onEvent(OnResumeEvent event) {
        prepareNextToolTip();
    }

    /**
     * Removes the tooltip and stops watching the target; OnResumeEvent chooses and watches again.
     */
    public void onEvent(OnPauseEvent event) {
        removeTooltipFromScreen();
        if (currentView != null) {
            unRegisterUpdateLocation();
        }
    }

    /**
     * Removes only the tooltip; the layout listener stays, so a later pass at a new visible
     * position can show it again.
     */
    public void onEvent(BarsDoHideEvent event) {
        Log.d(TAG, "BarsDoHideEvent");
        removeTooltipFromScreen();
    }

    public void onEvent(PlayerOverlayBarsDoHideEvent event) {
        Log.d(TAG, "PlayerOverlayBarsDoHideEvent");
        removeTooltipFromScreen();
    }

    public void onEvent(BarsDoShowEvent event) {
        Log.d(TAG, "BarsDoShowEvent");
        prepareNextToolTip();
    }

    /**
     * Layout and mode may differ after the change, so the tooltip is removed and the choice is
     * made again.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        Log.d(TAG, "OnConfigurationChangedEvent");
        removeTooltipFromScreen();
        prepareNextToolTip();
    }

    /**
     * The flag must be set before prepareNextToolTip, so that it selects no key and asks the bars
     * to hide.
     */
    public void onEvent(SwipeTooltipShowEvent event) {
        Log.d(TAG, "SwipeTooltipShowEvent");
        isSwipeTooltipShow = true;
        removeTooltipFromScreen();
        prepareNextToolTip();
    }

    /**
     * Only clears the flag; the next show, resume or configuration event picks a tooltip again.
     */
    public void onEvent(SwipeTooltipHideEvent event) {
        Log.d(TAG, "SwipeTooltipHideEvent");
        isSwipeTooltipShow = false;
    }

    /**
     * Registers the action bar cast button under key index 3 before choosing again, so the bar
     * cast tooltip can find its target.
     */
    public void onEvent(CastBarButtonShowEvent event) {
        Log.d(TAG, "CastBarButtonShowEvent");
        if (actionBarCastButton != null) {
            setActionBarCastView(actionBarCastButton.getCastButton());
        }
        prepareNextToolTip();
    }

    public void onEvent(CastBarButtonHideEvent event) {
        Log.d(TAG, "CastBarButtonHideEvent");
    }

    /**
     * On each layout pass, compares the target's screen position with the stored one. A moved,
     * visible, shown view with a non-zero size and both coordinates non-zero queues one runnable
     * that replaces any tooltip on screen with the one for currentKey. A view that turned
     * INVISIBLE or GONE loses its tooltip.
     */
    private ViewTreeObserver.OnGlobalLayoutListener currentBtnOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (currentView != null) {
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

                if ((prevLocation[0] == location[0]) && (prevLocation[1] == location[1])) {
                    Log.d(TAG, "Location is EQUAL: ");
                } else {
                    // The non-short-circuit & evaluates both sides, with the same result as &&.
                    if ((currentView.getVisibility() == View.VISIBLE) & (currentView.isShown())) {
                        // Stored before the size check, so a visible view of zero size at a new
                        // position is remembered and does not trigger again at that position.
                        prevLocation = location.clone();
                        // Example: location (120, 40) with width 48 posts; (0, 40) does not,
                        // because both coordinates must be non-zero, while either non-zero
                        // dimension is enough.
                        if (((currentView.getHeight() != 0) || (currentView.getWidth() != 0)) && ((location[0] != 0) & (location[1] != 0)) && !posted) {
                            posted = true;
                            currentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeTooltipFromScreen();
                                    showByKey(currentKey);
                                    Log.d(TAG, "Show: " + currentKey);
                                    posted = false;
                                }
                            });
                        }
                    } else {
                        if ((currentView.getVisibility() == View.INVISIBLE)
                                || (currentView.getVisibility() == View.GONE)) {
                            removeTooltipFromScreen();
                        }
                    }
                }

                Log.d(TAG, "------------------------------------");
            }
        }
    };

    /**
     * Cleared before a new target is watched, so its first layout pass counts as a move unless the
     * view sits at (0, 0).
     */
    private void resetPosition() {
        prevLocation[0] = 0;
        prevLocation[1] = 0;
    }
}
