/*
 * Groups factories for list item views. Each creator owns a static type id, taken once when its
 * class initializes and shared by all its instances. create builds the view, sizes it and attaches
 * the click listener. Creators that hold a layout helper read it on each create, so
 * setLayoutHelper affects only views created afterwards.
 */
package com.ixnevio.azubutv.screens.contentlists.item;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.accessory.layouthelper.VideoListItemLayoutHelper;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.game.GamesOverviewLayoutHelper;
import com.ixnevio.azubutv.screens.home.view.GameItemView;
import com.ixnevio.azubutv.screens.home.view.VideoListItemView;
import com.ixnevio.azubutv.screens.search.SearchLayoutHelper;
import com.ixnevio.azubutv.screens.search.view.SearchGameListItemView;
import com.ixnevio.azubutv.screens.search.view.SearchVideoListItemView;

/**
 * Holds only static nested creator classes and has no state of its own.
 */
public class ListItemViewCreators {

    public static class HomeGame implements ListItemViewCreator<CategoryDTO> {

        /**
         * The id is static, so HomeGame instances built with different height or ratio still
         * report the same type id.
         */
        public static final int RV_TYPE_ID = Constants.createUniqueId();

        private double ratio;

        /**
         * Left at 0, and ratio at 0.0, when the one-argument constructor is used.
         */
        private int height;

        private final ItemClickListener<CategoryDTO> listener;

        public HomeGame(ItemClickListener<CategoryDTO> listener, int height, double ratio){
            this.listener = listener;
            this.height = height;
            this.ratio = ratio;
        }

        /**
         * height and ratio keep their defaults of 0 and 0.0, and create passes them to
         * GameItemView as they are.
         */
        public HomeGame(ItemClickListener<CategoryDTO> listener){
            this.listener = listener;
        }


        @Override
        public ListItemView<CategoryDTO> create(final Context context) {
            // The current height and ratio are read on each call.
            GameItemView view = new GameItemView(context, height, ratio);
            view.setItemClickListener(listener);
            return view;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class HomeVideo implements ListItemViewCreator<VideoListItemModel> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        private final ItemClickListener<VideoListItemModel> listener;

        public HomeVideo(ItemClickListener<VideoListItemModel> listener){
            this.listener = listener;
        }

        @Override
        public ListItemView<VideoListItemModel> create(final Context context) {
            // The tile height is read from a dimension resource in pixels, converted to an int by
            // getDimensionPixelOffset. It is paired with a fixed ratio.
            int height = context.getResources().getDimensionPixelOffset(R.dimen.home_broadcast_tile_height);
            VideoListItemView view = new VideoListItemView(context, height, 1.75);
            view.setItemClickListener(listener);
            return view;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class ChannelListVideo implements ListItemViewCreator<VideoListItemModel> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        /**
         * Not final, so setLayoutHelper can replace it after construction.
         */
        private ChannelListLayoutHelper layoutHelper;

        private final ItemClickListener<VideoListItemModel> listener;

        public ChannelListVideo(ChannelListLayoutHelper layoutHelper, ItemClickListener<VideoListItemModel> listener){
            this.layoutHelper = layoutHelper;
            this.listener = listener;
        }

        @Override
        public ListItemView<VideoListItemModel> create(final Context context) {
            VideoListItemView view = new VideoListItemView(context);
            // Font sizes are read from the helper on each create. Views already created keep their
            // old sizes, and a null helper here throws a NullPointerException.
            view.applyDimensions(layoutHelper.getProfileTitleFontSize(), layoutHelper.getProfileNameFontSize(),
                    layoutHelper.getBannerFontSize());
            view.setItemClickListener(listener);
            return view;
        }

        /**
         * Only views created after this call use the new helper.
         */
        public void setLayoutHelper(ChannelListLayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class GameOverviewVideo implements ListItemViewCreator<VideoListItemModel> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        /**
         * Replaced through setLayoutHelper, and read on each create.
         */
        private GamesOverviewLayoutHelper layoutHelper;

        private final ItemClickListener<VideoListItemModel> listener;

        public GameOverviewVideo(GamesOverviewLayoutHelper layoutHelper, ItemClickListener<VideoListItemModel> listener){
            this.layoutHelper = layoutHelper;
            this.listener = listener;
        }

        @Override
        public ListItemView<VideoListItemModel> create(final Context context) {
            // Same sizing as the channel list creator, with the sizes taken from the games
            // overview helper.
            VideoListItemView view = new VideoListItemView(context);
            view.applyDimensions(layoutHelper.getProfileTitleFontSize(), layoutHelper.getProfileNameFontSize(),
                    layoutHelper.getBannerFontSize());
            view.setItemClickListener(listener);
            return view;
        }

        public void setLayoutHelper(GamesOverviewLayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class VideoListVideo implements ListItemViewCreator<VideoListItemModel> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        /**
         * Read on each create, so setLayoutHelper changes sizing only for later views.
         */
        private VideoListItemLayoutHelper layoutHelper;

        private final ItemClickListener<VideoListItemModel> listener;

        public VideoListVideo(VideoListItemLayoutHelper layoutHelper, ItemClickListener<VideoListItemModel> listener){
            this.layoutHelper = layoutHelper;
            this.listener = listener;
        }

        @Override
        public ListItemView<VideoListItemModel> create(final Context context) {
            // Font sizes come from the video list helper at creation time, and the click listener
            // is attached after sizing.
            VideoListItemView view = new VideoListItemView(context);
            view.applyDimensions(layoutHelper.getProfileTitleFontSize(), layoutHelper.getProfileNameFontSize(),
                    layoutHelper.getBannerFontSize());
            view.setItemClickListener(listener);
            return view;
        }

        public void setLayoutHelper(VideoListItemLayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class SearchChannelListVideo implements ListItemViewCreator<VideoListItemModel> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        private SearchLayoutHelper layoutHelper;

        private final ItemClickListener<VideoListItemModel> listener;

        public SearchChannelListVideo(SearchLayoutHelper layoutHelper, ItemClickListener<VideoListItemModel> listener){
            this.layoutHelper = layoutHelper;
            this.listener = listener;
        }

        @Override
        public ListItemView<VideoListItemModel> create(final Context context) {
            // Unlike the video creators, this applies no font sizes and attaches the listener
            // through setListener.
            SearchVideoListItemView view = new SearchVideoListItemView(context);
            view.setListener(listener);
            return view;
        }

        public void setLayoutHelper(SearchLayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public int getTypeId() {
            return RV_TYPE_ID;
        }
    }

    public static class SearchGameListVideo implements ListItemViewCreator<CategoryDTO> {

        public static final int RV_TYPE_ID = Constants.createUniqueId();

        private SearchLayoutHelper layoutHelper;

        private final ItemClickListener<CategoryDTO> listener;

        public SearchGameListVideo(SearchLayoutHelper layoutHelper, ItemClickListener<CategoryDTO> listener){
            this.layoutHelper = layoutHelper;
            this.listener = listener;
        }

        @Override
        public ListItemView<CategoryDTO> create(final Context context) {
            // Attaches the category click listener through setListener, with no font sizes
            // applied.
            SearchGameListItemView view = new SearchGameListItemView(context);
            view.setListener(listener);
            return view;
        }

        public void setLayoutHelper(SearchLayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public int getTypeId() {
            // Views from this creator are recognised by this id, not by the data type, which it
            // shares with HomeGame.
            return RV_TYPE_ID;
        }
    }
}
