package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;

/**
 * Returns a paged list of VideoDTO objects.
 */
public class VideoAllAPI extends VideoAPI {
    /**
     * Loads all active public VOD videos, filtered by category when one is given.
     */
    public final static String TAG = "VideoAllAPI";

    public VideoAllAPI() {
    }

    public VideoAllAPI(CategoryDTO category) {
        super();
        this.category = category;
    }

    /**
     * getAllVideo does not send the token, so it has no effect on the requests this class makes.
     */
    @Deprecated
    public VideoAllAPI(String accessToken, CategoryDTO category) {
        super(accessToken);
        this.category = category;
    }

    /**
     * This method loads the list of video asynchronously. The load is started in the separate thread
     * and the result is notified to the {@link ListLoadedProcessor}.
     * The given offset and limit are used in the request.
     * @param processor the LoadProcessor to be invoked when the result of asynchronous loading is returned.
     * @param sortOrder
     */
    @Override
    public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit, final SortOrder sortOrder) {
        // The callback runs on the worker thread and is skipped when canceled. processor must be
        // non-null, and videos is null after an IOException.
        new Thread() {
            public void run() {
                ArrayList<VideoDTO> videos = getAllVideo(offset, limit, sortOrder);
                if (!isCanceled()) processor.listLoaded(videos);
            }
        }.start();
    }

    /*
     * (non-Javadoc)
     * @see com.ixnevio.azubutv.comm.PagedLoaderAPI#getTotal()
     */
    @Override
    public int getTotal() {
        // This reflects the last getAllVideo response, and is 0 before the first load.
        return allVideoTotal;
    }
   
}
