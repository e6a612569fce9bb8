/*
 * Renders one list cell for a live stream, a recorded video or an offline channel from a
 * VideoListItemModel, choosing which name, title, category, date and counter views to show by the
 * model's label. The view does not receive models directly: registerWith subscribes to a
 * ListItemNotifier's event bus, setIndex picks a position, and refreshModel pulls the model at
 * that position and rebinds only when it differs from the current one. Each bind calls clear
 * first, so text or visibility left over from a previous item does not carry into a reused cell.
 * recycle unsubscribes and clears, after which the view stays blank until it is registered again.
 */
package com.ixnevio.azubutv.screens.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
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
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListItemNotifier;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemView;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;
import com.ixnevio.azubutv.utils.Tools;

/**
 * List item view.
 *
 * Use two different constructors: one for dynamic preview configuration, another - fixed.
 */
public class VideoListItemView extends FrameLayout implements ListItemView<VideoListItemModel> {
    /**
     * One id for the whole class, created once when the class is loaded and shared by every
     * instance.
     */
    public static final int RV_TYPE_ID = Constants.createUniqueId();

    // if height is not 0, use ratio to calculate width
    private int height = 0;
    /**
     * Width-to-height factor; with height 180 and ratio 1.7777778 the container becomes 180 *
     * 1.7777778 = 320.000004, rounded to 320 pixels wide.
     */
    private double ratio = 0;

    /**
     * Chooses the large or small profile photo URL; it is only read while binding, so it must be
     * set before the model arrives to affect the shown photo.
     */
    private boolean usePhotoLarge;

    private LinearLayout containerLayout;
    private ImageView thumbnail;
    private ImageViewLoader thumbnailImgLoader;
    private ImageView userPhoto;
    private ImageViewLoader userPhotoLoader;
    private TextView broadcasterName;
    private TextView broadcasterProfileName;
    private TextView gameCategory;
    private TextView followers;
    private TextView views;
    private TextView ccu; //Concurrent Channel Users
    /**
     * Wrapper layouts whose visibility switchBanners toggles together with the matching counter
     * text views.
     */
    private View layout_ccu;
    private View layout_followers;
    private View layout_views;
    private TextView date_time;
    private TextView statusMark;

    /**
     * Source of models; non-null only between register and unregister, and refreshModel does
     * nothing while it is null.
     */
    private ListItemNotifier<? extends VideoListItemModel> listItemNotifier;
    /**
     * Position in the notifier whose model this cell shows.
     */
    private int index;

    private ItemClickListener<VideoListItemModel> listener;
    /**
     * Currently bound model, or null after clear; the click handler forwards whatever is held here
     * at the moment of the tap.
     */
    private VideoListItemModel item;
    //use helper class to make date/time text
    final CountersViewCarouselPresenter carouselPresenter = new CountersViewCarouselPresenter();

    /**
     * These four constructors leave height at 0, so init skips the fixed sizing and the layout
     * file decides the cell size.
     */
    public VideoListItemView(Context context) {
        super(context);
        init();
    }

    public VideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Dynamic sized item.
     * @param dynamicHeight height value used to calculate item width (ratio in {@code ratioWH}).
     * @param ratioWH ratio width x height. For 16:9 use 1.7777778.
     */
    public VideoListItemView(Context context, int dynamicHeight, double ratioWH) {
        super(context);
        // height and ratio must be stored before init runs, because init checks height to decide
        // whether to resize the container.
        height = dynamicHeight;
        ratio = ratioWH;
        init();
    }

    /**
     * Inflates the item layout into this view, caches its child views, wires the click handler,
     * and applies fixed sizing when a height was given.
     */
    private void init() {
        final LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true the layout's children are added to this FrameLayout and this view
        // itself is returned, so the lookups below search this cell's own tree.
        View view = inflater.inflate(R.layout.video_item, this, true);

        broadcasterName = (TextView) view.findViewById(R.id.broadcaster_name);
        broadcasterProfileName = (TextView) view.findViewById(R.id.broadcaster_profile_name);
        gameCategory = (TextView) view.findViewById(R.id.broadcaster_category);
        date_time = (TextView) view.findViewById(R.id.date_time);
        statusMark = (TextView) view.findViewById(R.id.status_banner_text);

        thumbnail = (ImageView) view.findViewById(R.id.broadcast_item_content_img);
        // Each image view gets its own loader, which setModel and clear drive.
        thumbnailImgLoader = new ImageViewLoader(thumbnail);
        userPhoto = (ImageView) view.findViewById(R.id.top_broadcast_profile_img);
        userPhotoLoader = new ImageViewLoader(userPhoto);
        followers = (TextView) view.findViewById(R.id.follower_counter_tv);
        views = (TextView) view.findViewById(R.id.view_counter_tv);
        ccu = (TextView) view.findViewById(R.id.live_view_counter_tv);
        layout_followers = view.findViewById(R.id.layout_follower_counter_tv);
        layout_views = view.findViewById(R.id.layout_view_counter_tv);
        layout_ccu = view.findViewById(R.id.layout_live_view_counter_tv);

        containerLayout = (LinearLayout) view.findViewById(R.id.broadcast_container);

        // The handler reads item when tapped, not when created, so it sends the model bound at
        // that moment, which is null if nothing is bound.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        if (height != 0) {
            applyHeightDimension();
        }
    }

    public void setUsePhotoLarge(boolean flag) {
        this.usePhotoLarge = flag;
    }

    /**
     * Calculates and applies dims depending on specified "height".
     */
    private void applyHeightDimension() {
        // The cast needs the container's parent to supply FrameLayout.LayoutParams; the params are
        // edited and set back so the new size takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // round width
        params.width = (int) (Math.round(height * ratio));
        params.height = height;

        containerLayout.setLayoutParams(params);
    }

    /**
     * Setup text view parameters.
     */
    public void applyDimensions(int titleSize, int profileSize, int bannerSize) {
        // All sizes are raw pixels; the date/time size is not a parameter but computed by
        // LayoutHelper from the layout type of the app-wide context.
        Container container = Container.getInstance();
        Context context = container.getContext();
        LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(context);

        int dateTimeSize = LayoutHelper.calcDateTimeTextSize(context, layoutType);
        date_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTimeSize);

        broadcasterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // profileSize covers both the profile line and the category, while bannerSize covers the
        // status mark and all three counters.
        broadcasterProfileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileSize);
        gameCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileSize);
        statusMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);
        ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannerSize);

    }


    /**
     * Set this item model to show.
     * When null set, clears all thumbs/labels.
     * @param item item to set.
     */
    private void setModel(VideoListItemModel item) {
        // clear resets item to null, so the new model must be assigned after it, not before.
        clear();
        this.item = item;

        if(item == null) {
            // A null model leaves every label empty and shows the placeholder thumbnail.
            thumbnailImgLoader.clearAndSetDummy();
        } else {
            // Top text zone
            UserDTO user = item.getUser();

            // Fills name, title, category and date according to the label; the counters set below
            // depend on the same label.
            setBottomLine(item, broadcasterName, broadcasterProfileName, gameCategory, date_time);

            // bottom line: like icon and num of subscribers
            followers.setText(Tools.format(item.getFollowersCount()));
            // The follower count above is written for every label, even VOD, where this call then
            // hides it.
            switchBanners(item);
            setBannersText(item);
            // clear hid the status mark, so it is shown again here before StatusViewUtils fills it
            // from the model.
            statusMark.setVisibility(View.VISIBLE);
            StatusViewUtils.set(statusMark, item);

            // thumbnail
            thumbnailImgLoader.loadImage(item.getThumbnailPath());

            // get profile
            UserProfileDTO profile = user != null ? user.getProfile() : null;
            // No profile photo is loaded when the model has no user or the user has no profile;
            // clear has already emptied the previous one.
            if (profile != null) {
                // user photo
                userPhotoLoader.loadImage(usePhotoLarge ? profile.getUrlPhotoLarge() : profile.getUrlPhotoSmall());
            }
        }
    }

    /**
     * Each branch does nothing when the model has no user, leaving the fields as clear left them.
     * LIVE and VOD put the username in name, the title in gray in profileName (hidden when empty)
     * and the category in white in category; VOD also shows creation date and duration. OFFLINE
     * puts the category in gray into profileName and hides category.
     */
    private void setBottomLine(VideoListItemModel item, TextView name, TextView profileName,
                               TextView category, TextView date_time){
        Context context = Container.getInstance().getContext();
        String titleText = item.getTitle();

        if (item.getLabel().equals(VideoListItemModel.Label.LIVE)) {
            UserDTO user = item.getUser();
            if(user != null) {
                name.setText(user.getUsername());
                if(titleText != null && !titleText.isEmpty()){
                    profileName.setText(titleText);
                    profileName.setTextColor(ContextCompat.getColor(getContext(), R.color.ixnevio_gray));
                } else {
                    profileName.setVisibility(GONE);
                }
                StringBuilder sb_name = new StringBuilder();
                CategoryDTO categoryName = item.getCategory();
                // A missing category leaves the builder empty, so an empty string is written.
                if(categoryName != null){sb_name.append(categoryName.getName());}
                setColor(category, sb_name.toString(), sb_name.toString(), Color.WHITE);
            }
        } else if (item.getLabel().equals(VideoListItemModel.Label.VOD)) {
            UserDTO user = item.getUser();
            if(user != null) {
                date_time.setVisibility(VISIBLE);
                // Assumes VOD models are VideoDTO instances; any other VOD model fails this cast.
                carouselPresenter.showCreationDateAndDuration((VideoDTO)item, date_time);
                name.setText(user.getUsername());
                if(titleText != null && !titleText.isEmpty()){
                    profileName.setText(item.getTitle());
                    profileName.setTextColor(ContextCompat.getColor(getContext(), R.color.ixnevio_gray));
                } else {
                    profileName.setVisibility(GONE);
                }
                StringBuilder sb = new StringBuilder();
                CategoryDTO categoryName = item.getCategory();
                if(categoryName != null){sb.append(categoryName.getName());}
                setColor(category, sb.toString(), sb.toString(), Color.WHITE);
            }
        } else if (item.getLabel().equals(VideoListItemModel.Label.OFFLINE)) {
            UserDTO user = item.getUser();
            if(user != null) {
                name.setText(user.getUsername());
                StringBuilder sb = new StringBuilder();
                CategoryDTO categoryName = item.getCategory();
                if(categoryName != null){sb.append(categoryName.getName());}
                // For offline channels the category takes the title's place in profileName, since
                // no title is shown.
                setColor(profileName, sb.toString(), sb.toString(), ContextCompat.getColor(getContext(), R.color.ixnevio_gray));
                category.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets fulltext as spannable text and colors the range where subtext first occurs. Every
     * caller passes the same string twice, so indexOf returns 0 and the whole text is colored,
     * e.g. "Chess" gets one span over 0..5.
     */
    private void setColor(TextView view, String fulltext, String subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable)view.getText();
        int i = fulltext.indexOf(subtext);
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Fills the counter that switchBanners leaves visible for the label: live viewers for LIVE,
     * video views for VOD, and the model's VOD view count for OFFLINE.
     */
    private void setBannersText(VideoListItemModel item) {
        switch (item.getLabel()){
            case LIVE:
                ccu.setText(Tools.format(item.getViewCount()));
                break;
            case VOD:
                views.setText(Tools.format(item.getViewCount()));
                break;
            case OFFLINE:
                views.setText(Tools.format(item.getVodsViewCount()));
                break;
        }
    }

    /**
     * Each case sets both the text view and its wrapper layout: LIVE shows followers and live
     * viewers, VOD shows only views, OFFLINE shows followers and views.
     */
    private void switchBanners(VideoListItemModel item){
        switch (item.getLabel()){
            case LIVE:
                followers.setVisibility(VISIBLE);
                ccu.setVisibility(VISIBLE);
                views.setVisibility(GONE);
                layout_ccu.setVisibility(VISIBLE);
                layout_followers.setVisibility(VISIBLE);
                layout_views.setVisibility(GONE);
                break;
            case VOD:
                followers.setVisibility(GONE);
                ccu.setVisibility(GONE);
                views.setVisibility(VISIBLE);
                layout_followers.setVisibility(GONE);
                layout_ccu.setVisibility(GONE);
                layout_views.setVisibility(VISIBLE);
                break;
            case OFFLINE:
                followers.setVisibility(VISIBLE);
                ccu.setVisibility(GONE);
                views.setVisibility(VISIBLE);
                layout_followers.setVisibility(VISIBLE);
                layout_ccu.setVisibility(GONE);
                layout_views.setVisibility(VISIBLE);
                break;
            default:break;
        }
    }

    /**
     * Undoes everything setModel and setBottomLine may change: texts emptied, date and status
     * hidden, and profile and category shown again because setBottomLine can hide them for a
     * previous item.
     */
    private void clear() {
        item = null;
        broadcasterName.setText("");
        broadcasterProfileName.setText("");
        gameCategory.setText("");
        followers.setText("");
        ccu.setText("");
        views.setText("");
        date_time.setText("");
        date_time.setVisibility(GONE);
        broadcasterProfileName.setVisibility(VISIBLE);
        gameCategory.setVisibility(VISIBLE);
        statusMark.setVisibility(GONE);
        thumbnailImgLoader.clear();
        userPhotoLoader.clear();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        refreshModel();
    }

    @Override
    public void registerWith(ListItemNotifier<? extends VideoListItemModel> listItemNotifier) {
        // Registering again with the same notifier does nothing, so there is no second bus
        // subscription and no extra bind.
        if(this.listItemNotifier != listItemNotifier) {
            register(listItemNotifier);
            refreshModel();
        }
    }

    @Override
    public void recycle() {
        unregister();
        clear();
    }

    public void setItemClickListener(ItemClickListener<VideoListItemModel> listener) {
        this.listener = listener;
    }


    // @eventbus event processing.
    private final Object eventListener = new EventListener();

    // A public class, so the bus may call its method.
    public class EventListener {
        @SuppressWarnings("unused")
        public void onEvent(DataChangedEvent event) {
            // Any DataChangedEvent on the notifier's bus lands here, but refreshModel only redraws
            // when the model at this cell's index changed.
            refreshModel();
        }
    }

    private void refreshModel() {
        if(listItemNotifier != null) {
            // The bind is skipped when Tools.equalsNullEnabled reports the new model matches the
            // current item, so unchanged cells do not reload their images.
            VideoListItemModel itemNew = listItemNotifier.get(index);
            if (!Tools.equalsNullEnabled(item, itemNew)) {
                setModel(itemNew);
            }
        }
    }

    private void unregister() {
        if(listItemNotifier != null) {
            // The bus subscription is dropped before the reference, so the listener is not left
            // registered on a notifier this view no longer tracks.
            listItemNotifier.getEventBus().unregister(eventListener);
            listItemNotifier = null;
        }
    }

    private void register(ListItemNotifier<? extends VideoListItemModel> notifier) {
        // Unregistering first keeps the view subscribed to at most one notifier's bus at a time.
        unregister();
        listItemNotifier = notifier;
        listItemNotifier.getEventBus().register(eventListener);
    }
}
