/*
 * Shows one video as a page of a pager, built from a VideoDTO passed through the fragment
 * arguments. The instantiateWithArgs method stores the model, and onCreateView inflates the
 * carousel item layout, reads the model back, finds the child views and then hands image loading,
 * counter banners, info text and the date line to one CountersViewCarouselPresenter. Text sizes
 * and container padding come from VideoLayoutHelper and LayoutHelper for the current layout type.
 * A tap anywhere on the page passes the model to the listener set through setItemClickListener,
 * and setLayoutHelper must be called before onCreateView to replace the default helper.
 */
package com.ixnevio.azubutv.screens.videos.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.videos.VideoLayoutHelper;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.StatusViewUtils;

/**
 * Carousel Item
 */
public class VideoCarouselFragment extends Fragment {
    private static final String TAG = VideoCarouselFragment.class.getSimpleName();
    private TextView followers;
    private TextView views;
    private TextView ccu;
    private View layout_followers;
    private View layout_views;
    private View layout_ccu;
    private TextView broadcaster_name;
    private TextView profile_name;
    private TextView broadcaster_category;
    private TextView date_time;
    private TextView statusMark;
    private VideoDTO model;
    private ImageView contentImg;
    private ImageView profileImageView;
    private FrameLayout container;

    private FrameLayout frameLayoutProgress;
    private ProgressBar progress;

    private VideoLayoutHelper layoutHelper;
    private ImageViewLoader contentImgLoader;
    private ImageViewLoader profileImageLoader;
    private ItemClickListener<VideoDTO> itemClickListener;
    private UserProfileManager userProfileManager;

    /**
     * One presenter per fragment; every binding step in initViews and initText goes through it, so
     * all views are filled with the same model.
     */
    final CountersViewCarouselPresenter carouselPresenter = new CountersViewCarouselPresenter();

    /**
     * Attached to the inflated root view, so a tap anywhere on the page reports the model read in
     * initArguments; it expects setItemClickListener to have been called first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(model);
        }
    };

    /**
     * The model goes into the arguments Bundle and not a field, so a fragment that the framework
     * recreates can still read it back; the key "video_item" must match the one read in
     * initArguments.
     */
    public static VideoCarouselFragment instantiateWithArgs(Context context, VideoDTO model) {
        VideoCarouselFragment fragment = (VideoCarouselFragment) Fragment.instantiate(context,
                VideoCarouselFragment.class.getName());
        Bundle args = new Bundle();
        args.putSerializable("video_item", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "+++++++++++++++++onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager container, not this method, adds the returned
        // view.
        View view = inflater.inflate(R.layout.videos_carousel_item, container, false);
        view.setOnClickListener(clickListener);
        // Must run before initViews, which binds nothing while model is null.
        initArguments();
        initViews(view);
        Log.d(TAG, "++++++++++++++++onCreateView");
        return view;
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        Log.d(TAG, "initArguments arguments: " + (arguments != null));
        // With no arguments the model stays null, and the page keeps the inflated layout with no
        // data or sizing applied.
        if (arguments != null) {
            model = (VideoDTO) arguments.getSerializable("video_item");
        }
    }

    private void initViews(View view) {
        // Uses the application-wide context from Container, not the fragment's own, for the
        // helper, the resources and the layout type.
        Context ctx = Container.getInstance().getContext();
        if (model != null) {
            // Keeps a helper injected through setLayoutHelper and only builds a default one when
            // none was given.
            if (layoutHelper == null) {
                layoutHelper = new VideoLayoutHelper(ctx);
            }
            followers = (TextView) view.findViewById(R.id.follower_counter_tv);
            views = (TextView) view.findViewById(R.id.view_counter_tv);
            ccu = (TextView) view.findViewById(R.id.live_view_counter_tv);
            layout_followers = view.findViewById(R.id.layout_follower_counter_tv);
            layout_views = view.findViewById(R.id.layout_view_counter_tv);
            layout_ccu = view.findViewById(R.id.layout_live_view_counter_tv);
            broadcaster_name = (TextView) view.findViewById(R.id.broadcaster_name);
            profile_name = (TextView) view.findViewById(R.id.broadcaster_profile_name);
            broadcaster_category = (TextView) view.findViewById(R.id.broadcaster_category);
            date_time = (TextView) view.findViewById(R.id.date_time);
            statusMark = (TextView) view.findViewById(R.id.status_banner_text);
            contentImg = (ImageView) view.findViewById(R.id.broadcast_item_content_img);
            profileImageView = (ImageView) view.findViewById(R.id.top_broadcast_profile_img);

            frameLayoutProgress = (FrameLayout) view.findViewById(R.id.carousel_progress_container);
            // Both the progress container and its bar start hidden; nothing else in this class
            // shows them again.
            frameLayoutProgress.setVisibility(View.GONE);
            progress = (ProgressBar) view.findViewById(R.id.carousel_progress);
            progress.setVisibility(View.GONE);
            setViewPagerPadding(view, ctx);

            carouselPresenter.initContentImage(model, contentImgLoader, contentImg);
            // The profile image view is prepared with the layout helper before the image is loaded
            // into it.
            carouselPresenter.prepareProfileImageViewForVideo(profileImageView, layoutHelper);
            carouselPresenter.loadProfileImageView(model, profileImageLoader, profileImageView);
            carouselPresenter.switchBanners(model, ccu, views, followers, layout_followers, layout_views, layout_ccu);
            initText();
        }
    }

    /**
     * Layout type C adds pager padding plus half the main margin on each side, while other types
     * use the full main margin. Example: with a 16px margin and a pager padding of 40px, type C
     * gives 48px left and right and other types give 16px.
     */
    private void setViewPagerPadding(View view, Context ctx) {
        container = (FrameLayout) view.findViewById(R.id.carousel_container);
        if (LayoutHelper.getLayoutType(ctx) == LayoutHelper.LayoutType.C) {
            int mainMargin = ctx.getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
            int padding = LayoutHelper.calcPagerPadding(ctx);
            container.setPadding(padding + mainMargin, 0, padding + mainMargin, 0);
        } else {
            int mainMargin = ctx.getResources().getDimensionPixelSize(R.dimen.home_main_margin);
            container.setPadding(mainMargin, 0, mainMargin, 0);
        }
    }

    /**
     * Runs only from initViews with a non-null model, so layoutHelper has been set by the time
     * applyDimensions reads its sizes.
     */
    private void initText() {
        StatusViewUtils.set(statusMark, model);
        carouselPresenter.setUpInfo(model, profile_name, broadcaster_category, broadcaster_name);
        applyDimensions(layoutHelper.getProfileTitleCarouselTextSize(), layoutHelper.getProfileInfoCarouselTextSize());
        carouselPresenter.setBannersText(model, ccu, views, followers);
        carouselPresenter.showCreationDateAndDuration(model, date_time);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * All sizes are in pixels. The title size goes to the broadcaster name, the name size to the
     * profile name and the category, and the status mark and all three counters share one banner
     * size computed for the layout type. It uses views found in initViews, so it is only valid
     * after that has run with a model.
     */
    public void applyDimensions(int titleSize, int nameSize) {
        Context ctx = Container.getInstance().getContext();
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);
        int bannerSize = LayoutHelper.calcStatusTextSize(ctx, type);
        int dateTimeSize = LayoutHelper.calcDateTimeTextSize(ctx, type);
        broadcaster_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        profile_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        broadcaster_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        statusMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        date_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTimeSize);
        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
    }

    /**
     * Only has an effect if called before onCreateView, because initViews keeps an existing helper
     * and builds one only when this field is null.
     */
    public void setLayoutHelper(VideoLayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setItemClickListener(ItemClickListener<VideoDTO> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This and the later lifecycle overrides only log and then defer to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "+++++++++++++onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "-------------------onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "---------------------onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "---------------------onDestroy");
        super.onDestroy();
    }
}
