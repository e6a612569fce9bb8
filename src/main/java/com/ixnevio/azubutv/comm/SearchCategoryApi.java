/*
 * Searches categories through the public category search URL and turns each item into a
 * CategoryDTO. It inherits paging and total counting from SearchAPI.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCategoryApi extends SearchAPI<CategoryDTO> {

	public final static String TAG = "SearchCategoryApi";
	
	public SearchCategoryApi(String searchString) {
		super(searchString);
	}

	@Override
	protected CategoryDTO makeObject(JSONObject object) {
		// Returns null when the item does not parse, and SearchAPI then drops it.
		CategoryDTO dto = null;
		try {
			dto = new CategoryDTO(object);
		} catch (JSONException e) {
		}
		return dto;
	}

	@Override
	protected String makeUrl(String searchString, String centerId, String countryId, Integer limit, Integer offset) {
		// Passes null for center and country, whatever the caller gives.
		return URIBuildHelper.createSearchAllCategoriesPublic(searchString, null, null, limit, offset);
	}

	@Override
	public void loadItems(final ListLoadedProcessor<CategoryDTO> processor, final Integer offset, final Integer limit, SortOrder order) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<CategoryDTO> list = makeSearch(offset, limit, SearchCategoryApi.this.searchString);

				if (processor != null) {
					processor.listLoaded(list);
				}
			}
		}.start();
	}
}
