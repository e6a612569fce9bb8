/*
 * Searches user profiles by a search string on a background thread and delivers the UserProfileDTO
 * list to a ListLoadedProcessor. It overrides makeUrl to target the all-profiles search and
 * makeObject to map each JSON object to a profile, logging objects it cannot map.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProfileAPI extends SearchAPI<UserProfileDTO>{
    
    private static final String TAG = "SearchProfileAPI";
    
    public SearchProfileAPI(String searchString) {
        super(searchString);
    }

    @Override
    public void loadItems(final ListLoadedProcessor<UserProfileDTO> processor,
            final Integer offset, final Integer limit, final SortOrder order) {
        new Thread(){
            
            @Override
            public void run() {
                ArrayList<UserProfileDTO> users = makeSearch(offset, limit, searchString);
                // The callback runs on this worker thread rather than the main thread. It is
                // skipped when processor is null, and the SortOrder argument is not used.
                if (processor != null) processor.listLoaded(users);
            }
        }.start();
    }

    @Override
    protected String makeUrl(String searchString, String criteriaString, String sortString,
            Integer limit, Integer offset) {
        // Only the search string, limit and offset reach the URL; the criteria and sort arguments
        // are replaced by null.
        return URIBuildHelper.createSearchAllProfiles(searchString,null,null,limit,offset);
    }

    @Override
    protected UserProfileDTO makeObject(JSONObject object) {
        UserProfileDTO user = null;
        try {
            user = new UserProfileDTO(object);
        } catch (JSONException e) {
            Log.d(TAG, "Error make user profile from JSON - " + e);
        }
        // Returns null for an object that fails to parse, after logging the JSONException at debug
        // level.
        return user;
    }
}
