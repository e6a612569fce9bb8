/*
 * Declares a single trigger for fetching Facebook user data and groups Graph permission names as
 * string constants.
 */
package com.ixnevio.azubutv.accessory.facebook;

public interface FacebookRequester {

    void requestFacebookData();

    /**
     * Permission names for the Facebook login; PUBLIC_PROFILE and EMAIL are the same two strings
     * Facebook.login requests, and MANAGE_ADS holds the differently named ads_management.
     */
    final class FacebookPermissions {

        public static final String PUBLIC_PROFILE                   = "public_profile";
        public static final String CREATE_EVENT                     = "create_event";
        public static final String MANAGE_ADS                       = "ads_management";
        public static final String MANAGE_FRIENDS                   = "manage_friendlists";
        public static final String MANAGE_NOTIFICATIONS             = "manage_notifications";
        public static final String MANAGE_PAGES                     = "manage_pages";
        public static final String PUBLISH_ACTIONS                  = "publish_actions";
        public static final String PUBLISH_STREAM                   = "publish_stream";
        public static final String RSVP_EVENT                       = "rsvp_event";
        public static final String EMAIL                            = "email";

    }
}
