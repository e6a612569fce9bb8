/*
 * Chooses which content list to show (followed channels, live channels, all channels or all
 * videos) from the stored user preference, the auth state and whether the first cached element of
 * each filtered channel cache is fresh. The choice is a small state machine: reset() computes the
 * target ListState and, when it differs from the current one, builds a new State and posts
 * FilterTypeChangedEvent on the chooser's own event bus. A waiting state observes its cache only
 * while that bus has listeners, and calls reset() again once the cache turns fresh. Auth changes
 * arrive on the auth manager's bus, drop back to the initial state, post
 * FilterTypeSetChangedEvent, and recompute.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser;

import android.os.SystemClock;

import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AuthStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.cache.FilteredListCaches;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.ChannelListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilterTypeChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilterTypeSetChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilteringChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class ContentListChooser {

    public static final String TAG = ContentListChooser.class.getSimpleName();

    /**
     * Separate from the auth manager's bus; UI listeners subscribe here through register and
     * unregister, and the listener count taken from it drives whether a waiting state observes its
     * cache.
     */
    private final EventBus eventBus = EventBusCreator.createDefault();
    private final Object parent;
    private final Backend backend;
    private final FilteredListCaches<ChannelDTO> channelListCaches;
    /**
     * Null selects the top-level channel list; a non-null category switches the preference source
     * and enables the cache check in calcChannelsAllState.
     */
    private final CategoryDTO category;
    private final AuthManager authManager;
    /**
     * Replaced only through State subclasses, whose constructor cleans up the state still stored
     * here before the new one is assigned.
     */
    private State state;

    public ContentListChooser(Object parent, Backend backend, FilteredListCaches<ChannelDTO> channelListCaches, CategoryDTO category) {
        this.parent = parent;
        this.backend = backend;
        this.channelListCaches = channelListCaches;
        this.category = category;
        this.authManager = backend.getAuthManager();
        this.state = new InitialState();
        // Subscribes this chooser to auth events; onEvent is public so the bus can find it by
        // reflection.
        authManager.getEventBus().register(this);

    }

    /**
     * calcState never returns INITIAL, so after this reset always installs a fresh state and posts
     * FilterTypeChangedEvent, even if the computed list matches the one shown before the auth
     * change.
     */
    public void onEvent(AuthStateChangedEvent event) {
        state = new InitialState();
        notifyListeners(new FilterTypeSetChangedEvent());
        reset();
    }

    public ListState getActiveListState() {
        return state.getListState();
    }

    public void reset() {
        ListState stateOld = state.getListState();
        ListState stateNew = calcState();

        // Nothing is rebuilt when the target is unchanged, so a waiting state keeps its cache
        // subscription across repeated resets.
        if (stateNew != stateOld) {
            // All seven non-INITIAL values are covered; each new state's constructor cleans up the
            // previous state first.
            switch (stateNew) {
                case CHANNELS_FOLLOWING:
                    state = new ResultState(ListState.CHANNELS_FOLLOWING);
                    break;
                case CHANNELS_LIVE:
                    state = new ResultState(ListState.CHANNELS_LIVE);
                    break;
                case CHANNELS_ALL:
                    state = new ResultState(ListState.CHANNELS_ALL);
                    break;
                case VIDEOS_ALL:
                    state = new ResultState(ListState.VIDEOS_ALL);
                    break;
                case WAITING_FOR_CHANNELS_FOLLOWING:
                    state = new WaitingForDataUpdateState(getFollowingsCache(), ListState.WAITING_FOR_CHANNELS_FOLLOWING);
                    break;
                case WAITING_FOR_CHANNELS_LIVE:
                    state = new WaitingForDataUpdateState(getLivesCache(), ListState.WAITING_FOR_CHANNELS_LIVE);
                    break;
                case WAITING_FOR_CHANNELS_ALL:
                    state = new WaitingForDataUpdateState(getAllCache(), ListState.WAITING_FOR_CHANNELS_ALL);
                    break;
            }
            notifyListeners(new FilterTypeChangedEvent());
        }
    }

    private ListState calcState() {
        ContentFilterType userPreference = getUserPreference();
        // A stored preference for followed channels is honoured only when signed in; otherwise the
        // break falls through to the same default as no preference: live channels when anonymous,
        // followed channels when signed in.
        if (userPreference != null) {
            switch (userPreference) {
                case CHANNELS_ALL:
                    return calcChannelsAllState();
                case CHANNELS_LIVE:
                    return calcChannelsLiveState();
                case CHANNELS_FOLLOWING:
                    if (!authManager.isAnonymous())
                        return calcChannelsFollowingState();
                    break;
                case VIDEOS_ALL:
                    return ListState.VIDEOS_ALL;
            }
        }
        return authManager.isAnonymous() ? calcChannelsLiveState() : calcChannelsFollowingState();
    }

    private ListState calcChannelsFollowingState() {
        Boolean channelsFollowingAvailable = isChannelsFollowingAvailable();
        // Fallback chain: followed, then live, then all channels. Example: signed in, followed
        // cache fresh but first element has null data, live cache stale, so the result is
        // WAITING_FOR_CHANNELS_LIVE.
        return channelsFollowingAvailable == null ? ListState.WAITING_FOR_CHANNELS_FOLLOWING :
                channelsFollowingAvailable ? ListState.CHANNELS_FOLLOWING : calcChannelsLiveState();
    }

    private ListState calcChannelsLiveState() {
        Boolean channelsLiveAvailable = isChannelsLiveAvailable();
        return channelsLiveAvailable == null ? ListState.WAITING_FOR_CHANNELS_LIVE :
                channelsLiveAvailable ? ListState.CHANNELS_LIVE : calcChannelsAllState();
    }

    private ListState calcChannelsAllState() {
        // Without a category the all-channels list is chosen with no cache check, so
        // WAITING_FOR_CHANNELS_ALL and the fall to VIDEOS_ALL occur only inside a category.
        if (category == null)
            return ListState.CHANNELS_ALL;
        Boolean channelsAllAvailable = isChannelsAllAvailable();
        return channelsAllAvailable == null ? ListState.WAITING_FOR_CHANNELS_ALL :
                channelsAllAvailable ? ListState.CHANNELS_ALL : ListState.VIDEOS_ALL;
    }

    private Boolean isChannelsFollowingAvailable() {
        return isUpdatedDataAvailable(getFollowingsCache());
    }

    private Boolean isChannelsLiveAvailable() {
        return isUpdatedDataAvailable(getLivesCache());
    }

    private Boolean isChannelsAllAvailable() {
        return isUpdatedDataAvailable(getAllCache());
    }

    private ContentFilterType getUserPreference() {
        // Read again on every calcState, so a changed preference takes effect at the next reset;
        // the top-level value goes through ContentFilterType.from, the category value is used
        // directly.
        return category == null ? (ContentFilterType.from(Container.getInstance().getPrefManager()
                .getChannelListFilterUserSelection())) : (Container.getInstance().getPrefManager()
                .getGameOverviewScreenFilterUserSelection(category));
    }

    private ObservablePagedDataCache<ChannelDTO> getFollowingsCache() {
        // Caches are keyed by filter type and by ChannelListsService.DEFAULT_SORT_TYPE.
        return channelListCaches.getFiltered(ChannelFilterType.FOLLOWING).getBy(ChannelListsService.DEFAULT_SORT_TYPE);
    }

    private ObservablePagedDataCache<ChannelDTO> getLivesCache() {
        return channelListCaches.getFiltered(ChannelFilterType.LIVE).getBy(ChannelListsService.DEFAULT_SORT_TYPE);
    }

    private ObservablePagedDataCache<ChannelDTO> getAllCache() {
        return channelListCaches.getFiltered(ChannelFilterType.ALL).getBy(ChannelListsService.DEFAULT_SORT_TYPE);
    }

    /**
     * Returns null while the first cached element is stale, otherwise whether it holds data.
     */
    private Boolean isUpdatedDataAvailable(ObservablePagedDataCache<ChannelDTO> cache) {
        DataElement<ChannelDTO> cachedFollowingElement = cache.getElement(0);
        // Only element 0 is checked against a 60000 ms window: updated 45000 ms ago gives data !=
        // null, updated 70000 ms ago gives null, meaning wait.
        return isUpToDate(cachedFollowingElement, 60000) ?
                cachedFollowingElement.data != null : null;
    }

    /**
     * Used by the waiting state to decide whether a data change is worth a reset.
     */
    private boolean isUpToDate(ObservablePagedDataCache<ChannelDTO> cache) {
        DataElement<ChannelDTO> cachedFollowingElement = cache.getElement(0);
        return isUpToDate(cachedFollowingElement, 60000);
    }

    private boolean isUpToDate(DataElement<ChannelDTO> cachedFollowingElement, int refreshInterval) {

        // elapsedRealtime is the monotonic time since boot, so the element's updated field must be
        // stamped on the same clock for this difference to mean anything.
        long elapsedSinceUpdate = SystemClock.elapsedRealtime() - cachedFollowingElement.updated;
        boolean isUpToDate = elapsedSinceUpdate < refreshInterval;
        return isUpToDate;
    }

    private void notifyListeners(FilteringChangedEvent event) {
        eventBus.post(event);
    }

    public void register(Object object) {
        eventBus.register(object);
        // Called on every registration; attachToCache ignores repeats, so several listeners attach
        // the waiting state only once.
        state.onListenerAdded();
    }

    public void unregister(Object object) {
        eventBus.unregister(object);

        // Listeners are counted by subscription to FilteringChangedEvent on the chooser's bus, and
        // the state is told only when none remain.
        if (!isHaveListeners()) {
            state.onListenersRemoved();
        }
    }

    private boolean isHaveListeners() {
        return eventBus.hasSubscriberForEvent(FilteringChangedEvent.class);
    }

    /**
     * WAITING_* values mean the first element of the relevant cache is stale; INITIAL holds only
     * before the first reset and right after an auth change.
     */
    public enum ListState {
        CHANNELS_FOLLOWING, CHANNELS_LIVE, CHANNELS_ALL, VIDEOS_ALL,
        WAITING_FOR_CHANNELS_FOLLOWING,
        WAITING_FOR_CHANNELS_LIVE,
        WAITING_FOR_CHANNELS_ALL,
        INITIAL
    }

    /**
     * Base of the state machine; the hooks default to doing nothing, so only the waiting state
     * reacts to listeners and cleanup.
     */
    abstract class State {
        protected final ListState stateName;

        public ListState getListState() {
            return stateName;
        }

        public void onListenerAdded() {

        }

        public void onListenersRemoved() {

        }

        protected void cleanUp() {

        }

        protected State(ListState stateName) {
            this.stateName = stateName;
            // Null only while the first InitialState is built in the chooser's constructor.
            if (ContentListChooser.this.state != null)
                ContentListChooser.this.state.cleanUp();
            Log.d(TAG, "Entering " + getClass().getSimpleName() + ": " + stateName);
        }

    }


    class InitialState extends State {

        InitialState() {
            super(ListState.INITIAL);
        }
    }

    /**
     * Holds a settled choice; it observes nothing and changes only on the next reset.
     */
    class ResultState extends State {

        ResultState(ListState listState) {
            super(listState);
        }

    }


    // Public, so the cache's bus may call its onEvent.
    public class WaitingForDataUpdateState extends State {

        /**
         * The filtered cache whose first element this state waits on.
         */
        private final ObservablePagedDataCache<ChannelDTO> cache;
        /**
         * Guards attachToCache against registering twice on the cache.
         */
        private boolean attached;

        WaitingForDataUpdateState(ObservablePagedDataCache<ChannelDTO> cache, ListState stateName) {
            super(stateName);
            this.cache = cache;
            // Attaches right away only if someone already listens; otherwise register() attaches
            // it later through onListenerAdded.
            if (isHaveListeners())
                attachToCache();
        }

        private void attachToCache() {
            if (attached)
                return;
            attached = true;
            // Marks this state as an observer of the cache and subscribes it to the cache's bus;
            // detachFromCache undoes both.
            this.cache.setObserved(this, new ObservedRanges(1, 1, 1.0f));
            cache.getEventBus().register(this);
        }


        private void detachFromCache() {
            attached = false;
            this.cache.getEventBus().unregister(this);
            this.cache.clearObserved(this);
        }

        public void onEvent(DataChangedEvent event) {
            // A change that leaves element 0 stale is ignored; once it is fresh, reset recomputes,
            // and if the state changes the new state's constructor calls cleanUp here, detaching
            // from the cache.
            if (isUpToDate(cache)) {
                reset();
            }
        }

        @Override
        public void onListenerAdded() {
            attachToCache();
        }

        @Override
        public void onListenersRemoved() {
            // Reached only when the last listener unregisters, so the cache is no longer observed
            // while nobody shows the result.
            detachFromCache();
        }

        /**
         * Called by the constructor of the next state to finalize this state.
         */
        @Override
        protected void cleanUp() {
            // Keeps a replaced waiting state from receiving further DataChangedEvents and calling
            // reset after it is gone.
            detachFromCache();
        }

    }

}
