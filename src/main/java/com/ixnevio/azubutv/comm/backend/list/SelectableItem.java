/*
 * Lists the sort and content choices a user can pick, each tied to one or more string resources
 * that label it on screen. An item is found from a string-array resource by resource id, or from a
 * list of display strings by comparing resolved text, and the reverse methods find an item's
 * position in such an array or list. Conversions from SortType, ChannelFilterType and
 * ContentFilterType map backend values to these items. The label ids are filled only in the static
 * block, which runs when the enum initializes.
 */
package com.ixnevio.azubutv.comm.backend.list;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.ResourcesUtils;
import com.ixnevio.azubutv.utils.Tools;

import java.util.List;

public enum SelectableItem {
    // SORT
    GAME,
    TITLE,
    MOST_RECENT,
    MOST_VIEWS,
    MOST_POPULAR,
    MOST_FOLLOWERS,

    // CONTENT
    CHANNELS_ALL,
    VIDEOS,
    FOLLOWING,
    LIVE_NOW;

    static {
        // Each constant gets its labels here rather than through a constructor. The order inside
        // an array matters, because getIndexInList tries the labels in that order.
        GAME.stringResIds = new int[]{
                R.string.game_str
        };

        TITLE.stringResIds = new int[]{
                R.string.video_title_str, // TITLE sort item belongs both VIDEOS and CHANNELS
                R.string.channel_str      // and can be represented as different names
        };

        MOST_RECENT.stringResIds = new int[]{
                R.string.most_recent_str
        };

        MOST_VIEWS.stringResIds = new int[]{
                R.string.most_views_str
        };

        MOST_POPULAR.stringResIds = new int[]{
                R.string.most_popular_str
        };

        MOST_FOLLOWERS.stringResIds = new int[]{
                R.string.most_followers_str
        };

        CHANNELS_ALL.stringResIds = new int[]{
                R.string.all_channels_str
        };

        VIDEOS.stringResIds = new int[]{
                R.string.all_videos_str
        };

        FOLLOWING.stringResIds = new int[]{
                R.string.following_str
        };

        LIVE_NOW.stringResIds = new int[]{
                R.string.live_now_str
        };
    }

    /**
     * Holds the label resource ids for this item. If two items shared an id, every lookup would
     * return the one declared first.
     */
    private int[] stringResIds;

    /**
     * Resolves the resource id of the element at itemIndex in the given string-array, then picks
     * the item whose labels include that id.
     */
    public static SelectableItem fromArray(Context context, int arrayResId, int itemIndex) {
        final int itemNameResId = ResourcesUtils.getArrayElementResId(context, arrayResId, itemIndex);
        return fromName(itemNameResId);
    }

    public static SelectableItem fromName(int itemNameResId) {
        // Constants are scanned in declaration order, and the first item whose label ids contain
        // the id wins; either the video-title or the channel string id resolves to TITLE. No match
        // returns null.
        for (SelectableItem selectableItem : SelectableItem.class.getEnumConstants()) {
            if (Tools.contains(selectableItem.stringResIds, itemNameResId)) {
                return selectableItem;
            }
        }

        return null;
    }

    @Nullable
    public Integer getIndexInArray(Context context, int arrayResId) {
        final int[] arrayElementsResIds = ResourcesUtils.getArrayElementsResIds(context, arrayResId);
        // Returns null when Tools.firstIndexOf reports -1, so TITLE is found whichever of its two
        // labels the array holds.
        final int index = Tools.firstIndexOf(stringResIds, arrayElementsResIds);
        return index != -1 ? index : null;
    }

    public static SelectableItem fromList(Context context, List<String> sortItems, int index) {
        // List.get throws for an index outside the list.
        final String itemName = sortItems.get(index);
        return fromString(context, itemName);
    }

    public static SelectableItem fromString(Context context, String name) {
        for (SelectableItem selectableItem : SelectableItem.class.getEnumConstants()) {
            for (int nameResId : selectableItem.stringResIds) {
                // Compares against each label resolved in the context's current locale, so only
                // the exact displayed wording matches.
                if (name.equals(context.getResources().getString(nameResId))) {
                    return selectableItem;
                }
            }
        }

        return null;
    }

    @Nullable
    public Integer getIndexInList(Context context, List<String> sortItems) {
        // Tries the labels in array order. For TITLE, the video-title text is looked up first and
        // the channel text only if that is absent. The first index found is returned, and null is
        // returned if no label appears.
        for (int stringResId : stringResIds) {
            final int index = sortItems.indexOf(context.getResources().getString(stringResId));
            if (index != -1) {
                return index;
            }
        }

        return null;
    }

    // CONVERSIONS
    public static SelectableItem from(SortType sortType) {
        SelectableItem selectableItem = null;

        if (null != sortType) {
            switch (sortType) {
                case RECENT:
                    selectableItem = MOST_RECENT;
                    break;
                case VIEWS:
                    selectableItem = MOST_VIEWS;
                    break;
                case POPULAR:
                    selectableItem = MOST_POPULAR;
                    break;
                case FOLLOWERS:
                    selectableItem = MOST_FOLLOWERS;
                    break;
                case GAME:
                    selectableItem = GAME;
                    break;
                case NAME:
                    selectableItem = TITLE;
                    break;
                default:
                    break;
            }
        }

        return selectableItem;
    }

    public static SelectableItem from(ChannelFilterType channelFilterType) {
        SelectableItem selectableItem = null;

        if (null != channelFilterType) {
            switch (channelFilterType) {
                case ALL:
                    selectableItem = CHANNELS_ALL;
                    break;
                case LIVE:
                    selectableItem = LIVE_NOW;
                    break;
                case FOLLOWING:
                    selectableItem = FOLLOWING;
                    break;
                default:
                    break;
            }
        }

        return selectableItem;
    }

    /**
     * Works like the ChannelFilterType conversion, plus VIDEOS_ALL to VIDEOS, so every content
     * filter has a menu item.
     */
    public static SelectableItem from(ContentFilterType contentFilterType) {
        SelectableItem selectableItem = null;

        if (null != contentFilterType) {
            switch (contentFilterType) {
                case CHANNELS_ALL:
                    selectableItem = CHANNELS_ALL;
                    break;
                case CHANNELS_LIVE:
                    selectableItem = LIVE_NOW;
                    break;
                case CHANNELS_FOLLOWING:
                    selectableItem = FOLLOWING;
                    break;
                case VIDEOS_ALL:
                    selectableItem = VIDEOS;
                    break;
                default:
                    break;
            }
        }

        return selectableItem;
    }
}
