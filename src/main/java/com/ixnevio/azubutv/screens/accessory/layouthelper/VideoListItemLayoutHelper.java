/*
 * Supplies the font sizes for a video list item's banner, profile title and profile name.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

public interface VideoListItemLayoutHelper {

    public int getBannerFontSize();

    public int getProfileTitleFontSize();

    public int getProfileNameFontSize();

}
