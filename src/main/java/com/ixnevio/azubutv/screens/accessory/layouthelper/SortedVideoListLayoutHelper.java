/*
 * Joins common, grid, sort and video-item layout queries into one helper type.
 */
package com.ixnevio.azubutv.screens.accessory.layouthelper;

public interface SortedVideoListLayoutHelper extends CommonLayoutHelper, GridListLayoutHelper, SortLayoutHelper, VideoListItemLayoutHelper {

}
