package com.ixnevio.azubutv.dto;

import java.util.Date;

/**
 * Interface, that is used to abstract different data models that having common fields to be presented as list items.
 * Used to unify adapter work on them.
 */
public interface VideoListItemModel {
    /**
     * Adapters read every item through these getters, whatever model backs it.
     */
    String getTitle();

    Date getCreated();

    int getDuration();

    CategoryDTO getCategory();

    int getViewCount();

    int getVodsViewCount();

    UserDTO getUser();

    String getThumbnailPath();

    int getFollowersCount();

    Label getLabel();

    /**
     * Each item reports exactly one of these display states.
     */
    enum Label {
        LIVE, OFFLINE, VOD
    }
}
