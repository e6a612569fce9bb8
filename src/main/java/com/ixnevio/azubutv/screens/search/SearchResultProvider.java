/*
 * Tracks how many channels, videos and categories the backend finds for a search key, keeping the
 * counts in the single instance that getInstance returns. requestTotal is the main entry point: it
 * starts a new thread that stores the key, runs the three blocking count requests one after
 * another, and then calls the listener on that same thread. Each request writes only its own count
 * field, which callers read afterwards through the getters. requestChannelsAsync instead updates
 * the channel count from a Retrofit callback without blocking.
 */
package com.ixnevio.azubutv.screens.search;

import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.RestApiService;
import com.ixnevio.azubutv.comm.backend.rest.model.ListResponseDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultProvider {

    private static final String TAG = SearchResultProvider.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call, so every caller shares the same key and
     * counts.
     */
    private static SearchResultProvider instance;

    /**
     * Starts empty; requestTotal overwrites it with every key it receives, even a null or empty
     * one.
     */
    private String currentSearchKey = "";
    private int channelTotalCount;
    private int videoTotalCount;
    private int categoryTotalCount;

    private SearchResultProvider() {
    }

    /**
     * synchronized so that two first calls at the same moment cannot each create a separate
     * instance.
     */
    public synchronized static SearchResultProvider getInstance() {
        if (instance == null) {
            instance = new SearchResultProvider();
        }
        return instance;
    }

    /**
     * Non-blocking channel count request; a null or empty key sends nothing and leaves
     * channelTotalCount as it was.
     */
    public void requestChannelsAsync(String searchKey) {
        RestApiService service = Container.getInstance().getBackend().getRestApiService();
        if (!Tools.isNullOrEmpty(searchKey)) {
            Call<ListResponseDTO<ChannelDTO>> call = service.getChannelSearch(searchKey);
            call = new CallWrapper<>(call);
            call.enqueue(new Callback<ListResponseDTO<ChannelDTO>>() {
                @Override
                public void onResponse(Response<ListResponseDTO<ChannelDTO>> response) {
                    if (response.isSuccess()) {
                        Log.d(TAG, "success");
                        ListResponseDTO<ChannelDTO> listResponseDTO = response.body();
                        // A successful response without a body leaves the previous channel count
                        // unchanged.
                        if (listResponseDTO != null) {
                            Log.d(TAG, "total count: " + listResponseDTO.getTotal());
                            channelTotalCount = listResponseDTO.getTotal();
                        }
                    } else {
                        // An unsuccessful HTTP response is routed to onFailure, so it resets the
                        // count to zero just like a network error does.
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    channelTotalCount = 0;
                }
            });
        }
    }

    /**
     * Blocks until the response arrives, so it must run off the UI thread; requestTotal calls it
     * from its worker thread.
     */
    public void requestChannel(String searchKey) {
        RestApiService service = Container.getInstance().getBackend().getRestApiService();
        if (!Tools.isNullOrEmpty(searchKey)) {
            Call<ListResponseDTO<ChannelDTO>> call = service.getChannelSearch(searchKey);
            call = new CallWrapper<>(call);
            try {
                // A null body keeps the previous count, while an IOException resets it to zero
                // below.
                ListResponseDTO<ChannelDTO> channelListDTO = call.execute().body();
                if (channelListDTO != null) {
                    Log.d(TAG, "total Channel count: " + channelListDTO.getTotal());
                    channelTotalCount = channelListDTO.getTotal();
                }
            } catch (IOException e) {
                e.printStackTrace();
                channelTotalCount = 0;
            }
        }
    }

    /**
     * Follows the same pattern as requestChannel, writing videoTotalCount from the video search
     * endpoint.
     */
    public void requestVideo(String searchKey) {
        RestApiService service = Container.getInstance().getBackend().getRestApiService();
        if (!Tools.isNullOrEmpty(searchKey)) {
            Call<ListResponseDTO<VideoDTO>> call = service.getVideoSearch(searchKey);
            call = new CallWrapper<>(call);
            try {
                ListResponseDTO<VideoDTO> videoListDTO = call.execute().body();
                if (videoListDTO != null) {
                    Log.d(TAG, "total Video count: " + videoListDTO.getTotal());
                    videoTotalCount = videoListDTO.getTotal();
                }
            } catch (IOException e) {
                e.printStackTrace();
                videoTotalCount = 0;
            }
        }
    }


    /**
     * Follows the same pattern for the category search, writing categoryTotalCount.
     */
    public void requestCategory(String searchKey) {
        RestApiService service = Container.getInstance().getBackend().getRestApiService();
        if (!Tools.isNullOrEmpty(searchKey)) {
            Call<ListResponseDTO<CategoryDTO>> call = service.getCategorySearch(searchKey);
            call = new CallWrapper<>(call);
            try {
                ListResponseDTO<CategoryDTO> channelListDTO = call.execute().body();
                if (channelListDTO != null) {
                    Log.d(TAG, "total Category count: " + channelListDTO.getTotal());
                    categoryTotalCount = channelListDTO.getTotal();
                }
            } catch (IOException e) {
                e.printStackTrace();
                categoryTotalCount = 0;
            }
        }
    }

    /**
     * Returns at once, and results arrive through listener.onTotalReceive. That callback runs on
     * the worker thread, so any UI work in it has to be posted to the main thread. For a null or
     * empty key the listener is never called.
     */
    public void requestTotal(final String searchKey, final OnComplete listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                currentSearchKey = searchKey;
                if (!Tools.isNullOrEmpty(searchKey)) {
                    // The requests run in sequence, so the listener fires only after all three
                    // counts are written; for example, totals of 4, 0 and 2 leave the getters
                    // returning 4, 0 and 2.
                    requestChannel(currentSearchKey);
                    requestVideo(currentSearchKey);
                    requestCategory(currentSearchKey);

                    listener.onTotalReceive();
                }
            }
        });
        thread.start();
    }

    public String getCurrentSearchKey() {
        return currentSearchKey;
    }

    public void setCurrentSearchKey(String currentSearchKey) {
        this.currentSearchKey = currentSearchKey;
    }

    public int getChannelTotalCount() {
        return channelTotalCount;
    }

    public void setChannelTotalCount(int channelTotalCount) {
        this.channelTotalCount = channelTotalCount;
    }

    public int getVideoTotalCount() {
        return videoTotalCount;
    }

    public void setVideoTotalCount(int videoTotalCount) {
        this.videoTotalCount = videoTotalCount;
    }

    public int getCategoryTotalCount() {
        return categoryTotalCount;
    }

    public void setCategoryTotalCount(int categoryTotalCount) {
        this.categoryTotalCount = categoryTotalCount;
    }

    /**
     * Callback for requestTotal, invoked once after all three counts have been requested for a
     * non-empty key.
     */
    public interface OnComplete {
        void onTotalReceive();
    }
}
