package com.ixnevio.azubutv.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news post from the news server's "posts" array (NewsAPI): its title and the titles of its
 * categories.
 */
public class NewsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // Key values for parsing JSON
    private static final String TITLE = "title";
    private static final String CATEGORIES = "categories";

    private String title;
    private List<NewsCategoryDTO> categories = new ArrayList<NewsCategoryDTO>();

    public NewsDTO() {
    }

    /**
     * An absent or null key leaves its field unset. A value of another type throws JSONException.
     */
    public NewsDTO(JSONObject json) throws JSONException {
        if (!json.isNull(TITLE))
            this.title = json.getString(TITLE);
        if (!json.isNull(CATEGORIES)) {
            JSONArray jsonCategories = json.getJSONArray(CATEGORIES);
            for (int i = 0; i < jsonCategories.length(); i++) {
                NewsCategoryDTO category = new NewsCategoryDTO();
                category.setTitle(jsonCategories.getJSONObject(i).optString(TITLE, null));
                categories.add(category);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategories(List<NewsCategoryDTO> categories) {
        this.categories = categories;
    }
}
