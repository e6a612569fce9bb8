/*
 * Searches public videos by a search string and delivers the resulting VideoDTO list through a
 * ListLoadedProcessor. Each loadItems call starts its own thread. The overrides build the public
 * video-search URL and map each JSON object to a VideoDTO.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load videos by searching.
 */
public class SearchVideoAPI extends SearchAPI<VideoDTO> {
    private static final String TAG = "SearchVideoAPI";

    public SearchVideoAPI(String searchString) {
        super(searchString);
    }

    @Override
    public void loadItems(final ListLoadedProcessor<VideoDTO> processor, final Integer offset, final Integer limit,
            final SortOrder order) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<VideoDTO> videos = makeSearch(offset, limit, searchString);
                // The processor is invoked on the worker thread when it is non-null, and the order
                // parameter is not forwarded to the search.
                if (processor != null) processor.listLoaded(videos);
            }
        }.start();
    }

    @Override
    protected String makeUrl(String searchString, String criteriaString, String sortString, Integer limit,
            Integer offset) {
        // Sort and criteria strings are passed as null, so results come back in the server's
        // default order.
        return URIBuildHelper.createSearchAllVideosPublic(searchString, null, null, limit, offset);
    }

    @Override
    protected VideoDTO makeObject(JSONObject object) {
        VideoDTO videoDTO = null;
        try {
            videoDTO = new VideoDTO(object);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e);
        }
        // Null is returned when the VideoDTO constructor throws, and the error is logged.
        return videoDTO;
    }
}
