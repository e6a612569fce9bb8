/*
 * Base for search list presenters that share one SearchViewNewBase. The constructor registers the
 * presenter on the EventBus, so subclasses receive events from then on. enableUpdates and
 * disableUpdates start and stop the view's compound adapter, and subclasses supply
 * resetListContent.
 */
package com.ixnevio.azubutv.screens.search;

import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.navigation.NavigationController;

import de.greenrobot.event.EventBus;

public  abstract class SearchListPresenterBase  {

    protected final SearchViewNewBase view;
    protected final EventBus eventBus;
    protected final NavigationController navigationController;

    public SearchListPresenterBase(SearchViewNewBase view, EventBus eventBus, NavigationController navigationController) {
        this.view = view;
        this.eventBus = eventBus;
        this.navigationController = navigationController;
        eventBus.register(this);
    }

    /**
     * An empty handler, so OnStartEvent is delivered but does nothing unless a subclass overrides
     * it.
     */
    public void onEvent(OnStartEvent event) {}

    public void enableUpdates() {
        view.compoundAdapter.onStart();
    }

    public void disableUpdates() {
        view.compoundAdapter.onStop();
    }

    protected  abstract void resetListContent();
}
