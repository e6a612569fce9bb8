/*
 * Gson-mapped content block with a type string, optional text content and a list of typed link
 * items. The four URL getters share one search: scan the items in order and return the first URL
 * whose item type matches a fixed lowercase key. User calls these getters on each of its social
 * bricks.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import com.ixnevio.azubutv.utils.Tools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Brick {

    @SerializedName("_id")
    @Expose
    private String Id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The initializer gives an empty list when the JSON has no items key, so the loops below then
     * return null.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<Item>();

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    public String getFacebookUrl() {
        String result = null;
        for (Item item : items) {
            // The match is exact and case-sensitive: an item typed "Facebook" is not found.
            if (item.getType() != null && item.getType().equals("facebook")) {
                // An item of the right type with an empty URL is skipped and the scan continues.
                // For example, items [facebook "", facebook "x"] yield "x".
                if (!Tools.isNullOrEmpty(item.getUrl())) {
                    result = item.getUrl();
                    break;
                }
            }
        }
        return result;
    }

    public String getTwitterUrl() {
        String result = null;
        for (Item item : items) {
            if (item.getType() != null && item.getType().equals("twitter")) {
                if (!Tools.isNullOrEmpty(item.getUrl())) {
                    result = item.getUrl();
                    break;
                }
            }
        }
        return result;
    }

    public String getYoutubeUrl() {
        String result = null;
        for (Item item : items) {
            if (item.getType() != null && item.getType().equals("youtube")) {
                if (!Tools.isNullOrEmpty(item.getUrl())) {
                    result = item.getUrl();
                    break;
                }
            }
        }
        return result;
    }

    public String getInstagramUrl() {
        String result = null;
        for (Item item : items) {
            if (item.getType() != null && item.getType().equals("instagram")) {
                if (!Tools.isNullOrEmpty(item.getUrl())) {
                    result = item.getUrl();
                    break;
                }
            }
        }
        return result;
    }
}
