/*
 * Fetches the emoticon list for the signed-in user, or the guest list when no user name is known,
 * caches it per user name and serves emoticons and their bitmaps to chat code. Each response is
 * wrapped in UserEmoticons, which splits the list by type and filters it by channel. The active
 * user name, refreshed on profile-change events from UserProfileManager, picks which cached entry
 * every getter reads. Images go through the Universal Image Loader singleton: a fresh list
 * triggers a background prefetch of its images, and a bitmap missing from memory is downloaded,
 * with an EmoticonLoadedEvent posted on completion.
 */
package com.ixnevio.azubutv.comm.backend.rest;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonChannelDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.ListResponseDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.EmoticonLoadedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.EmoticonsBaseProvider;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.OnEmoticonsLoaded;
import com.ixnevio.azubutv.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmoticonsProvider implements EmoticonsBaseProvider {

    /**
     * These type strings are matched case-insensitively against getChannelEmoticonType() when
     * splitting, and case-sensitively as section keys in getUserSectionEmoticons; ALL is only a
     * section key.
     */
    public static final String GLOBAL = "global";
    public static final String SUBSCRIBER = "subscriber";
    public static final String FOLLOWER = "follower";
    public static final String ALL = "all";
    private static final String TAG = EmoticonsProvider.class.getSimpleName();
    /**
     * Keyed by user name. The guest list is stored under a null key, which HashMap accepts, so a
     * null activeUserName finds it like any other entry.
     */
    private Map<String, UserEmoticons> usersEmoticons;

    /**
     * Holds one fetched list plus three type buckets built from it. The buckets hold the same DTO
     * objects, so changes such as setAvailable show through every list.
     */
    public static class UserEmoticons {

        private List<EmoticonDTO> channelEmoticons = new ArrayList<>();
        private List<EmoticonDTO> subscriberEmoticons = new ArrayList<>();
        private List<EmoticonDTO> globalEmoticons = new ArrayList<>();
        /**
         * The unsplit list as received; entries whose type is null or unrecognised appear only
         * here.
         */
        private List<EmoticonDTO> allEmoticons;

        public UserEmoticons(List<EmoticonDTO> allEmoticons) {
            this.allEmoticons = allEmoticons;
            init(allEmoticons);
        }

        private void init(List<EmoticonDTO> allEmoticons) {
            separateEmoticons(allEmoticons);
        }

        public List<EmoticonDTO> getAllEmoticons() {
            return allEmoticons;
        }

        /**
         * Matches channelName case-insensitively against each entry's user, and a null channel
         * list means the emoticon is available nowhere. channelName must be non-null or
         * equalsIgnoreCase throws.
         */
        private boolean isAvailableInChannel(List<EmoticonChannelDTO> emoticonChannelDTOs, String channelName) {
            if (emoticonChannelDTOs != null) {
                for (EmoticonChannelDTO emoticonChannelDTO : emoticonChannelDTOs) {
                    if (channelName.equalsIgnoreCase(emoticonChannelDTO.getUser())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Appends to the buckets without clearing them, so any caller other than the constructor
         * must clear first, as update() does. Follower-type emoticons go to channelEmoticons.
         */
        private void separateEmoticons(List<EmoticonDTO> allEmoticons) {
            if (allEmoticons != null) {
                for (EmoticonDTO emoticonDTO : allEmoticons) {
                    String emoticonType = emoticonDTO.getChannelEmoticonType();
                    if (emoticonType != null) {
                        if (emoticonType.equalsIgnoreCase(EmoticonsProvider.GLOBAL)) {
                            globalEmoticons.add(emoticonDTO);
                        } else if (emoticonType.equalsIgnoreCase(EmoticonsProvider.SUBSCRIBER)) {
                            subscriberEmoticons.add(emoticonDTO);
                        } else if (emoticonType.equalsIgnoreCase(EmoticonsProvider.FOLLOWER)) {
                            channelEmoticons.add(emoticonDTO);
                            Log.d("EmoticonsPresenter", "separateEmoticons available: "
                                    + (emoticonDTO.getAvailable() != null ? emoticonDTO.getAvailable() : false));
                        }
                    }
                }
            }
            Log.d("EmoticonsPresenter", "separateEmoticons finished");
        }

        public void update(List<EmoticonDTO> allEmoticons) {
            channelEmoticons.clear();
            subscriberEmoticons.clear();
            globalEmoticons.clear();
            this.allEmoticons = allEmoticons;

            separateEmoticons(allEmoticons);
        }

        public List<EmoticonDTO> getChannelEmoticons() {
            return channelEmoticons;
        }

        public List<EmoticonDTO> getSubscriberEmoticons() {
            return subscriberEmoticons;
        }

        public List<EmoticonDTO> getGlobalEmoticons() {
            return globalEmoticons;
        }

        /**
         * Returns a new list, so changing the result leaves the bucket intact. For example, a
         * subscriber bucket of three in which one emoticon lists the channel yields a one-element
         * list.
         */
        private List<EmoticonDTO> getEmoticonsFiltered(List<EmoticonDTO> list, String channelName) {
            List<EmoticonDTO> filteredList = new ArrayList<EmoticonDTO>();
            for(EmoticonDTO emoticon : list) {
                if (isAvailableInChannel(emoticon.getChannels(), channelName)) {
                    filteredList.add(emoticon);
                }
            }
            return filteredList;
        }

        public List<EmoticonDTO> getChannelEmoticonsFiltered(String channelName) {
            return getEmoticonsFiltered(channelEmoticons, channelName);
        }

        public List<EmoticonDTO> getSubscriberEmoticonsFiltered(String channelName) {
            return getEmoticonsFiltered(subscriberEmoticons, channelName);
        }

        public List<EmoticonDTO> getGlobalEmoticonsFiltered(String channelName) {
            return globalEmoticons;
        }

        /**
         * True when at least one follower or subscriber emoticon names the channel; global
         * emoticons are not considered.
         */
        public boolean isChannelEmoticonAvailable(String channelName) {
            return getChannelEmoticonsFiltered(channelName).size() > 0 ||
                    getSubscriberEmoticonsFiltered(channelName).size() > 0;
        }

        /**
         * Sets availability on the shared DTOs, so the change is visible through getAllEmoticons
         * and getChannelEmoticons as well as through later filtered calls.
         */
        public void updateFollowerState(String channelName, boolean isFollower) {
            List<EmoticonDTO> emoticonDTOs = getChannelEmoticonsFiltered(channelName);
            for(EmoticonDTO emoticon : emoticonDTOs) {
                emoticon.setAvailable(isFollower);
            }
        }
    }

    private EventBus eventBus;

    private OnEmoticonsLoaded listener;
    private String activeUserName;
    private UserProfileManager profileManager;
    private RestApiService restApiService;

    public EmoticonsProvider(EventBus eventBus, RestApiService restApiService){
        this.eventBus = eventBus;
        this.restApiService = restApiService;
        init();
    }

    /**
     * Reads the user name once here. Later changes arrive through onEvent, which depends on this
     * registration on the profile manager's own bus, not on the bus passed to the constructor.
     */
    private void init(){
        usersEmoticons = new HashMap<>();
        profileManager = Container.getInstance().getBackend().getProfileManager();

        if (profileManager != null){
            profileManager.getEventBus().register(this);
            activeUserName = profileManager.getUsername();
        }
    }

    /**
     * Switches to the new user's cache entry and fetches it only when it is not yet cached, since
     * force is false.
     */
    public void onEvent(UserProfileChangedEvent event) {
        if (profileManager != null){
            activeUserName = profileManager.getUsername();
            loadEmoticons(false);
        }
    }

    public void setEventBus(EventBus eventBus){
        this.eventBus = eventBus;
    }

    @Override
    public void setEmoticonsListener(OnEmoticonsLoaded listener){
        this.listener = listener;
    }

    @Override
    public void loadEmoticons(boolean force){
        boolean isActiveUserEmoticonsAlreadyLoaded = usersEmoticons.keySet().contains(activeUserName);

        // Non-short-circuit OR; both sides are plain booleans, so it acts like ||. Example: force
        // false with the user already cached skips the request, while force true always refetches
        // and replaces the entry.
        if (force | !isActiveUserEmoticonsAlreadyLoaded){
            loadUserEmoticons(activeUserName);
        }
    }

    private void loadUserEmoticons(final String name){
        Call<ListResponseDTO<EmoticonDTO>> call;
        // No user name means guest, so the generic public list is requested.
        if (name == null){
            call = restApiService.getGuestEmoticonsList();
        }
        else {
            call = restApiService.getEmoticonsByUserName(name);
            Log.d("EmoticonsPresenter", "load getEmoticonsByUserName");
        }

        Call<ListResponseDTO<EmoticonDTO>> wrapperCall = new CallWrapper<ListResponseDTO<EmoticonDTO>>(call);
        wrapperCall.enqueue(new Callback<ListResponseDTO<EmoticonDTO>>() {
            @Override
            public void onResponse(Response<ListResponseDTO<EmoticonDTO>> response) {
                if (response.isSuccess()){
                    Log.d(TAG, "success");
                    ListResponseDTO<EmoticonDTO> emoticons = response.body();
                    if (emoticons != null) {
                        Log.d(TAG, "total emoticons: " + emoticons.getTotal());

                        UserEmoticons currentUserEmoticons = new UserEmoticons(emoticons.getData());
                        // Stores under the name captured at request time, so a response that
                        // arrives after a user switch still lands under the user who asked.
                        usersEmoticons.put(name, currentUserEmoticons);
                        // Runs after the put so that the prefetch, which reads the entry for
                        // activeUserName, sees the new list while that name is still active.
                        forceDownloadImage();

                        if (listener != null) {
                            listener.onUserEmoticonsLoaded(currentUserEmoticons);
                        }
                    }
                }
                else {
                    // Non-success HTTP responses share the failure path, which only logs, so the
                    // cache and the listener are left untouched.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "error");
            }
        });
    }

    @Override
    public Bitmap prepareEmoticonBitmap(EmoticonDTO emoticon){
        String imageUri = emoticon.getSourceUrl();
        Bitmap emoticonBitmap = getEmoticonFromMemCache(imageUri);

        if (emoticonBitmap == null){
            emoticonBitmap = getEmoticonFromDiskCache(imageUri);

            if (emoticonBitmap == null){
                downloadImage(emoticon);
                emoticonBitmap = null;
            }
        }
        return emoticonBitmap;
    }

    @Override
    public UserEmoticons getUsersEmoticons() {
        return usersEmoticons.get(activeUserName);
    }

    private void downloadImage(final EmoticonDTO emoticon){
        final String imageUri = emoticon.getSourceUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = getDisplayImageOptions();

        imageLoader.loadImage(imageUri, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Posts to whichever bus setEventBus last set. Failures and cancellations post
                // nothing, so callers get no signal for images that never load.
                eventBus.post(new EmoticonLoadedEvent(emoticon));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Memory and disk caching are both on, so that prefetched images can later be found by
     * getEmoticonFromMemCache.
     */
    private DisplayImageOptions getDisplayImageOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Warms the image caches by loading every emoticon of the active user synchronously on a new
     * pool of ten threads.
     */
    private void forceDownloadImage(){
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final DisplayImageOptions options = getDisplayImageOptions();

        Log.d(TAG, "Force Download Image");

        UserEmoticons userEmoticons = usersEmoticons.get(activeUserName);

        if (userEmoticons != null && userEmoticons.getAllEmoticons() != null) {
            for (EmoticonDTO item : userEmoticons.getAllEmoticons()) {
                final String url = item.getSourceUrl();

                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.loadImageSync(url, options);
                    }
                });
            }
        }
        // shutdown() lets the loads already queued finish but accepts no new tasks, so the pool's
        // threads end once the list is done.
        executorService.shutdown();
    }

    private Bitmap getEmoticonFromMemCache(String imageUri){
        List<Bitmap> emoticonCacheList = MemoryCacheUtils.findCachedBitmapsForImageUri(
                imageUri, ImageLoader.getInstance().getMemoryCache());

        // The memory cache may hold several bitmaps for one URI, one per size. The first one found
        // is used, and an empty list gives null.
        return emoticonCacheList.size() > 0 ?
                emoticonCacheList.get(0) : null;
    }

    private Bitmap getEmoticonFromDiskCache(String imageUri){
        DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
        return null;
    }


    @Override
    public Bitmap getEmoticonsBitmapByCode(String code) {
        UserEmoticons userEmoticons = usersEmoticons.get(activeUserName);

        if (userEmoticons != null && userEmoticons.getAllEmoticons() != null){
            for (EmoticonDTO emoticon : userEmoticons.getAllEmoticons()){
                // Case-insensitive, and the first match wins: code "abc" matches an emoticon coded
                // "ABC". An emoticon with a null code would throw here.
                if (emoticon.getCode().equalsIgnoreCase(code)){
                    return prepareEmoticonBitmap(emoticon);
                }
            }
        }
        return null;
    }

    /**
     * Looks up a code only within one section. Returns null when the user has no entry, the
     * section is unknown or no code matches.
     */
    public EmoticonDTO getEmoticonByCode(String code, String section){
        List<EmoticonDTO> emoticons = getUserSectionEmoticons(section);
        return findEmoticon(code, emoticons);
    }

    /**
     * Returns a new list of follower emoticons followed by subscriber emoticons. It is empty, not
     * null, when the active user has no entry.
     */
    public List<EmoticonDTO> getUserAllChannelEmoticons(){
        List<EmoticonDTO> all = new ArrayList<>();
        UserEmoticons userEmoticons = usersEmoticons.get(activeUserName);

        if (userEmoticons != null) {
            all.addAll(userEmoticons.getChannelEmoticons());
            all.addAll(userEmoticons.getSubscriberEmoticons());
        }

        return all;
    }

    public List<EmoticonDTO> getUserAllEmoticons(){
        UserEmoticons userEmoticons = usersEmoticons.get(activeUserName);
        if (userEmoticons != null) {
            return userEmoticons.getAllEmoticons();
        }
        else {
            return null;
        }
    }

    /**
     * The section must equal one of the constants exactly (case-sensitive): "Global" yields null,
     * and a null section throws when an entry exists. FOLLOWER maps to channelEmoticons, and the
     * returned lists are the live buckets, not copies.
     */
    public List<EmoticonDTO> getUserSectionEmoticons(String section) {
        UserEmoticons userEmoticons = usersEmoticons.get(activeUserName);
        List<EmoticonDTO> currentSectionEmoticons = null;

        if (userEmoticons != null) {
            if (section.equals(FOLLOWER)) {
                currentSectionEmoticons = userEmoticons.getChannelEmoticons();
            } else if (section.equals(SUBSCRIBER)) {
                currentSectionEmoticons = userEmoticons.getSubscriberEmoticons();
            } else if (section.equals(GLOBAL)) {
                currentSectionEmoticons = userEmoticons.getGlobalEmoticons();
            } else if (section.equals(ALL)) {
                currentSectionEmoticons = userEmoticons.getAllEmoticons();
            }
        }
        return currentSectionEmoticons;
    }

    @Nullable
    private EmoticonDTO findEmoticon(String code, List<EmoticonDTO> list) {
        EmoticonDTO emoticon;
        if (list != null){
            for(EmoticonDTO emoticonItem : list){
                if (emoticonItem.getCode().equalsIgnoreCase(code)){
                    emoticon = emoticonItem;
                    return emoticon;
                }
            }
        }
        return null;
    }
}
