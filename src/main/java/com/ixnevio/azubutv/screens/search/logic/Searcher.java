/*
 * Process-wide singleton that runs one search string against four result kinds and keeps the first
 * page of each. It tells its registered receivers when each kind is done. setupSearch must be
 * called first: it stores the string and drops every API and result list. Each makeSearch method
 * that takes a receiver fires searchBegin on that receiver, marks the kind in requests, then on
 * arrival stores the list and notifies all registered receivers; with loadAllInBackground it also
 * starts the other kinds. The inner observers append later pages to the same lists, and
 * isSafeToLoad lets adapters page only when all four lists exist and no observer is mid-load.
 */
package com.ixnevio.azubutv.screens.search.logic;

import com.ixnevio.azubutv.comm.HTTPMethodInvoker;
import com.ixnevio.azubutv.comm.ListLoadedProcessor;
import com.ixnevio.azubutv.comm.PagedLoaderAPI;
import com.ixnevio.azubutv.comm.SearchCategoryApi;
import com.ixnevio.azubutv.comm.SearchChannelAPI;
import com.ixnevio.azubutv.comm.SearchProfileAPI;
import com.ixnevio.azubutv.comm.SearchVideoAPI;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Searcher implements LoadSemaphore {

    protected final static String TAG = "Searcher";

    /**
     * Page size passed to every loadItems call in this class.
     */
    public static final int pageSize = 20;

    private static Searcher instance;

    /**
     * Set only by setupSearch; when null or empty, every receiver-taking makeSearch method does
     * nothing.
     */
    private String searchString;

    /**
     * Guarded by its own monitor; registering the same receiver twice keeps a single entry.
     */
    private LinkedList<SearchEventReceiver> receivers = new LinkedList<SearchEventReceiver>();

    private SearchVideoAPI videoApi;
    private SearchCategoryApi categoryApi;
    private SearchProfileAPI profileApi;
    private SearchChannelAPI channelApi;

    /**
     * Null until the first page of that kind arrives, and null again after setupSearch. Declared
     * volatile so writes from load callbacks are visible to readers on any thread.
     */
    private volatile ArrayList<ChannelDTO> channels;
    private volatile ArrayList<VideoDTO> videos;
    /**
     * Package-private so that ProfileListLoadedProcessor can assign it directly.
     */
    volatile ArrayList<UserProfileDTO> profiles;
    private volatile ArrayList<CategoryDTO> categories;

    private ChannelLoadedObserver channelObserver;
    private VideoLoadedObserver videoObserver;
    private ProfileLoadedObserver profileObserver;
    private CategoryLoadedObserver categoryObserver;
    /**
     * Kinds whose load has been started since the last setupSearch; guarded by its own monitor. An
     * entry stops a second load of that kind.
     */
    private final Set<SearchType> requests = new HashSet<SearchType>();

    /**
     * Nulling the APIs makes the lazy getters build new ones with the new string. The identity
     * check in each load callback then drops any list still arriving from an API made before this
     * reset. Observers are kept and go on working against the new lists.
     */
    public void setupSearch(String searchString) {
        this.searchString = searchString;
        videoApi = null;
        profileApi = null;
        channelApi = null;
        categoryApi = null;

        channels = null;
        videos = null;
        profiles = null;
        categories = null;
        synchronized (requests) {
            requests.clear();
        }
    }

    private Searcher() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Searcher getInstance() {
        if (instance == null) {
            instance = new Searcher();
        }
        return instance;
    }

    public void makeSearchChannel(final SearchEventReceiver receiver, final boolean loadAllInBackground) {
        // Without a search string nothing happens, not even searchBegin.
        if (!Tools.isNullOrEmpty(searchString)) {
            // searchBegin goes only to this caller's receiver, and it fires even when the kind is
            // already requested. Completion instead goes to the registered receivers.
            if (receiver != null) receiver.searchBegin();
            synchronized (requests) {
                // A kind still listed in requests is skipped, so a second call does not start a
                // second load for it.
                if (!requests.contains(SearchType.CHANNEL)) {
                    requests.add(SearchType.CHANNEL);

                    final PagedLoaderAPI<ChannelDTO> api = getChannelApi();
                    // For an HTTPMethodInvoker, a cancellation still reports this kind complete to
                    // receivers, without storing a list.
                    setupCancellationListener(api, SearchType.CHANNEL);
                    api.loadItems(new ListLoadedProcessor<ChannelDTO>() {
                        @Override
                        public void listLoaded(ArrayList<ChannelDTO> list) {
                            // api was captured when the load started. Example: a search for "a"
                            // starts loading with API A, then setupSearch("b") nulls channelApi
                            // and a later call creates B. When A's result arrives, A differs from
                            // channelApi, so it is dropped without notifying.
                            if (api != channelApi) return;
                            channels = list;
                            notifySearchComplete(SearchType.CHANNEL);
                            // The background variants run without a receiver and start no further
                            // kinds, so the chain stops after one round.
                            if (loadAllInBackground) {
                                makeSearchProfile();
                                makeSearchVideo();
                                makeSearchCategory();
                            }
                        }
                    }, null, pageSize, null);
                }
            }
        }
    }

    /**
     * Background variant: stores the channels and notifies receivers.
     */
    private void makeSearchChannel() {
        synchronized (requests) {
            if (!requests.contains(SearchType.CHANNEL)) {
                requests.add(SearchType.CHANNEL);
                // Unlike the public variant, this fires no searchBegin and sets no cancellation
                // listener.
                final PagedLoaderAPI<ChannelDTO> api = getChannelApi();
                api.loadItems(new ListLoadedProcessor<ChannelDTO>() {
                    @Override
                    public void listLoaded(ArrayList<ChannelDTO> list) {
                        if (api != channelApi) return;
                        channels = list;
                        notifySearchComplete(SearchType.CHANNEL);
                    }
                }, null, pageSize, null);
            }
        }
    }

    /**
     * Same flow as the channel variant, for profiles; it stores the list in profiles.
     */
    public void makeSearchProfile(final SearchEventReceiver receiver, final boolean loadAllInBackground) {

        if (!Tools.isNullOrEmpty(searchString)) {
            if (receiver != null) receiver.searchBegin();
            synchronized (requests) {
                if (!requests.contains(SearchType.PROFILE)) {
                    requests.add(SearchType.PROFILE);

                    final PagedLoaderAPI<UserProfileDTO> api = getProfileApi();
                    setupCancellationListener(api, SearchType.PROFILE);
                    api.loadItems(new ListLoadedProcessor<UserProfileDTO>() {
                        @Override
                        public void listLoaded(ArrayList<UserProfileDTO> list) {
                            // Drops a result from an API that setupSearch has since discarded.
                            if (api != profileApi) return;
                            profiles = list;
                            notifySearchComplete(SearchType.PROFILE);
                            if (loadAllInBackground) {
                                makeSearchChannel();
                                makeSearchVideo();
                                makeSearchCategory();
                            }
                        }
                    }, null, pageSize, null);
                }
            }
        }
    }

    public void makeSearchProfile() {
    }

    /**
     * Same flow as the channel variant, for videos; it stores the list in videos.
     */
    public void makeSearchVideo(final SearchEventReceiver receiver, final boolean loadAllInBackground) {

        if (!Tools.isNullOrEmpty(searchString)) {
            if (receiver != null) receiver.searchBegin();
            synchronized (requests) {
                if (!requests.contains(SearchType.VOD)) {
                    requests.add(SearchType.VOD);

                    final PagedLoaderAPI<VideoDTO> api = getVideoApi();
                    setupCancellationListener(api, SearchType.VOD);
                    api.loadItems(new ListLoadedProcessor<VideoDTO>() {
                        @Override
                        public void listLoaded(ArrayList<VideoDTO> list) {
                            if (api != videoApi) return;
                            videos = list;
                            notifySearchComplete(SearchType.VOD);
                            if (loadAllInBackground) {
                                makeSearchChannel();
                                makeSearchProfile();
                                makeSearchCategory();
                            }
                        }
                    }, null, pageSize, null);
                }
            }
        }
    }

    /**
     * Background video load with no searchBegin or cancellation listener; VOD is removed from
     * requests once the list arrives.
     */
    private void makeSearchVideo() {
        synchronized (requests) {
            if (!requests.contains(SearchType.VOD)) {
                requests.add(SearchType.VOD);
                final PagedLoaderAPI<VideoDTO> api = getVideoApi();
                api.loadItems(new ListLoadedProcessor<VideoDTO>() {
                    @Override
                    public void listLoaded(ArrayList<VideoDTO> list) {
                        if (api != videoApi) return;
                        // Storing the list and removing VOD under one lock means a requests check
                        // never sees VOD cleared while videos is not yet set.
                        synchronized (requests) {
                            videos = list;
                            requests.remove(SearchType.VOD);
                        }
                        notifySearchComplete(SearchType.VOD);
                    }
                }, null, pageSize, null);
            }
        }
    }

    /**
     * Same flow as the channel variant, for categories; it stores the list in categories.
     */
    public void makeSearchCategory(final SearchEventReceiver receiver, final boolean loadAllInBackground) {
        if (!Tools.isNullOrEmpty(searchString)) {
            if (receiver != null) receiver.searchBegin();
            synchronized (requests) {
                if (!requests.contains(SearchType.CATEGORY)) {
                    requests.add(SearchType.CATEGORY);

                    final PagedLoaderAPI<CategoryDTO> api = getCategoryApi();
                    setupCancellationListener(api, SearchType.CATEGORY);
                    api.loadItems(new ListLoadedProcessor<CategoryDTO>() {
                        @Override
                        public void listLoaded(ArrayList<CategoryDTO> list) {
                            if (api != categoryApi) return;
                            categories = list;
                            notifySearchComplete(SearchType.CATEGORY);
                            if (loadAllInBackground) {
                                makeSearchChannel();
                                makeSearchProfile();
                                makeSearchVideo();
                            }
                        }
                    }, null, pageSize, null);
                }
            }
        }
    }

    private void makeSearchCategory() {
        synchronized (requests) {
            if (!requests.contains(SearchType.CATEGORY)) {
                requests.add(SearchType.CATEGORY);
                final PagedLoaderAPI<CategoryDTO> api = getCategoryApi();
                api.loadItems(new ListLoadedProcessor<CategoryDTO>() {
                    @Override
                    public void listLoaded(ArrayList<CategoryDTO> list) {
                        if (api != categoryApi) return;
                        // Holds the requests lock for the same reason as in the background video
                        // load.
                        synchronized (requests) {
                            categories = list;
                            requests.remove(SearchType.CATEGORY);
                        }
                        notifySearchComplete(SearchType.CATEGORY);
                    }
                }, null, pageSize, null);
            }
        }
    }

    /**
     * Iterates over a copy taken under the lock. A receiver can therefore register or unregister
     * from inside searchComplete without a ConcurrentModificationException, and no lock is held
     * during the callbacks.
     */
    protected void notifySearchComplete(SearchType item) {
        List<SearchEventReceiver> copy;
        synchronized (receivers) {
            copy = new ArrayList<SearchEventReceiver>(receivers);
        }
        for (SearchEventReceiver receiver : copy) {
            receiver.searchComplete(item);
        }
    }

    public void registerSearchCompleteReceiver(SearchEventReceiver receiver) {
        synchronized (receivers) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    /**
     * Removing a receiver that was never registered does nothing.
     */
    public void uregisterSearchCompleteReceiver(SearchEventReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    private void setupCancellationListener(PagedLoaderAPI<?> api, final SearchType searchType) {
        // An API that is not an HTTPMethodInvoker gets no cancellation listener.
        if (api instanceof HTTPMethodInvoker) {
            HTTPMethodInvoker invoker = (HTTPMethodInvoker) api;
            invoker.setOnCancelledListener(new HTTPMethodInvoker.OnCancelledListener() {
                @Override
                public void onCancelled() {
                    // Reports the kind complete while its stored list stays as it was, possibly
                    // null.
                    notifySearchComplete(searchType);
                }
            });
        }
    }

    /**
     * Returns the shared list, or null before the first page arrives or after setupSearch; the
     * observers append to this same list.
     */
    public ArrayList<ChannelDTO> getChannels() {
        return channels;
    }

    public ArrayList<VideoDTO> getVideos() {
        return videos;
    }

    public ArrayList<UserProfileDTO> getProfiles() {
        return profiles;
    }

    public ArrayList<CategoryDTO> getCategories() {
        return categories;
    }

    /**
     * Built lazily with the current search string and reused until setupSearch nulls it; this
     * instance is what the load callbacks compare against.
     */
    public SearchVideoAPI getVideoApi() {
        if (videoApi == null) {
            videoApi = new SearchVideoAPI(searchString);
        }
        return videoApi;
    }

    public PagedLoaderAPI<UserProfileDTO> getProfileApi() {
        if (profileApi == null) {
            profileApi = new SearchProfileAPI(searchString);
        }
        return profileApi;
    }

    public PagedLoaderAPI<ChannelDTO> getChannelApi() {
        if (channelApi == null) {
            channelApi = new SearchChannelAPI(searchString);
        }
        return channelApi;
    }

    public PagedLoaderAPI<CategoryDTO> getCategoryApi() {
        if (categoryApi == null) {
            categoryApi = new SearchCategoryApi(searchString);
        }
        return categoryApi;
    }

    /**
     * Created once for the singleton; setupSearch does not reset it.
     */
    public ChannelLoadedObserver getChannelObserver() {
        if (channelObserver == null) {
            channelObserver = new ChannelLoadedObserver();
        }
        return channelObserver;
    }

    public VideoLoadedObserver getVideoObserver() {
        if (videoObserver == null) {
            videoObserver = new VideoLoadedObserver();
        }
        return videoObserver;
    }

    public ProfileLoadedObserver getProfileObserver() {
        if (profileObserver == null) {
            profileObserver = new ProfileLoadedObserver();
        }
        return profileObserver;
    }

    public CategoryLoadedObserver getCategoryLoadedObserver() {
        if (categoryObserver == null) {
            categoryObserver = new CategoryLoadedObserver();
        }
        return categoryObserver;
    }


    /**
     * Appends each further page to categories and tracks whether a page is in flight, for
     * isSafeToLoad. A null or empty page only clears loading, and a page that arrives while
     * categories is null is dropped.
     */
    public class CategoryLoadedObserver implements PageLoadedObserver<CategoryDTO> {
        /**
         * Set by startLoad and cleared by pageLoaded; read by isSafeToLoad.
         */
        private boolean loading;

        private CategoryLoadedObserver() {
        }

        @Override
        public void pageLoaded(List<CategoryDTO> page) {
            if (!Tools.isNullOrEmpty(page)) {
                if (categories != null) {
                    for (CategoryDTO item : page) {
                        categories.add(item);
                    }
                }
            }
            // Cleared for every page, including an empty one, so the gate reopens.
            loading = false;
        }

        @Override
        public void startLoad() {
            loading = true;
        }
    }

    /**
     * Same as CategoryLoadedObserver, for the profiles list.
     */
    public class ProfileLoadedObserver implements PageLoadedObserver<UserProfileDTO> {
        private boolean loading;

        private ProfileLoadedObserver() {
        }

        @Override
        public void pageLoaded(List<UserProfileDTO> page) {
            if (!Tools.isNullOrEmpty(page)) {
                if (profiles != null) {
                    for (UserProfileDTO item : page) {
                        profiles.add(item);
                    }
                }
            }
            loading = false;
        }

        @Override
        public void startLoad() {
            loading = true;
        }
    }

    /**
     * Same as CategoryLoadedObserver, for the videos list.
     */
    public class VideoLoadedObserver implements PageLoadedObserver<VideoDTO> {
        private boolean loading;

        private VideoLoadedObserver() {
        }

        @Override
        public void pageLoaded(List<VideoDTO> page) {
            if (!Tools.isNullOrEmpty(page)) {
                if (videos != null) {
                    for (VideoDTO item : page) {
                        videos.add(item);
                    }
                }
            }
            loading = false;
        }

        @Override
        public void startLoad() {
            loading = true;
        }
    }

    /**
     * Same as CategoryLoadedObserver, for the channels list.
     */
    public class ChannelLoadedObserver implements PageLoadedObserver<ChannelDTO> {
        private boolean loading;

        private ChannelLoadedObserver() {
        }

        @Override
        public void pageLoaded(List<ChannelDTO> page) {
            if (!Tools.isNullOrEmpty(page)) {
                if (channels != null) {
                    for (ChannelDTO item : page) {
                        channels.add(item);
                    }
                }
            }
            loading = false;
        }

        @Override
        public void startLoad() {
            loading = true;
        }
    }

    @Override
    public boolean isSafeToLoad() {
        // True only when all four first pages have arrived and no observer created so far is
        // mid-load; an observer that was never created counts as idle. Example: videos loaded but
        // profiles still null gives false, so an adapter gated by this does not page further.
        return (channels != null && videos != null && profiles != null && categories != null
                && (profileObserver == null || !profileObserver.loading)
                && (videoObserver == null || !videoObserver.loading)
                && (channelObserver == null || !channelObserver.loading)
                && (categoryObserver == null || !categoryObserver.loading));
    }
}
