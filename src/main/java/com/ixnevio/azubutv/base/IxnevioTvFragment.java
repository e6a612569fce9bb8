/*
 * Fragment base that, once attached to an activity exposing an event bus, follows the search
 * overlay. It swaps screenCode to "Search" while the overlay is shown and puts the saved code back
 * when it hides, calling tryLogAnalytics after each swap. The anonymous listener is registered in
 * onAttach and unregistered in onDetach before the super call.
 */
package com.ixnevio.azubutv.base;

import android.app.Activity;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayHideEvent;
import com.ixnevio.azubutv.screens.search.event.SearchOverlayShowEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class IxnevioTvFragment extends IxnevioFragment {

    private EventBus eventBus;
    /**
     * Screen code of this fragment, swapped for "Search" while the search overlay is shown.
     */
    protected String screenCode;

    private final Object searchOverlayVisibilityListener = new Object() {

        // Set only by a show event that found a non-null screenCode, and never cleared afterwards.
        private String originalScreenCode;

        public void onEvent(SearchOverlayShowEvent event) {
            // Fragments with no screenCode ignore the overlay and log nothing.
            if (screenCode != null) {
                originalScreenCode = screenCode;
                screenCode = "Search";
                tryLogAnalytics();
            }
        }

        public void onEvent(SearchOverlayHideEvent event) {
            // A hide event with no earlier recorded show leaves screenCode unchanged.
            if (originalScreenCode != null) {
                screenCode = originalScreenCode;
                tryLogAnalytics();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // With any other activity the listener is never registered, so screenCode is never
        // swapped.
        if (activity instanceof EventEmitter) {
            eventBus = ((EventEmitter) activity).getEventBus();

            initSearchOverlayAnalyticsCollection();
        } else {
            Log.w(TAG, "Activity is not instanceof EventEmitter");
        }
    }

    @Override
    public void onDetach() {
        if (eventBus != null) {
            eventBus.unregister(searchOverlayVisibilityListener);
            eventBus = null;
        }
        super.onDetach();
    }

    private void initSearchOverlayAnalyticsCollection() {
        eventBus.register(searchOverlayVisibilityListener);
    }
}
