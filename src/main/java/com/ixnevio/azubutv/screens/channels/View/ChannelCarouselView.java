/*
 * Custom FrameLayout that renders one channel as a carousel page through the CarouselView
 * interface. Construction inflates the page layout into the view itself and finds every child
 * once, so the same view can be rebound to different channels. The work is split between two
 * calls: initViewWithModel binds images, counter banners and text for a model. resetViewSize
 * applies padding, text sizes and profile image sizing from the layout helper and LayoutHelper.
 * The binding steps are delegated to a CountersViewCarouselPresenter held for the view's lifetime.
 */
package com.ixnevio.azubutv.screens.channels.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.home.carousel.view.CarouselView;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;

/**
 * T lets callers bind any ChannelDTO subtype through the CarouselView interface.
 */
public class ChannelCarouselView<T extends ChannelDTO> extends FrameLayout implements CarouselView<T> {

    final CountersViewCarouselPresenter carouselPresenter = new CountersViewCarouselPresenter();

    private ProgressBar progress;
    private FrameLayout container;

    private ImageView contentImg;
    private ImageView profileImageView;

    private TextView statusMark;
    private View layout_followers;
    private View layout_views;
    private View layout_ccu;
    private TextView broadcaster_name;
    private TextView profile_name;
    private TextView broadcaster_category;

    private TextView followers;
    private TextView views;
    private TextView ccu;

    private ImageViewLoader contentImgLoader;
    private ImageViewLoader profileImageLoader;

    private ChannelListLayoutHelper layoutHelper;

    /**
     * Each constructor calls init, so the child views are available as soon as the view exists.
     */
    public ChannelCarouselView(Context context) {
        super(context);
        init();
    }

    public ChannelCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChannelCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChannelCarouselView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // returned view is this one.
        View view = inflater.inflate(R.layout.channels_carousel_item, this, true);

        if (layoutHelper == null) {
            // Built from the view's own context, not from the Container singleton.
            layoutHelper = new ChannelListLayoutHelper(getContext());
        }

        progress = (ProgressBar) view.findViewById(R.id.channels_carousel_progress);
        // The progress indicator is hidden at once, and nothing in this class shows it again.
        progress.setVisibility(View.GONE);
        container = (FrameLayout) view.findViewById(R.id.channels_carousel_container);

        profileImageView = (ImageView) view.findViewById(R.id.top_broadcast_profile_img);
        contentImg = (ImageView) view.findViewById(R.id.broadcast_item_content_img);
        statusMark = (TextView) view.findViewById(R.id.status_banner_text);

        broadcaster_name = (TextView) view.findViewById(R.id.broadcaster_name);
        profile_name = (TextView) view.findViewById(R.id.broadcaster_profile_name);
        broadcaster_category = (TextView) view.findViewById(R.id.broadcaster_category);

        followers = (TextView) view.findViewById(R.id.follower_counter_tv);
        views = (TextView) view.findViewById(R.id.view_counter_tv);
        ccu = (TextView) view.findViewById(R.id.live_view_counter_tv);

        layout_followers = view.findViewById(R.id.layout_follower_counter_tv);
        layout_views = view.findViewById(R.id.layout_view_counter_tv);
        layout_ccu = view.findViewById(R.id.layout_live_view_counter_tv);
    }

    // ///////////////////////////////////////////////
    // initialize
    // ///////////////////////////////////////////////

    @Override
    public void initViewWithModel(T model) {
        // Sets no sizes; resetViewSize must be called as well for padding and text sizes to match
        // the current layout type.
        carouselPresenter.initContentImage(model, contentImgLoader, contentImg);
        carouselPresenter.loadProfileImageView(model, profileImageLoader, profileImageView);
        // Banner visibility is chosen here, before the counters get their text in
        // initTextWithModel.
        CountersViewCarouselPresenter.switchBanners(model, ccu, views, followers, layout_followers, layout_views, layout_ccu);

        initTextWithModel(model);
    }

    @Override
    public void resetViewSize() {
        // Queries the layout type on each call rather than caching it.
        setViewPagerPaddings(getContext());

        applyDimensions(
                layoutHelper.getProfileTitleCarouselTextSize(),
                layoutHelper.getProfileInfoCarouselTextSize()
        );

        // Profile image sizing needs no model, so it is done here rather than in
        // initViewWithModel.
        carouselPresenter.prepareProfileImageViewForChannel(profileImageView, layoutHelper);
    }

    private void setViewPagerPaddings(Context ctx) {
        LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(ctx);
        // Only type C gets side padding; for other types any earlier padding is left as it is.
        if (layoutType == LayoutHelper.LayoutType.C) {
            int mainMargin = ctx.getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
            int padding = LayoutHelper.calcPagerPadding(ctx);
            container.setPadding(padding + mainMargin, 0, padding + mainMargin, 0);
        }
    }

    /**
     * Sets text only; the sizes of these views come from applyDimensions.
     */
    private void initTextWithModel(T model) {
        StatusViewUtils.set(statusMark, model);
        carouselPresenter.setUpInfo(model, profile_name, broadcaster_category, broadcaster_name);
        CountersViewCarouselPresenter.setBannersText(model, ccu, views, followers);
    }

    public void applyDimensions(int profileTitleCarouselTextSize, int profileInfoCarouselTextSize) {
        LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(getContext());
        // profile_name and all three counters share this status size, while the broadcaster name
        // and the status mark take the two passed sizes.
        int bannersTextSize = LayoutHelper.calcStatusTextSize(getContext(), layoutType);
        broadcaster_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTitleCarouselTextSize);
        profile_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
        statusMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileInfoCarouselTextSize);

        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
    }

}
