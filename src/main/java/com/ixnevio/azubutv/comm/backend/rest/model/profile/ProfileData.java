/*
 * Profile model for a broadcaster. Gson fills the username, teams, profile and package fields from
 * JSON. The derived getters combine these with the optional bioSocial data into display values.
 * For bio and social links, bioSocial text wins over profile text, and null is returned when
 * neither has any. isPremium, the photo and real-name getters, and the profile fallbacks
 * dereference profile or package directly, so those members must be present before these getters
 * are called.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social.BioSocialBaseDto;
import com.ixnevio.azubutv.utils.Tools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileData {

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("teams")
    @Expose
    private List<TeamDTO> teams = new ArrayList<>();

    @SerializedName("profile")
    @Expose
    private ProfileDTO profile;

    @SerializedName("package")
    @Expose
    private PackageDTO _package;

    /*
     * may be null
     */
    private BioSocialBaseDto bioSocial;

    /**
     *
     * @return
     * The username
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @param username
     * The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     *
     * @return
     * The teams
     */
    public List<TeamDTO> getTeams() {
        return teams;
    }

    /**
     *
     * @param teams
     * The teams
     */
    public void setTeams(List<TeamDTO> teams) {
        this.teams = teams;
    }

    /**
     *
     * @return
     * The profile
     */
    public ProfileDTO getProfile() {
        return profile;
    }

    /**
     *
     * @param profile
     * The profile
     */
    public void setProfile(ProfileDTO profile) {
        this.profile = profile;
    }

    /**
     *
     * @return
     * The _package
     */
    public PackageDTO getPackage() {
        return _package;
    }

    /**
     *
     * @param _package
     * The _package
     */
    public void setPackage(PackageDTO _package) {
        this._package = _package;
    }

    /*
     * may be null
     */
    public BioSocialBaseDto getBioSocial() {
        return bioSocial;
    }

    /*
     * may be null
     */
    public void setBioSocial(BioSocialBaseDto bioSocial) {
        this.bioSocial = bioSocial;
    }

    public boolean isPremium() {
        // Reads is_premium through package, then the inner package; both levels must be non-null.
        return getPackage().getPackage().isPremium();
    }

    public String getBroadcasterPhotoUrl() {
        // Prefers the large photo URL, then the small one, else null. For example, a large value
        // of "" and a small value of "s.jpg" yields "s.jpg".
        return Tools.isNullOrEmpty(getProfile().getUrlPhotoLarge()) ? (Tools.isNullOrEmpty(getProfile().getUrlPhotoSmall()) ? null : getProfile()
                .getUrlPhotoSmall()) : getProfile().getUrlPhotoLarge();
    }

    public String getBroadcasterName() {
        return getUsername();
    }

    public String getBroadcasterRealName() {
        // The username is always wrapped in double quotes, and name parts are added around it. For
        // example, first name A, last name B and username u give A "u" B.
        String realName = "\"" + getBroadcasterName() + "\"";

        if (!Tools.isNullOrEmpty(getProfile().getFirstName()) && !Tools.isNullOrEmpty(getProfile().getLastName())) {
            realName = getProfile().getFirstName() + " " + realName + " " + getProfile().getLastName();
        }
        else if (Tools.isNullOrEmpty(getProfile().getFirstName()) | Tools.isNullOrEmpty(getProfile().getLastName())) {
            if (Tools.isNullOrEmpty(getProfile().getFirstName()) && !Tools.isNullOrEmpty(getProfile().getLastName())) {
                // Only the last name is present, giving "u" B.
                realName += " " + getProfile().getLastName();
            }
            else if (Tools.isNullOrEmpty(getProfile().getLastName()) && !Tools.isNullOrEmpty(getProfile().getFirstName())) {
                // Only the first name is present, giving A "u".
                realName = getProfile().getFirstName() + " " + realName;
            }
        }

        return realName;
    }

    public String getBroadcaterTeamName() {
        // Returns the first team's title, or null when Tools.isNullOrEmpty reports the team list
        // as empty. That team and its nested team object must be non-null.
        return Tools.isNullOrEmpty(getTeams()) ? null : getTeams().get(0).getTeam().getTitle();
    }

    public String getBroadcasterBio() {
        // Uses the bioSocial bio when bioSocial is set and its text is non-empty, then the profile
        // biography when that is non-empty, else null. For example, a null bioSocial and a
        // biography of "hi" yields "hi".
        return null != bioSocial && !Tools.isNullOrEmpty(bioSocial.getBio()) ? bioSocial.getBio() : !Tools.isNullOrEmpty(getProfile().getBiography()) ? getProfile()
                .getBiography() : null;
    }

    public String getFacebookUrl() {
        // Same precedence as the bio: the bioSocial Facebook URL first, then the profile's, then
        // null.
        return null != bioSocial && !Tools.isNullOrEmpty(bioSocial.getFacebookUrl()) ? bioSocial.getFacebookUrl() : !Tools.isNullOrEmpty(getProfile().getFacebookUrl()) ? getProfile()
                .getFacebookUrl() : null;
    }

    public String getTwitterUrl() {
        // The Twitter URL uses the same bioSocial-then-profile precedence; profile must be
        // non-null whenever the bioSocial value is missing.
        return null != bioSocial && !Tools.isNullOrEmpty(bioSocial.getTwitterUrl()) ? bioSocial.getTwitterUrl() : !Tools.isNullOrEmpty(getProfile().getTwitterUrl()) ? getProfile()
                .getTwitterUrl() : null;
    }

    public String getYoutubeUrl() {
        // The YouTube URL uses the same fallback: an empty bioSocial value defers to the profile
        // value.
        return null != bioSocial && !Tools.isNullOrEmpty(bioSocial.getYoutubeUrl()) ? bioSocial.getYoutubeUrl() : !Tools.isNullOrEmpty(getProfile().getYoutubeUrl()) ? getProfile()
                .getYoutubeUrl() : null;
    }

    public String getInstagramUrl() {
        // The Instagram URL uses the same fallback, returning null when both sources are empty.
        return null != bioSocial && !Tools.isNullOrEmpty(bioSocial.getInstagramUrl()) ? bioSocial.getInstagramUrl() : !Tools.isNullOrEmpty(getProfile().getInstagramUrl()) ? getProfile()
                .getInstagramUrl() : null;
    }

}
