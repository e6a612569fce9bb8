/*
 * A reusable carousel page view for one video, used through the CarouselView interface. Every
 * constructor inflates the carousel item layout into this FrameLayout and finds the child views
 * once. initViewWithModel binds a model's images, counters and texts through a
 * CountersViewCarouselPresenter, and it can be called again to show a different model in the same
 * view. Sizing is kept apart in resetViewSize, which sets the container padding, prepares the
 * profile image view and sets text sizes for the current layout type. Unlike the fragment version,
 * it holds no model and handles no clicks.
 */
package com.ixnevio.azubutv.screens.videos.view;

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
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.home.carousel.view.CarouselView;
import com.ixnevio.azubutv.screens.videos.VideoLayoutHelper;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;

public class VideoCarouselView<T extends VideoDTO> extends FrameLayout implements CarouselView<T> {
    private static final String TAG = VideoCarouselView.class.getSimpleName();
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
    private ImageView contentImg;
    private ImageView profileImageView;
    private FrameLayout container;

    private FrameLayout frameLayoutProgress;
    private ProgressBar progress;

    private VideoLayoutHelper layoutHelper;
    private ImageViewLoader contentImgLoader;
    private ImageViewLoader profileImageLoader;

    /**
     * A single presenter is shared by both binding and sizing, so the same view handling is
     * applied to every model.
     */
    final CountersViewCarouselPresenter carouselPresenter = new CountersViewCarouselPresenter();

    public VideoCarouselView(Context context) {
        super(context);
        init();
    }

    public VideoCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoCarouselView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout becomes this view's child and the returned view is
        // this view itself, so the lookups below search its own children.
        View view = inflater.inflate(R.layout.videos_carousel_item, this, true);
        // No setter exists in this class, so each instance builds its own helper from the view's
        // context here.
        if (layoutHelper == null) {
            layoutHelper = new VideoLayoutHelper(getContext());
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

        // Progress views start hidden, and no method here shows them.
        frameLayoutProgress = (FrameLayout) view.findViewById(R.id.carousel_progress_container);
        frameLayoutProgress.setVisibility(View.GONE);
        progress = (ProgressBar) view.findViewById(R.id.carousel_progress);
        progress.setVisibility(View.GONE);
        // Kept for setViewPagerPadding, which resizes it on each resetViewSize call.
        container = (FrameLayout) view.findViewById(R.id.carousel_container);
    }

    /**
     * Changes content only. Padding, text sizes and profile image preparation come from
     * resetViewSize, which the caller runs separately.
     */
    @Override
    public void initViewWithModel(T model) {
        carouselPresenter.initContentImage(model, contentImgLoader, contentImg);
        carouselPresenter.loadProfileImageView(model, profileImageLoader, profileImageView);
        carouselPresenter.switchBanners(model, ccu, views, followers, layout_followers, layout_views, layout_ccu);
        StatusViewUtils.set(statusMark, model);
        carouselPresenter.setUpInfo(model, profile_name, broadcaster_category, broadcaster_name);
        carouselPresenter.setBannersText(model, ccu, views, followers);
        carouselPresenter.showCreationDateAndDuration(model, date_time);
    }

    /**
     * Recomputes sizes from the layout type current at the time of the call, so calling it again
     * after the layout type changes updates padding, image and text sizes.
     */
    @Override
    public void resetViewSize() {
        setViewPagerPadding();
        carouselPresenter.prepareProfileImageViewForVideo(profileImageView, layoutHelper);
        applyDimensions(layoutHelper.getProfileTitleCarouselTextSize(), layoutHelper.getProfileInfoCarouselTextSize());
    }

    /**
     * Same rule as the fragment: layout type C uses half the main margin plus the pager padding on
     * each side, and other types use the full main margin. It reads resources through this view's
     * own context.
     */
    private void setViewPagerPadding() {
        if (LayoutHelper.getLayoutType(getContext()) == LayoutHelper.LayoutType.C) {
            int mainMargin = getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
            int padding = LayoutHelper.calcPagerPadding(getContext());
            container.setPadding(padding + mainMargin, 0, padding + mainMargin, 0);
        } else {
            int mainMargin = getResources().getDimensionPixelSize(R.dimen.home_main_margin);
            container.setPadding(mainMargin, 0, mainMargin, 0);
        }
    }

    /**
     * Sizes are set in pixels. The title size goes to the broadcaster name, the name size to the
     * profile name and the category, one banner size goes to the status mark and all counters, and
     * the date gets its own size.
     */
    public void applyDimensions(int titleSize, int nameSize) {
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(getContext());
        int bannerSize = LayoutHelper.calcStatusTextSize(getContext(), type);
        int dateTimeSize = LayoutHelper.calcDateTimeTextSize(getContext(), type);
        broadcaster_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        profile_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        broadcaster_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        statusMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        date_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTimeSize);
        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
    }
}
