/*
 * Loads category lists from the server's JSON API: all public categories, the top categories, or
 * one category by id. Each reply is read as an object whose data array becomes CategoryDTOs and
 * whose optional total updates a count field, total for the full list and totalTopCategory for the
 * top list, which getTotal reads. IOExceptions and parse failures are logged and turn into a null
 * return. loadItems runs the full-list fetch on a new thread.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAPI extends AuthorizationCheckHTTPMethodInvoker implements
        PagedLoaderAPI<CategoryDTO> {

    private static final String TAG = "CategoryAPI";

    private static final String DATA = "data";
    private static final String TOTAL = "total";

    /**
     * Starts at 0 and is updated only when a reply carries a non-null total, so a reply without it
     * keeps the previous count.
     */
    private int total;
    /**
     * Protected so CategoryTopApi can report it; it follows the same update rule as total.
     */
    protected int totalTopCategory;

    /**
     * Returns null rather than an empty list on an IOException, a null body, cancellation or bad
     * JSON; an empty data array gives an empty list.
     */
    public ArrayList<CategoryDTO> getAllCategories(Integer offset, Integer limit) {
        try {
            String resp = doGet(URIBuildHelper.createGetCategoriesPublic(null, null, limit, offset))
                    .getContent();
            if (resp != null && !isCanceled()) {
                try {
                    ArrayList<CategoryDTO> list = new ArrayList<CategoryDTO>();
                    JSONObject jo = new JSONObject(resp);
                    JSONArray channelsArray = jo.getJSONArray(DATA);
                    for (int i = 0; i < channelsArray.length(); i++) {
                        list.add(new CategoryDTO(channelsArray.getJSONObject(i)));
                    }
                    // Example: a reply with "total":42 sets total to 42, while a missing or null
                    // total leaves it unchanged.
                    if (!jo.isNull(TOTAL)) {
                        total = jo.getInt(TOTAL);
                    }
                    return list;
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return null;
    }

    /**
     * Same parsing as getAllCategories against the top-categories URI, but the count goes to
     * totalTopCategory.
     */
    public ArrayList<CategoryDTO> getTopCategories(Integer offset, Integer limit) {
        try {
            String resp = doGet(URIBuildHelper.createGetTopCategories(limit, offset)).getContent();
            if (resp != null && !isCanceled()) {
                try {
                    ArrayList<CategoryDTO> list = new ArrayList<CategoryDTO>();
                    JSONObject jo = new JSONObject(resp);
                    JSONArray channelsArray = jo.getJSONArray(DATA);
                    for (int i = 0; i < channelsArray.length(); i++) {
                        list.add(new CategoryDTO(channelsArray.getJSONObject(i)));
                    }
                    if (!jo.isNull(TOTAL)) {
                        totalTopCategory = jo.getInt(TOTAL);
                    }
                    return list;
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return null;
    }

    /**
     * Filters the public list with an equality criterion on category.id and returns the first
     * element of data, or null when it is empty or anything fails. A null category adds no id
     * filter.
     */
    public CategoryDTO getCategoryById(CategoryDTO category, Integer offset, Integer limit) {
        CategoryDTO result = null;
        try {
            final URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
            String criteria = null;
            try {
                if (category != null) {
                    criteriaBuilder.putEqValue("category.id", category.getId());
                }
                criteria = criteriaBuilder.build();
            } catch (JSONException e) {
                Log.e(TAG, "error creating JSON " + e);
            }

            String resp = doGet(URIBuildHelper.createGetCategoriesPublic(criteria, null, limit,
                    offset)).getContent();
            if (resp != null && !isCanceled()) {
                try {

                    JSONObject jo = new JSONObject(resp);
                    JSONArray channelsArray = jo.getJSONArray(DATA);
                    if (channelsArray != null && channelsArray.length() > 0) {
                        result = new CategoryDTO(channelsArray.getJSONObject(0));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    /**
     * Ignores order and checks cancellation before and after the fetch; the processor receives
     * null when the fetch fails.
     */
    @Override
    public void loadItems(final ListLoadedProcessor<CategoryDTO> processor, final Integer offset,
            final Integer limit, final SortOrder order) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    ArrayList<CategoryDTO> liveChannels = getAllCategories(offset, limit);
                    if (!isCanceled()) {
                        processor.listLoaded(liveChannels);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Count from the last getAllCategories reply that carried one, not the length of any loaded
     * page.
     */
    @Override
    public int getTotal() {
        return total;
    }

}
