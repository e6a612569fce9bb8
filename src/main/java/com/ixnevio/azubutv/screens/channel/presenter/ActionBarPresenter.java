/*
 * Keeps the channel screen's action bar in step with screen state. A reset sets the back icon,
 * hides search, shows the uppercased channel name and decides visibility. Public onEvent handlers,
 * run when this presenter is registered on an EventBus, redo the title or the visibility decision
 * as metadata, view mode, expandable UI or maximize events arrive. resetVisibility ranks its
 * conditions: a minimized draggable view hides the bar, theatre mode or non-compact mode shows it,
 * and otherwise the bar follows the expandable UI with the event's animation flag. The inner
 * actionBarEventListener relays action bar clicks onto eventBus.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiInvisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.expanded.ExpandableUiVisibleEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.ActionBarHideImmediatelyEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedTheatreEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.actionbar.events.AbMiddleContainerClickEvent;

import de.greenrobot.event.EventBus;

public class ActionBarPresenter {

    private final IxnevioActionBar actionBar;
    private final ChannelScreenMetadataManager metadataManager;
    private final TheatreModeManager theatreModeManager;
    private final ChannelViewPresenter channelViewPresenter;
    private final EventBus eventBus;

    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;

    /**
     * resetActionBar runs last because resetVisibility reads channelViewPresenter,
     * theatreModeManager and expandableUiVisibilityManager, which must already be assigned.
     */
    public ActionBarPresenter(final IxnevioActionBar actionBar,
                              final ChannelScreenMetadataManager metadataManager,
                              final EventBus eventBus,
                              final ExpandableUiVisibilityManager expandableUiVisibilityManager,
                              final TheatreModeManager theatreModeManager,
                              final ChannelViewPresenter channelViewPresenter) {
        this.actionBar = actionBar;
        this.metadataManager = metadataManager;
        this.eventBus = eventBus;
        this.expandableUiVisibilityManager = expandableUiVisibilityManager;
        this.theatreModeManager = theatreModeManager;
        this.channelViewPresenter = channelViewPresenter;

        resetActionBar();
    }

    private void resetActionBar() {
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);

        actionBar.setSearchIconVisible(false);

        resetActionBarMiddleText();

        // The initial and maximize resets apply visibility without animation.
        resetVisibility(false);
    }

    @SuppressWarnings("unused")
    public void onEvent(final ChannelScreenMetadataChangedEvent event) {
        resetActionBarMiddleText();
    }

    private void resetActionBarMiddleText() {
        // The result is uppercased directly, so this relies on getChannelNameSafe never returning
        // null.
        String title = metadataManager.getChannelNameSafe();
        title = title.toUpperCase();
        actionBar.setMiddleText(title);
    }

    /*
        Events related to visibility
     */
    @SuppressWarnings("unused")
    public void onEvent(final ViewModeChangedTheatreEvent event) {
        resetVisibility(false);
    }

    @SuppressWarnings("unused")
    public void onEvent(final ExpandableUiVisibleEvent event) {
        // The event's animate flag only takes effect in the last two branches of resetVisibility.
        // The earlier branches always switch without animation.
        resetVisibility(event.animate);
    }

    @SuppressWarnings("unused")
    public void onEvent(final ExpandableUiInvisibleEvent event) {
        resetVisibility(event.animate);
    }

    @SuppressWarnings("unused")
    public void onEvent(ActionBarHideImmediatelyEvent event) {
        // Hides at once and bypasses the visibility rules in resetVisibility.
        actionBar.hide(false);
    }

    @SuppressWarnings("unused")
    public void onEvent(OnChannelScreenMaximized event) {
        // A maximized screen gets a full reset, restoring icon, title and visibility.
        resetActionBar();
    }

    /**
     * Earlier branches win. In compact mode, outside theatre mode and not minimized, a visible
     * expandable UI with animate true gives show(true). A minimized draggable view gives
     * hide(false) whatever the other states are. A null channelViewPresenter skips the minimized
     * test.
     */
    @SuppressWarnings("ConstantConditions")
    private void resetVisibility(final boolean animate) {
        // First check if the draggable view is minimized
        if (channelViewPresenter != null && channelViewPresenter.getDraggableView().getCurrentState() == DraggableView.State.MINIMIZED) {
            actionBar.hide(false);
        } else if (theatreModeManager.isTheatreMode()) {
            actionBar.show(false);
        } else if (!Container.getInstance().getPrefManager().isCompactMode()) {
            actionBar.show(false);
        } else if (expandableUiVisibilityManager.isVisible()) {
            actionBar.show(animate);
        } else {
            actionBar.hide(animate);
        }
    }

    /*
        Events related to action bar
     */
    private final Object actionBarEventListener = new Object() {

        @SuppressWarnings("unused")
        public void onEvent(final AbBackButtonClickEvent event) {
            // Posts the same event instance onto this screen's eventBus, so subscribers there see
            // the action bar click.
            eventBus.post(event);
        }

        @SuppressWarnings("unused")
        public void onEvent(final AbMiddleContainerClickEvent event) {
            eventBus.post(event);
        }

    };

}
