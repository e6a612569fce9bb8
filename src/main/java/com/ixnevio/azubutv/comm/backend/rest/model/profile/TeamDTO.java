package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one team membership of a broadcaster: {"team": {"title": "..."}}.
 */
public class TeamDTO {

    @SerializedName("team")
    @Expose
    private Team team;

    /**
     * May be null when the entry carries no team object.
     */
    public Team getTeam() {
        return team;
    }

    public static class Team {

        @SerializedName("title")
        @Expose
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
