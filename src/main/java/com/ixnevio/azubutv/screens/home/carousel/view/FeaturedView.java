/*
 * Builds one carousel page for a channel by inflating the featured_item layout into itself, sizing
 * its text and profile image for the current layout type, and then filling text and images from a
 * ChannelDTO model. Every constructor ends in init, which caches the child views, hides the
 * progress layout and calls resetViewSize, so sizes are in place before any model arrives.
 * initViewWithModel ignores a null model; otherwise it fills the text first and then starts the
 * image loads. With layout type A, the background and game logo are hidden and never loaded.
 */
package com.ixnevio.azubutv.screens.home.carousel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.StatusViewUtils;

/**
 * Carousel item layout wrapper {@link com.ixnevio.azubutv.dto.ChannelDTO}
 */
public class FeaturedView<T extends ChannelDTO> extends FrameLayout implements CarouselView<T> {

    public static final String TAG = FeaturedView.class.getSimpleName();

    private TextView statusTv;
    private TextView followers;
    private TextView views;
    private TextView ccu;

    private View layout_followers;
    private View layout_views;
    private View layout_ccu;

    private TextView name;
    private TextView profile_name;
    private TextView broadcaster_category;
    private ImageView logoImg;
    private ImageViewLoader logoImgLoader;

    private ImageView bgImage;
    private ImageViewLoader bgImgLoader;

    private ImageView profileImageView;
    private ImageViewLoader profileImgLoader;

    private ImageView contentImageView;
    private ImageViewLoader contentImgLoader;

    private FrameLayout itemRootLayout;
    private int profileTextSize;
    private int profileTextSizeTitle;

    /**
     * Clicks on the inflated root only write a debug log line; nothing else reacts to them here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(FeaturedView.TAG, "HOME CAROUSEL ITEM CLICK: ");
        }
    };


    public FeaturedView(Context context) {
        super(context);
        init();
    }

    public FeaturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeaturedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FeaturedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.featured_item, this, true);

        FrameLayout item_progress_layout = (FrameLayout) v.findViewById(R.id.featured_progress);
        item_progress_layout.setVisibility(View.GONE);
        itemRootLayout = (FrameLayout) v.findViewById(R.id.featured_main_lay);
        followers = (TextView) v.findViewById(R.id.follower_counter_tv);
        views = (TextView) v.findViewById(R.id.view_counter_tv);
        ccu = (TextView) v.findViewById(R.id.live_view_counter_tv);

        layout_followers = v.findViewById(R.id.layout_follower_counter_tv);
        layout_views = v.findViewById(R.id.layout_view_counter_tv);
        layout_ccu = v.findViewById(R.id.layout_live_view_counter_tv);

        statusTv = (TextView) v.findViewById(R.id.status_banner_text);
        name = (TextView) v.findViewById(R.id.broadcaster_name);
        profile_name = (TextView) v.findViewById(R.id.broadcaster_profile_name);
        broadcaster_category = (TextView) v.findViewById(R.id.broadcaster_category);
        logoImg = (ImageView) v.findViewById(R.id.game_logo_img);
        bgImage = (ImageView) v.findViewById(R.id.featured_main_bg_img);
        profileImageView = (ImageView) v.findViewById(R.id.top_broadcast_profile_img);
        contentImageView = (ImageView) v.findViewById(R.id.broadcast_item_content_img);

        // The listener goes on the inflated child that init receives back from inflate, not
        // through a setOnClickListener call on the FeaturedView itself.
        v.setOnClickListener(onClickListener);
        resetViewSize();
    }

    @Override
    public void initViewWithModel(T m) {
        // A null model changes nothing, so a reused page keeps showing whatever it showed before.
        if (m != null) {
            initTextWithModel(m);
            initImagesWithModel(m);
        }
    }

    /**
     * Calculate and resize dimensions for each of layout part
     */
    @Override
    public void resetViewSize() {

        // Only layout type C gets horizontal padding, equal to the pager padding plus half of
        // home_main_margin on each side; for example, a 16px margin and 40px pager padding give
        // 48px left and right.
        if (LayoutHelper.getLayoutType(getContext()) == LayoutHelper.LayoutType.C) {
            final int homeHalfMainMargins = getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
            final int calcPagerPadding = LayoutHelper.calcPagerPadding(getContext()) + homeHalfMainMargins;
            itemRootLayout.setPadding(
                    calcPagerPadding,
                    0,
                    calcPagerPadding,
                    0);
        }

        LayoutHelper.LayoutType lt = LayoutHelper.getLayoutType(getContext());
        // The title name uses the profile size, while the category and channel title use the
        // smaller status size that is also fed to the banners.
        this.profileTextSizeTitle = LayoutHelper.calcProfileTextSize(getContext(), lt);
        this.profileTextSize = LayoutHelper.calcStatusTextSize(getContext(), lt);
        broadcaster_category.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSize);
        broadcaster_category.setTextColor(Color.WHITE);
        profile_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSize);
        profile_name.setTextColor(Color.GRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSizeTitle);

        final int profileImgSizePx = LayoutHelper.calcProfileImgSize(getContext(), lt);

        // The cast means the profile image's parent in featured_item must be a LinearLayout, or a
        // ClassCastException is thrown here during init.
        final LinearLayout.LayoutParams layoutParamsProfileImg = (LinearLayout.LayoutParams) profileImageView.getLayoutParams();
        layoutParamsProfileImg.width = profileImgSizePx;
        layoutParamsProfileImg.height = profileImgSizePx;
        // The image margin follows the status text size rather than the title size, so the image
        // stays in proportion to the lines beside it.
        final int profileImageMargin = LayoutHelper.calcProfileImageMarginByTextSize(profileTextSize);
        layoutParamsProfileImg.setMargins(profileImageMargin, profileImageMargin, profileImageMargin, profileImageMargin);

        // This visibility rule must match the type A check in initImagesWithModel, which skips
        // loading these two images.
        if (lt == LayoutHelper.LayoutType.A) {
            bgImage.setVisibility(GONE);
            logoImg.setVisibility(GONE);
        } else {
            bgImage.setVisibility(VISIBLE);
            logoImg.setVisibility(VISIBLE);
        }


        setBannersSize();
    }

    /**
     * Fill counters, category, channel title and user name from the model
     */
    private void initTextWithModel(T m) {
        // CountersViewCarouselPresenter gets both the counter text views and their containers, so
        // it can choose which counter blocks show for this model before setBannersText writes
        // their values below.
        CountersViewCarouselPresenter.switchBanners(m, ccu, views, followers, layout_followers, layout_views, layout_ccu);

        UserDTO userDTO = m.getUser();
        CategoryDTO category = m.getCategory();
        // A null category or title leaves the previous text in place rather than clearing it.
        if (category != null) {
            broadcaster_category.setText(category.getName());
        }
        if (m.getTitle() != null) {
            profile_name.setText(m.getTitle());
        }
        if (userDTO != null) {
            String playing = "";
            // With an empty suffix, the name shows the username and a trailing space, and setColor
            // applies white to that empty suffix.
            String fullText = userDTO.getUsername() + " " + playing;
            setColor(name, fullText, playing, Color.WHITE);
        }

        // StatusViewUtils chooses the live or offline banner from the model.
        StatusViewUtils.setLiveNowOrOffline(statusTv, m);

        CountersViewCarouselPresenter.setBannersText(m, ccu, views, followers);
    }


    private void setBannersSize() {
        // Sizes come from the Container's shared context rather than this view's own, but they use
        // the same status size formula as resetViewSize.
        Context context = Container.getInstance().getContext();
        LayoutHelper.LayoutType lt = LayoutHelper.getLayoutType(context);
        int textSize = LayoutHelper.calcStatusTextSize(context, lt);
        statusTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Make color subtext in text view
     */
    private void setColor(TextView tv, String fulltext, String subtext, int color) {
        tv.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) tv.getText();
        // subtext must occur in fulltext; otherwise indexOf returns -1 and setSpan is given an
        // invalid start.
        int i = fulltext.indexOf(subtext);
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Load all images in this view (broadcaster img, content img, bg img and game logo img)
     */
    private void initImagesWithModel(ChannelDTO m) {
        LayoutHelper.LayoutType lt = LayoutHelper.getLayoutType(getContext());

        // Type A skips the background and logo loads, matching the views that resetViewSize hides.
        if (lt != LayoutHelper.LayoutType.A) {
            CategoryDTO category = m.getCategory();
            if (category != null) {
                // A new loader is made on each bind, replacing the previous reference; a null
                // category leaves the old background and logo loaders and images as they were.
                bgImgLoader = new ImageViewLoader(bgImage);
                bgImgLoader.loadImage(category.getMobileBackgroundPath());

                logoImgLoader = new ImageViewLoader(logoImg, true);
                logoImgLoader.loadImage(category.getMobileLogoPath());
            }
        }

        // The profile and content images load for every layout type, using the user's small photo
        // and the channel thumbnail.
        profileImgLoader = new ImageViewLoader(profileImageView);
        profileImgLoader.loadImage(UserDTO.extractPhotoSmall(m.getUser()));

        contentImgLoader = new ImageViewLoader(contentImageView);
        contentImgLoader.loadImage(m.getThumbnailPath());
    }
}
