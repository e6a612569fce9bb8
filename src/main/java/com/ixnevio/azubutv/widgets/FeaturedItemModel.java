/*
 * Holds the data of one featured item as plain strings: the constructor fixes the two image fields
 * and six setters fill the rest, each storing its argument as given, null included.
 */
package com.ixnevio.azubutv.widgets;

/**
 * A featured carousel item built from image names and texts (SampleData). Every field stays null
 * until set.
 */
public class FeaturedItemModel {
    private String imgTitleUrl;
    private String imgContentUrl;
    private String text1;
    private String text2;
    private String title;
    private String statusText;
    private String profileImgUrl;
    private String channelContentImgUrl;

    /**
     * The constructor sets only the two image fields; each setter replaces its own value, so
     * calling one twice keeps only the last string.
     */
    public FeaturedItemModel(String imgTitleUrl, String imgContentUrl) {
        this.imgTitleUrl = imgTitleUrl;
        this.imgContentUrl = imgContentUrl;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public void setChannelContentImgUrl(String channelContentImgUrl) {
        this.channelContentImgUrl = channelContentImgUrl;
    }
}
