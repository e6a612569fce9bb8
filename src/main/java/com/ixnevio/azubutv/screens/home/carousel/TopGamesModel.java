/*
 * Serializable holder for a top-game entry's two image references, a title image and a content
 * image, with no logic beyond getters and setters.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import java.io.Serializable;

public class TopGamesModel implements Serializable {
    private String imgTitleUrl;
    private String imgContentUrl;

    public String getImgTitleUrl() {
        return imgTitleUrl;
    }

    public void setImgTitleUrl(String imgTitleUrl) {
        this.imgTitleUrl = imgTitleUrl;
    }

    public String getImgContentUrl() {
        return imgContentUrl;
    }

    public void setImgContentUrl(String imgContentUrl) {
        this.imgContentUrl = imgContentUrl;
    }
}
