// Stand-in for NPAW Youbora's YouboraMetadata: the description of one viewing session.
package com.npaw.plugin;

import java.util.Map;

public class YouboraMetadata {

    private final String mediaResource;
    private final boolean live;
    private final Map<String, Object> properties;
    private final String user;
    private final String appVersion;

    public YouboraMetadata(String mediaResource, boolean live, Map<String, Object> properties,
                           String user, String appVersion) {
        this.mediaResource = mediaResource;
        this.live = live;
        this.properties = properties;
        this.user = user;
        this.appVersion = appVersion;
    }

    public String getMediaResource() {
        return mediaResource;
    }

    public boolean isLive() {
        return live;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getUser() {
        return user;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        return "YouboraMetadata{" + mediaResource + ", live=" + live + ", user=" + user
                + ", appVersion=" + appVersion + ", " + properties + "}";
    }
}
