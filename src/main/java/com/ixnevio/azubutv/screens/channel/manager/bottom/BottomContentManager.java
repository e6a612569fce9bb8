/*
 * Keeps the channel screen's bottom area in step with the tab bar and the view mode. Setters
 * collect the tab bar presenter, the content container presenter and the normal container view.
 * Once all three are present, the CHAT tab is enabled, selected and shown, and the container's
 * visibility is set. After that, EventBus events drive it: a tab change request selects the tab in
 * the bar and shows it, a tab selection only shows the content, and a view mode change applies
 * visibility again. Each content change records the active tab and posts
 * BottomContainerContentChangedEvent.
 */
package com.ixnevio.azubutv.screens.channel.manager.bottom;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.channel.event.tab.BottomContainerContentChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.tab.TabChangeRequestEvent;
import com.ixnevio.azubutv.screens.channel.event.tab.TabSelectedEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.presenter.BottomContentContainerPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.TabBarPresenter;

import de.greenrobot.event.EventBus;

public class BottomContentManager {

    private final EventBus eventBus;

    private TheatreModeManager theatreModeManager;
    private BottomContentContainerPresenter bottomContentContainerPresenter;
    private TabBarPresenter tabBarPresenter;
    private ViewGroup normalBottomContentContainer;

    private Tab activeTab;
    /**
     * Guards init so it runs once, even if either presenter setter is called again later.
     */
    private boolean initialized;

    public BottomContentManager(final EventBus eventBus, TheatreModeManager theatreModeManager) {
        this.eventBus = eventBus;
        this.theatreModeManager = theatreModeManager;
    }

    public void setTabBarPresenter(final TabBarPresenter tabBarPresenter) {
        this.tabBarPresenter = tabBarPresenter;
        tryInit();
    }

    public void setBottomContentContainerPresenter(final BottomContentContainerPresenter bottomContentContainerPresenter) {
        this.bottomContentContainerPresenter = bottomContentContainerPresenter;
        tryInit();
    }

    private void tryInit() {
        // Only the two presenter setters call tryInit, so setNormalBottomContentContainer must be
        // called before the later of them, or init never runs.
        if (!initialized && tabBarPresenter != null && bottomContentContainerPresenter != null && normalBottomContentContainer != null) {
            init();
            initialized = true;
        }
    }

    private void init() {
        tabBarPresenter.enableTab(Tab.CHAT);
        switchToTab(calcInitialTab());
        prepareContainer();
    }

    public void onEvent(TabSelectedEvent event) {
        changeContent(event.tab);
    }

    public void onEvent(TabChangeRequestEvent event) {
        switchToTab(event.tab);
    }

    private void switchToTab(final Tab tab) {
        tabBarPresenter.setTabSelected(tab);
        changeContent(tab);
    }

    private void changeContent(final Tab tab) {
        bottomContentContainerPresenter.showTab(tab);
        activeTab = tab;
        eventBus.post(new BottomContainerContentChangedEvent(tab));
    }

    private Tab calcInitialTab() {
        return Tab.CHAT;
    }

    public Tab getActiveTab() {
        return activeTab;
    }

    public void onEvent(ViewModeChangedEvent event) {
        prepareContainer();
    }

    private void prepareContainer() {
        // Theatre mode hides the normal container with GONE, so it takes no layout space;
        // otherwise the container is shown.
        if (theatreModeManager.isTheatreMode()) {
            normalBottomContentContainer.setVisibility(View.GONE);
        } else {
            normalBottomContentContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setNormalBottomContentContainer(final ViewGroup normalBottomContentContainer) {
        this.normalBottomContentContainer = normalBottomContentContainer;
    }
}
