/*
 * Gson-mapped user holding a username and an ordered list of bricks. Bricks are sorted by their
 * type string: the first "bio" brick supplies the bio, and every "social" brick is searched for
 * links. Each URL getter walks the social bricks in list order and returns the first non-empty URL
 * that a brick's own item search finds.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.utils.Tools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("bricks")
    @Expose
    private List<Brick> bricks = new ArrayList<Brick>();

    /**
     * Returns only the first brick typed "bio"; any later bio bricks are ignored. Returns null
     * when none match or the list is empty.
     */
    @Nullable
    public Brick getBioBrick() {
        Brick result = null;
        for (Brick brick : bricks) {
            if (brick.getType() != null && brick.getType().equals("bio")) {
                result = brick;
                break;
            }
        }
        return result;
    }

    /**
     * Builds a new list on each call, keeping the original brick order, so edits to the result do
     * not change this user.
     */
    public ArrayList<Brick> getSocialBriks() {
        ArrayList<Brick> result = new ArrayList<>();
        for (Brick brick : bricks) {
            if (brick.getType() != null && brick.getType().equals("social")) {
                result.add(brick);
            }
        }
        return result;
    }

    public String getFacebookUrl() {
        String result = null;
        for (Brick brick : getSocialBriks()) {
            // Each brick's item list is searched twice for a hit, once to test the value and once
            // to fetch it. If the first social brick has no Facebook link but the second does, the
            // second one's URL is returned.
            if (!Tools.isNullOrEmpty(brick.getFacebookUrl())) {
                result = brick.getFacebookUrl();
                break;
            }
        }
        return result;
    }

    public String getTwitterUrl() {
        String result = null;
        for (Brick brick : getSocialBriks()) {
            if (!Tools.isNullOrEmpty(brick.getTwitterUrl())) {
                result = brick.getTwitterUrl();
                break;
            }
        }
        return result;
    }

    public String getYoutubeUrl() {
        String result = null;
        for (Brick brick : getSocialBriks()) {
            if (!Tools.isNullOrEmpty(brick.getYoutubeUrl())) {
                result = brick.getYoutubeUrl();
                break;
            }
        }
        return result;
    }

    public String getInstagramUrl() {
        String result = null;
        for (Brick brick : getSocialBriks()) {
            if (!Tools.isNullOrEmpty(brick.getInstagramUrl())) {
                result = brick.getInstagramUrl();
                break;
            }
        }
        return result;
    }
}
