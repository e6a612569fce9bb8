/*
 * Builds the home screen: a featured carousel with a paged image strip, indicator dots and a faded
 * background image, followed by top games, followed channels and broadcasting channels lists, each
 * capped and ending in a see-more link tile. A main-thread handler drives the carousel: a
 * self-reposting runnable advances the pager, touches stop it and release restarts it, and every
 * page change loads a background image that a second runnable copies into the image switcher. The
 * followed section is shown only for a signed-in user with at least one followed channel, and is
 * re-checked on auth and data-change events from two event buses registered in init and released
 * in onDestroy. Section labels and link tiles navigate through the activity's
 * NavigationController.
 */
package com.ixnevio.azubutv.screens.home;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixnevio.azubutv.NavigationActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.auth.AuthStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.navigation.Screen;
import com.ixnevio.azubutv.screens.accessory.layouthelper.BaseActivityLayoutHelper;
import com.ixnevio.azubutv.screens.accessory.layouthelper.CommonLayoutHelper;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;
import com.ixnevio.azubutv.screens.home.carousel.FeaturedListController;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.PagerIndicator;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBarFactory;
import com.ixnevio.azubutv.widgets.decorators.LinearItemDecorator;

public class HomeFragment extends IxnevioFragment implements View.OnClickListener {
    
    protected final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Milliseconds between a background load request and the copy of the loaded drawable into the
     * image switcher.
     */
    private static final int IMAGE_SWITCHER_DELAY = 1000;

    /**
     * Milliseconds between automatic carousel page advances.
     */
    private static final int DELAY_TIME_DEFAULT = 6000;

    /**
     * Used for the first advance after a touch ends; startCarouselAutoRotate consumes it once and
     * then falls back to the default.
     */
    private static final int DELAY_TIME_AFTER_USER_INTERACTION = 4000;

    private boolean log = true;

    private CommonLayoutHelper layoutHelper;

    private NavigationController navigationController;

    // GAMES/CHANNELS
    private TextView gamesLabel;

    private RecyclerView gamesRecycleView;

    private HorizontalEndlessListView gameList;

    private TextView channelsLabel;

    private RecyclerView channelsRecycleView;

    private HorizontalEndlessListView channelList;

 // FOLLOWED CHANNELS
    private AuthManager authManager = Container.getInstance().getBackend().getAuthManager();

    private TextView followingLabel;

    private View followedChannelsLayout;

    private RecyclerView followedChannelsRecyclerView;

    private HorizontalEndlessListView followedChannelsList;

    /**
     * Connector for the followed channels list; its item count decides the section's visibility
     * and its event bus delivers DataChangedEvent to this fragment.
     */
    PagedDataSourceConnector<? extends VideoListItemModel> followedChannelsListService;

    /**
     * Carousel
     */
    private RelativeLayout carouselLayout;

    private ImageSwitcher imageSwitcher;

    private LinearLayout indicatorLay;

    private FeaturedListController featuredListController;

    private PagerIndicator pagerIndicator;

    /**
     * Number of indicator dots, fixed in initViewPager to one less than the list item cap.
     */
    private int featuredListRealSize;

    /**
     * Last selected pager position; the pager advances from it and it is mapped through
     * getPageIndex before picking a dot or a background.
     */
    private int position;

    private ViewPager pager;

    private ImageViewLoader imageViewLoader;

    /**
     * Off-screen view the loader draws the background into; switchImage copies its drawable into
     * the image switcher.
     */
    private ImageView image;

    /**
     * Cap on the items each home list shows; with 6 the carousel gets 5 indicator dots.
     */
    private final int LIST_REAL_ITEM_LIMIT = 6;

    /**
     * Set by touchListener while a finger is on the pager; runnablePagerSwitcher checks it.
     */
    private boolean userInteraction;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay for the next posted advance; reset to the default right after each post.
     */
    private int delayTime = DELAY_TIME_DEFAULT;

    /**
     * Reposts itself after every advance, so one post keeps the carousel turning until the
     * callbacks are removed.
     */
    private Runnable runnablePagerSwitcher = new Runnable() {
        @Override
        public void run() {
            // A touch in progress ends the chain here; touchListener posts it again on ACTION_UP
            // or ACTION_CANCEL.
            if (userInteraction) {
                stopCarouselAutoRotate();
                delayTime = DELAY_TIME_AFTER_USER_INTERACTION;
            } else {
                if (pager != null) {
                    // Moving from position 3 to 4 scrolls smoothly to the next page;
                    // onPageSelected then stores the new position and loads its background.
                    position += 1;
                    pager.setCurrentItem(position, true);
                }
                // Reposted even when the pager is not yet set, so rotation continues once it
                // exists.
                handler.postDelayed(runnablePagerSwitcher, delayTime);
            }
        }
    };
    private final Runnable runnableImageSwitcher = new Runnable() {
        @Override
        public void run() {
            switchImage();
        }
    };

    /**
     * Listeners
     */
    private ItemClickListener<ChannelDTO> carouselClickListener = new ItemClickListener<ChannelDTO>() {
        @Override
        public void onItemClick(ChannelDTO item) {
            if (null != navigationController) {
                navigationController.navigateToChannel(item);
            }
        }
    };

    /**
     * Any action other than ACTION_UP or ACTION_CANCEL counts as interaction, including DOWN and
     * MOVE. Only ACTION_UP and ACTION_CANCEL restart rotation.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // user is not interacting with list
                userInteraction = false;
                startCarouselAutoRotate();
                if (log)
                    Log.d(TAG, "userInteraction = " + userInteraction);
            } else {
                // user is interacting with list
                userInteraction = true;
                stopCarouselAutoRotate();
                delayTime = DELAY_TIME_AFTER_USER_INTERACTION;
                if (log)
                    Log.d(TAG, "userInteraction = " + userInteraction);
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    };
    
    /**
     * Common actions
     */
    
    private IxnevioActionBar actionBar;

    public IxnevioActionBarFactory actionBarFactory;

    private ActionBarCastButtonView actionBarCastButton;

    private ViewGroup contentLayout;

    private View channelsLayout;

    private View bottomLogoLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((IxnevioTvActivity) getActivity()).screenCode = "Home";
        Container.getInstance().getPrefManager()
                .setLastScreen(((IxnevioTvActivity) getActivity()).screenCode);
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        init(view, savedInstanceState);

        return view;
    }

    private void init(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        layoutHelper = new BaseActivityLayoutHelper(activity, null);

        // New Actionbar
        actionBar = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
        actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());
        actionBarFactory = new IxnevioActionBarFactory(actionBar);

        contentLayout = (ViewGroup) view.findViewById(R.id.home_content);
        gamesLabel = (TextView) view.findViewById(R.id.games_tv);
        followingLabel = (TextView) view.findViewById(R.id.following_tv);
        channelsLabel = (TextView) view.findViewById(R.id.broadcast_tv);
        // Appends " >" to each section label to mark it as a link.
        addArow();
        LayoutHelper.calcTextSectionSize(activity);
        int margin = layoutHelper.getLeftRightMargins();
        LayoutHelper.applyPaddingLeft(gamesLabel, margin);
        LayoutHelper.applyPaddingLeft(followingLabel, margin);
        LayoutHelper.applyPaddingLeft(channelsLabel, margin);
        // All three labels share onClick, which dispatches on the view id.
        gamesLabel.setOnClickListener(this);
        followingLabel.setOnClickListener(this);
        channelsLabel.setOnClickListener(this);

        carouselLayout = (RelativeLayout) view.findViewById(R.id.home_featured_rel_lay);
        gamesRecycleView = (RecyclerView) view.findViewById(R.id.top_games_recycler_view);

        followedChannelsLayout = view.findViewById(R.id.home_followed_channels_layout);
        followedChannelsRecyclerView = (RecyclerView) followedChannelsLayout
                .findViewById(R.id.followed_channels_recycler_view);

        channelsLayout = view.findViewById(R.id.home_channels_layout);
        channelsRecycleView = (RecyclerView) channelsLayout
                .findViewById(R.id.top_broadcast_recycler_view);

        bottomLogoLayout = view.findViewById(R.id.logo_holder);

        // Init action bar
        initActionBar();

        // Init carousel
        initCarousel(carouselLayout, savedInstanceState);

        // Init games list
        initGameList(gamesRecycleView);

        // The followed list must be created before the visibility switcher, which reads its
        // connector's item count.
        initFollowedChannelsList(followedChannelsRecyclerView);

        initWbChannelList(channelsRecycleView);

        initFollowedChannelsVisibilitySwitcher();

    }

    private void addArow() {
        followingLabel.setText(getResources().getString(R.string.following_str).concat(" >"));
        gamesLabel.setText(getResources().getString(R.string.top_games_str).concat(" >"));
        channelsLabel.setText(getResources().getString(R.string.whos_broadcasting_str).concat(" >"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof NavigationActivity) {
            // Stays null for other activities, in which case label clicks do nothing.
            navigationController = ((NavigationActivity) getActivity()).getNavigationController();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks while paused or without a controller are ignored.
        if (!paused && null != navigationController) {
            switch (v.getId()) {
                case R.id.games_tv:
                    navigationController.navigateTo(Screen.GAMES);
                    break;
                case R.id.broadcast_tv:
                    navigateToWbChannelsList();
                    break;
                case R.id.following_tv:
                    navigateToFollowedChannelsList();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation and the layout animation are started on each resume; onPause removes the
        // pending rotation callbacks.
        startCarouselAutoRotate();
        scheduleEnableAnimation();
    }

    @Override
    public void onPause() {
        // Pending pager and image callbacks are removed before the fragment pauses, so no page
        // advances while it is off screen.
        stopCarouselAutoRotate();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new loader bound to the off-screen image is made on each start; the background of the
        // current page is requested and, when a URL exists, the image's current drawable is shown
        // at once.
        imageViewLoader = new ImageViewLoader(image, 0);
        featuredListController.onStart();
        String url = featuredListController.getBgImage(
                featuredListController.getAdapter().getPageIndex(position));
        if (url != null) {
            imageViewLoader.loadImage(url);
            if (image != null) {
                imageSwitcher.setImageDrawable(image.getDrawable());
            }
        }
    }

    @Override
    public void onStop() {
        featuredListController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Controller teardown is skipped if the carousel was never built.
        if (featuredListController != null) {
            featuredListController.onDestroy();
        }
        // Both event buses are released here, pairing the registrations made during init.
        recycleFollowedChannelsVisibilitySwitcher();
        super.onDestroy();
    }

    private void initGameList(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();

        // The recycler is sized to one game tile's height.
        int h = LayoutHelper.calcTopGameTileHeight(context);
        LayoutHelper.applyHeight(recyclerView, h);

        int innerMargin = LayoutHelper.calcTopGameTileMargin(context);
        // Outer margins match the labels' left padding; the inner margin separates tiles.
        recyclerView.addItemDecoration(
                new LinearItemDecorator(layoutHelper.getLeftRightMargins(), innerMargin));

        gameList = new HorizontalEndlessListView(recyclerView, getEventBus(), null);
        // Content items come first; the see-more tile added next is placed after them.
        gameList.setContentAdapter(createGamesContentAdapter());

        EmptyTileLinkAdapter linkTile = new EmptyTileLinkAdapter(R.string.see_more_games_str,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationController.navigateTo(Screen.GAMES);
                    }
                });
        gameList.addLast(linkTile);
    }

    private ListAdapter<CategoryDTO> createGamesContentAdapter() {
        PagedDataSourceConnector<? extends CategoryDTO> api = Container.getInstance().getBackend()
                .getServices().getCategoryLists().getCategoryTop();

        ListItemViewCreators.HomeGame viewCreator = new ListItemViewCreators.HomeGame(
                new ItemClickListener<CategoryDTO>() {
                    @Override
                    public void onItemClick(CategoryDTO item) {
                        navigationController.navigateToGame(item);
                    }
                });

        ListAdapter<CategoryDTO> gamesAdapter = new ListAdapter<>(viewCreator, api);
        // At most 6 games are shown before the link tile.
        gamesAdapter.setMaxCount(LIST_REAL_ITEM_LIMIT);
        return gamesAdapter;
    }

    private void initWbChannelList(RecyclerView recyclerView) {
        decorateChannelListRecyclerView(recyclerView);

        channelList = new HorizontalEndlessListView(recyclerView, getEventBus(), null);
        channelList.setContentAdapter(createWbChannelsContentAdapter());
        EmptyTileLinkAdapter channelListLinkTile = new EmptyTileLinkAdapter(
                R.string.see_more_channels_str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToWbChannelsList();
                    }
                });
        channelList.addLast(channelListLinkTile);
    }

    private ListAdapter<VideoListItemModel> createWbChannelsContentAdapter() {
        PagedDataSourceConnector<? extends VideoListItemModel> api = Container.getInstance()
                .getBackend().getServices().getChannelLists().getWhosBroadcasting();

        return createChannelsContentAdapterFromListService(api);
    }

    /**
     * The broadcasting section and the bottom logo are colored together; 0 removes their
     * background.
     */
    private void colorWbChannelListSection(int colorResId) {
        channelsLayout.setBackgroundResource(colorResId);
        bottomLogoLayout.setBackgroundResource(colorResId);
    }

    private void initFollowedChannelsList(RecyclerView recyclerView) {
        decorateChannelListRecyclerView(recyclerView);

        SortType sortType = Container.getInstance().getPrefManager()
                .getSortType(ContentType.CHANNELS);
        followedChannelsListService = Container.getInstance().getBackend().getServices()
                .getChannelLists().getFiltered(ChannelFilterType.FOLLOWING).getBy(sortType);
        // The view is built again when the fragment comes back from the back stack.
        if (!followedChannelsListService.getEventBus().isRegistered(this)) {
            followedChannelsListService.getEventBus().register(this);
        }

        followedChannelsList = new HorizontalEndlessListView(recyclerView, getEventBus(), null);
        followedChannelsList
                .setContentAdapter(createChannelsContentAdapterFromListService(followedChannelsListService));

        EmptyTileLinkAdapter linkTile = new EmptyTileLinkAdapter(R.string.see_more_you_follow_str,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToFollowedChannelsList();
                    }
                });
        // The link tile takes the same color as the colored section background.
        linkTile.setBackgroundResId(R.color.home_section_colored);
        followedChannelsList.addLast(linkTile);
    }

    private void navigateToFollowedChannelsList() {
        navigationController.navigateToChannels(ChannelFilterType.FOLLOWING);
    }

    private void navigateToWbChannelsList() {
        navigationController.navigateToChannels(ChannelFilterType.ALL);
    }

    private void initFollowedChannelsVisibilitySwitcher() {
        // Forcing the hidden state first gives a known starting point, so the reset that follows
        // either shows the section and colors the broadcasting list or leaves both plain.
        hideFollowedChannelsSection(false);
        resetFollowedChannelsSectionsVisibility(false);
        // Guards against double registration when the view is rebuilt from the back stack.
        if (!authManager.getEventBus().isRegistered(this)) {
            authManager.getEventBus().register(this);
        }
    }

    private void recycleFollowedChannelsVisibilitySwitcher() {
        if (authManager != null) {
            // Unregisters from both buses so events stop reaching a destroyed fragment.
            authManager.getEventBus().unregister(this);
        }
        if (followedChannelsListService != null) {
            followedChannelsListService.getEventBus().unregister(this);
        }
    }

    /**
     * Delivered through the auth manager's event bus; a sign-in or sign-out re-evaluates the
     * followed section.
     */
    public void onEvent(AuthStateChangedEvent event) {
        resetFollowedChannelsSectionsVisibility(true);
    }

    /**
     * Delivered through the followed list connector's bus when its data changes, such as a follow
     * added or removed.
     */
    public void onEvent(DataChangedEvent event) {
        resetFollowedChannelsSectionsVisibility(true);
    }

    private void resetFollowedChannelsSectionsVisibility(boolean animate) {
        // Anonymous users, or signed-in users whose followed list holds no items, get the hidden
        // section.
        if (!authManager.isAnonymous() && followedChannelsListService.getCountSequential() > 0) {
            showFollowedChannelsSection(animate);
        } else {
            hideFollowedChannelsSection(animate);
        }
    }

    private void showFollowedChannelsSection(boolean animate) {
        // Only a real change of state recolors the broadcasting section, so repeated events with
        // the same result do nothing.
        if (followedChannelsLayout.getVisibility() != View.VISIBLE) {
            colorWbChannelListSection(R.color.home_section_colored);
            followedChannelsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideFollowedChannelsSection(boolean animate) {
        if (followedChannelsLayout.getVisibility() != View.GONE) {
            colorWbChannelListSection(0);
            followedChannelsLayout.setVisibility(View.GONE);
        }
    }

    private void scheduleEnableAnimation() {
        // The layout transition is attached 500 ms after resume, so visibility changes made during
        // setup appear at once and later ones animate; the null check attaches it only once.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentLayout.getLayoutTransition() == null) {
                    contentLayout.setLayoutTransition(new LayoutTransition());
                }
            }
        }, 500L);
    }

    private void decorateChannelListRecyclerView(RecyclerView recyclerView) {
        Resources resources = getActivity().getResources();
        // Channel lists use a fixed inner margin from resources, unlike the computed game tile
        // margin.
        int innerMargin = resources.getDimensionPixelOffset(R.dimen.home_channel_inner_margin);
        recyclerView.addItemDecoration(
                new LinearItemDecorator(layoutHelper.getLeftRightMargins(), innerMargin));
    }

    private ListAdapter<VideoListItemModel> createChannelsContentAdapterFromListService(
            PagedDataSourceConnector<? extends VideoListItemModel> api) {
        ListItemViewCreators.HomeVideo viewCreator = new ListItemViewCreators.HomeVideo(
                new ItemClickListener<VideoListItemModel>() {
                    @Override
                    public void onItemClick(VideoListItemModel item) {
                        // Items are cast to ChannelDTO for navigation, so the connector must yield
                        // ChannelDTO instances.
                        navigationController.navigateToChannel((ChannelDTO) item);
                    }
                });

        ListAdapter<VideoListItemModel> channelsAdapter = new ListAdapter<>(viewCreator, api);
        // Channel lists are capped at 6 items before the link tile, like the games list.
        channelsAdapter.setMaxCount(LIST_REAL_ITEM_LIMIT);
        return channelsAdapter;
    }

    private void switchImage() {
        Activity act = getActivity();
        // Skipped when the fragment is detached, since the fade animations need a context.
        if (act != null) {
            Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_fade_in);
            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_fade_out);
            imageSwitcher.setInAnimation(inAnim);
            imageSwitcher.setOutAnimation(outAnim);
            // The switcher cross-fades to whatever drawable the loader has put into the off-screen
            // image by now.
            if (image != null) {
                imageSwitcher.setImageDrawable(image.getDrawable());
            }
        }
    }

    private void stopCarouselAutoRotate() {
        // Removes every pending post of both runnables, ending the self-reposting chain.
        handler.removeCallbacks(runnableImageSwitcher);
        handler.removeCallbacks(runnablePagerSwitcher);
    }

    private void startCarouselAutoRotate() {
        // The delay is read before the reset: after a touch the first advance comes after 4000 ms
        // and each later one after 6000 ms.
        handler.postDelayed(runnablePagerSwitcher, delayTime);
        delayTime = DELAY_TIME_DEFAULT;
    }

    private void initCarousel(View view, Bundle state) {
        Context context = view.getContext();

        // Set carousel height
        int h = LayoutHelper.calcFeaturedHeight(context);
        // The carousel container gets the computed featured height before its children are set up.
        LayoutHelper.applyHeight(view, h);

        pager = (ViewPager) view.findViewById(R.id.pager);
        imageSwitcher = (ImageSwitcher) view.findViewById(R.id.home_image_switcher);
        // Not attached to the layout; it only receives loaded backgrounds for switchImage.
        image = new ImageView(context);
        indicatorLay = (LinearLayout) view.findViewById(R.id.home_indicator_layout);

        // Init pager
        initViewPager(state);

        // The first background copy runs 1000 ms after setup.
        scheduleImageSwitch();
    }

    private void initViewPager(Bundle state) {
        Context ctx = getActivity();
        LayoutHelper.LayoutType type = LayoutHelper.getLayoutType(ctx);
        if (type == LayoutHelper.LayoutType.C) {
            int margin = LayoutHelper.calcPagerMargin(ctx);
            // In layout type C a negative page margin pulls neighbouring pages into view beside
            // the current one.
            pager.setPageMargin(-margin);
        }

        // Init ImageSwitcher
        initImageSwitcher(type);

        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The controller receives the starting pager position, the same value onStart maps through
        // getPageIndex.
        featuredListController = new FeaturedListController(pager, carouselClickListener, position);

        // With a cap of 6 this gives 5 indicator dots.
        featuredListRealSize = LIST_REAL_ITEM_LIMIT - 1;

        pager.setOnPageChangeListener(createOnPageChangeListener());
        // The touch listener pauses rotation while the pager is touched and resumes it on release.
        pager.setOnTouchListener(touchListener);

        // Init indicator
        pagerIndicator = new PagerIndicator(getActivity());
        pagerIndicator.setParams(featuredListRealSize, 0, R.drawable.indicator_selector);
        pagerIndicator.initView();
        indicatorLay.addView(pagerIndicator);
    }

    private void initImageSwitcher(LayoutHelper.LayoutType type) {
        Context ctx = getActivity();

        // Only layout type A shows the background image; in other types it is invisible but still
        // takes its space.
        if (type == LayoutHelper.LayoutType.A) {
            imageSwitcher.setVisibility(View.VISIBLE);
        } else {
            imageSwitcher.setVisibility(View.INVISIBLE);
        }

        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Each switched view fills the switcher and crops the image to cover it.
                ImageView image = new ImageView(ctx);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }
        });
    }

    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (log)
                    Log.d(TAG, "onPageSelected - Position: " + position);
                // Stored so automatic rotation continues from the page the user reached.
                HomeFragment.this.position = position;
                pagerIndicator
                        .setSelection(featuredListController.getAdapter().getPageIndex(position));
                String url = featuredListController.getBgImage(
                        featuredListController.getAdapter().getPageIndex(position));
                if (url != null) {
                    imageViewLoader.loadImage(url);
                    // A new copy into the switcher is queued 1000 ms after each background load
                    // request; pages without a URL keep the current background.
                    scheduleImageSwitch();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    private void scheduleImageSwitch() {
        handler.postDelayed(runnableImageSwitcher, IMAGE_SWITCHER_DELAY);
    }

    public void initActionBar() {
        if (actionBarFactory != null) {
            // Uses the screen code "Home" set in onCreateView; before the factory exists the call
            // does nothing.
            actionBarFactory.createActionBar(((IxnevioTvActivity) getActivity()).screenCode);
        }
    }
}
