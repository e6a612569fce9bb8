/*
 * Shows one channel as a card in a featured carousel. The static factory puts the ChannelDTO into
 * the arguments bundle, onCreate reads it back into model, and onCreateView inflates the card and
 * fills it only when model is set. The layout type from LayoutHelper decides the padding, the text
 * sizes and whether category images appear. initText must run before initImage, because it sets
 * profileTextSize, which initImage uses for the profile image margin. A tap on the card passes
 * model to the listener given through setItemClickListener.
 */
package com.ixnevio.azubutv.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.StatusViewUtils;

public class FeaturedChannelFragment extends Fragment {
    private final static String TAG = FeaturedChannelFragment.class.getSimpleName();
    private static final String BUNDLE_KEY_IMAGE_RESOURCE_ID = "bundle_key_image_resource_id";
    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private ImageViewLoader bgImgLoader;
    private ImageViewLoader contentImgLoader;
    private ImageViewLoader logoImgLoader;
    private ImageViewLoader profileImgLoader;
    /**
     * Pixel sizes computed in initText; they stay 0 until initText runs, and profileTextSize also
     * sets the profile image margin in initImage.
     */
    int profileTextSizeTitle;
    int profileTextSize;

    private ChannelDTO model;
    private FrameLayout itemRootlayout;
    private ItemClickListener<ChannelDTO> itemClickListener;
    private TextView statusTv;
    private TextView followers;
    private TextView views;
    private TextView ccu;
    private View layout_ccu;
    private View layout_views;
    private View layout_followers;

    public FeaturedChannelFragment() {

    }

    /**
     * The model goes into the fragment's arguments under the key "test", which initArguments reads
     * back, so the channel is restored when the system recreates the fragment.
     */
    public static FeaturedChannelFragment instantiateWithArgs(Context context, ChannelDTO model) {
        FeaturedChannelFragment fragment = (FeaturedChannelFragment) Fragment.instantiate(context, FeaturedChannelFragment.class.getName());
        Bundle args = new Bundle();
        args.putSerializable("test", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets model before onCreateView needs it to build the card.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.featured_item, container, false);
        initViews(view);
        return view;
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, for example when the empty constructor is used without the
            // factory, model stays null and initViews leaves only the progress frame visible.
            model = (ChannelDTO) arguments.getSerializable("test");
        }
    }

    private void initViews(View view) {
        Context ctx = Container.getInstance().getContext();
        // Without a model nothing is bound and no click listener is attached, so onClick can never
        // see a null model.
        if (model != null) {
            FrameLayout progress = (FrameLayout) view.findViewById(R.id.featured_progress);
            progress.setVisibility(View.GONE);

            // Only layout type C gets side padding: half of home_main_margin plus the pager
            // padding, on both sides. If home_main_margin is 20px and the pager padding is 30px,
            // each side gets 40px.
            if (LayoutHelper.getLayoutType(ctx) == LayoutHelper.LayoutType.C) {
                itemRootlayout = (FrameLayout) view.findViewById(R.id.featured_main_lay);
                int mainMargin = ctx.getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
                int padding = LayoutHelper.calcPagerPadding(ctx);
                itemRootlayout.setPadding(padding + mainMargin, 0, padding + mainMargin, 0);
            }
            // These fields must be assigned before initText, because setBannersSize and
            // setBannersText use them.
            followers = (TextView) view.findViewById(R.id.follower_counter_tv);
            views = (TextView) view.findViewById(R.id.view_counter_tv);
            ccu = (TextView) view.findViewById(R.id.live_view_counter_tv);

            layout_followers = view.findViewById(R.id.layout_follower_counter_tv);
            layout_views = view.findViewById(R.id.layout_view_counter_tv);
            layout_ccu = view.findViewById(R.id.layout_live_view_counter_tv);

            statusTv = (TextView) view.findViewById(R.id.status_banner_text);

            CountersViewCarouselPresenter.switchBanners(model,ccu,views,followers,layout_followers,layout_views,layout_ccu);
            initText(view);

            initImage(view);
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each label is set only when its source (category, title or user) is non-null; otherwise it
     * keeps the text from the layout.
     */
    private void initText(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.broadcaster_name);
        TextView nicknameTv = (TextView) view.findViewById(R.id.broadcaster_profile_name);
        TextView categoryTv = (TextView) view.findViewById(R.id.broadcaster_category);

        Context ctx = Container.getInstance().getContext();
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);
        profileTextSizeTitle = LayoutHelper.calcProfileTextSize(ctx,type);
        profileTextSize = LayoutHelper.calcStatusTextSize(ctx,type);

        UserDTO user = model.getUser();
        CategoryDTO category = model.getCategory();

        if(category!=null){
            categoryTv.setText(category.getName());
            // COMPLEX_UNIT_PX means the computed size is taken as raw pixels, not scaled sp.
            categoryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSize);
            categoryTv.setTextColor(Color.WHITE);
        }

        if(model.getTitle()!=null){
            nicknameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSize);
            nicknameTv.setText(model.getTitle());
            nicknameTv.setTextColor(Color.GRAY);
        }

        if (user != null) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTextSizeTitle);
            String streamStatus = "";
            String nameToDisplay = user.getUsername() + " " + streamStatus;
            setColor(titleTv, nameToDisplay, streamStatus, Color.WHITE);
        }

        // This relies on statusTv and the three counter views having been found in initViews.
        setBannersSize();
        StatusViewUtils.setLiveNowOrOffline(statusTv,model);
        CountersViewCarouselPresenter.setBannersText(model,ccu,views,followers);
    }

    /**
     * The status banner and all three counters share one pixel size, taken from the status text
     * size for the current layout type.
     */
    private void setBannersSize() {
        Context ctx = Container.getInstance().getContext();
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);
        int bannerTextSize = LayoutHelper.calcStatusTextSize(ctx,type);
        statusTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerTextSize);
        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerTextSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerTextSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerTextSize);
    }

    // set text and give the first occurrence of coloredText within it that color
    private void setColor (TextView textviewToUpdate, String text, String coloredText, int color) {

        // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next line
        // holds.
        textviewToUpdate.setText (text, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) textviewToUpdate.getText();
        // The caller must pass a coloredText that occurs in text; otherwise indexOf returns -1 and
        // setSpan gets a negative start.
        int start = text.indexOf(coloredText);
        spannable.setSpan(new ForegroundColorSpan(color), start, start + coloredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void initImage(View view) {
        Context ctx = Container.getInstance().getContext();
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);

        ImageView logoImg = (ImageView) view.findViewById(R.id.game_logo_img);
        ImageView bgImage = (ImageView) view.findViewById(R.id.featured_main_bg_img);

        // Layout A hides the category background and logo. In the other layouts they are shown,
        // but images load only when a category exists.
        if (type == LayoutHelper.LayoutType.A) {
            bgImage.setVisibility(View.GONE);
            logoImg.setVisibility(View.GONE);
        } else {
            bgImage.setVisibility(View.VISIBLE);
            logoImg.setVisibility(View.VISIBLE);

            CategoryDTO category = model.getCategory();
            if (category != null) {
                bgImgLoader = new ImageViewLoader(bgImage);
                bgImgLoader.loadImage(category.getMobileBackgroundPath());
                logoImgLoader = new ImageViewLoader(logoImg, true);
                logoImgLoader.loadImage(category.getMobileLogoPath());
            }
        }
        ImageView profileImageView = (ImageView) view.findViewById(R.id.top_broadcast_profile_img);
        int imgSize = LayoutHelper.calcProfileImgSize(ctx, type);
        // The cast requires the profile image's parent to be a LinearLayout. The params are
        // changed in place without setLayoutParams, which works because the freshly inflated view
        // has not been laid out yet.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) profileImageView.getLayoutParams();
        lp.width = imgSize;
        lp.height = imgSize;

        // The margin is derived from profileTextSize, which is why initText must run first.
        int margin = LayoutHelper.calcProfileImageMarginByTextSize(profileTextSize);
        lp.setMargins(margin,margin,margin,margin);


        profileImgLoader = new ImageViewLoader(profileImageView);
        profileImgLoader.loadImage(UserDTO.extractPhotoSmall(model.getUser()));

        ImageView contentImageView = (ImageView) view.findViewById(R.id.broadcast_item_content_img);
        contentImgLoader = new ImageViewLoader(contentImageView);
        contentImgLoader.loadImage(model.getThumbnailPath());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "HOME CAROUSEL ITEM CLICK: " + model.getTitle());
            // itemClickListener must be set before the user can tap the card.
            itemClickListener.onItemClick(model);
        }
    };

    /**
     * The listener is an ordinary field, not an argument, so a recreated fragment has none until
     * this is called again.
     */
    public void setItemClickListener(ItemClickListener<ChannelDTO> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
