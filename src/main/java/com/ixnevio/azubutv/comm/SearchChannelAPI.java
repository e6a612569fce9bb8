/*
 * Searches public channels by a search string, starting a new thread for each requested page and
 * passing the resulting ChannelDTO list to the caller's processor. The overrides of makeUrl and
 * makeObject supply the channel-specific URL and the JSON-to-object mapping from the SearchAPI
 * base.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChannelDTO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChannelAPI extends SearchAPI<ChannelDTO> {
    public static final String TAG = "SearchVideoAPI";

    public SearchChannelAPI(String searchString) {
        super(searchString);
    }

    @Override
    public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset, final Integer limit,
            final SortOrder order) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<ChannelDTO> videos = makeSearch(offset, limit, searchString);
                // listLoaded runs on this worker thread, not the main thread, and a null processor
                // means the loaded list is simply dropped.
                if (processor != null) processor.listLoaded(videos);
            }
        }.start();
    }

    @Override
    protected String makeUrl(String searchString, String criteriaString, String sortString, Integer limit,
            Integer offset) {
        // The criteria and sort arguments are replaced by null, so the URL depends only on the
        // search text and the paging values.
        return URIBuildHelper.createSearchAllChannelsPublic(searchString, null, null, limit, offset);
    }

    @Override
    protected ChannelDTO makeObject(JSONObject object) {
        ChannelDTO channel = null;
        try {
            channel = new ChannelDTO(object);
        } catch (JSONException e) {
        }
        // Stays null when the JSON cannot be mapped to a ChannelDTO, and nothing is logged in that
        // case.
        return channel;
    }
}
