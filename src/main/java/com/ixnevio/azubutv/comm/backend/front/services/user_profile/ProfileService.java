/*
 * Holds the profile models for one user name and builds each one on first access, then returns the
 * same instance. The profile model is created without the name, while the following-list model
 * receives it.
 */
package com.ixnevio.azubutv.comm.backend.front.services.user_profile;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ProfileFollowingListModel;

public class ProfileService {
    private final Object parent;
    private final Backend backend;
    private final String name;
    private UserProfileModel profileModel;
    private ProfileFollowingListModel profileFollowingListModel;

    public ProfileService(Object parent, Backend backend, String name) {
        this.parent = parent;
        this.backend = backend;
        this.name = name;
    }

    public UserProfileModel getProfileModel() {
        if (profileModel == null) {
            profileModel = new UserProfileModel();
        }
        return profileModel;
    }

    public ProfileFollowingListModel getProfileFollowingListModel() {
        if (profileFollowingListModel == null) {
            // The name fixed at construction decides which user's following list this model
            // covers.
            profileFollowingListModel = new ProfileFollowingListModel(name);
        }
        return profileFollowingListModel;
    }
}
