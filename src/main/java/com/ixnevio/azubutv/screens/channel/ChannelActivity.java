/*
 * Hosts the channel screen. onCreate parses the intent and saved state through
 * ChannelScreenArgumentsManager and finishes right away if that fails. Otherwise it sets the
 * layout, finds or inflates each view, wraps it in a view class and hands it to a single
 * ComponentsContainer, which owns the presenters and controllers. Several steps depend on earlier
 * ones: player area setup precedes other player work, and the chat controller precedes the bottom
 * container that reads it. After creation, touch events, context menu creation and the cast dialog
 * connector are forwarded to the container.
 */
package com.ixnevio.azubutv.screens.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseToggleView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatBottomBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangIndicatorView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatListAreaView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatOptionBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatSettingsOverlayView;
import com.ixnevio.azubutv.screens.channel.chat.view.EmoticonsKeyboardView;
import com.ixnevio.azubutv.screens.channel.chat.view.SlowModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.SubscribeModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.UserCountView;
import com.ixnevio.azubutv.screens.channel.chat.widget.ColorPickerWidget;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingView;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingViewImpl;
import com.ixnevio.azubutv.screens.channel.manager.ChannelScreenArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.VideoMediaRouteControllerDialog;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.view.BottomContentContainerView;
import com.ixnevio.azubutv.screens.channel.view.CountersView;
import com.ixnevio.azubutv.screens.channel.view.PlayerOptionsBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.RotateView;
import com.ixnevio.azubutv.screens.channel.view.TabBarView;
import com.ixnevio.azubutv.screens.channel.view.VideoListView;
import com.ixnevio.azubutv.screens.channel.view.ViewPlacementSwitcher;
import com.ixnevio.azubutv.screens.channel.view.WatchLiveNowView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerCompactView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerTheatreView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOfflineOverlay;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOptionsBarView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.ProgressView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.RetryButtonView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarView;
import com.ixnevio.azubutv.widgets.actionbar.ActionItem;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.brightcove.player.view.SeamlessVideoView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

public class ChannelActivity extends IxnevioTvActivity implements VideoMediaRouteControllerDialog.Host {
    private ChannelScreenArgumentsManager argumentsManager;
    private ComponentsContainer componentsContainer;
    /**
     * Action string that GcmIntentService sets on intents it builds for notification taps.
     */
    public static final String ACTION_FROM_NOTIFICATION = "com.ixnevio.ACTION_FROM_NOTIFICATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Identifies this screen through the inherited screenCode field.
        screenCode = "Channel";
        argumentsManager = new ChannelScreenArgumentsManager(
                getIntent(),
                savedInstanceState);
        // On failed argument parsing none of the setup runs and componentsContainer stays null;
        // the activity just finishes.
        if (!argumentsManager.isInitializationFailed()) {
            // Keeps the display awake while the channel screen is in the foreground.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The container gets the event bus, lifecycle manager and parsed arguments here; every
            // later setupX call registers a view with it.
            componentsContainer = new ComponentsContainer(
                    this,
                    getEventBus(),
                    lifecycleManager,
                    argumentsManager);

            // Must come before the findViewById calls below, which would return null without the
            // inflated layout.
            setContentView(R.layout.p_activity_channel);

            getCast().enableMiniController();

            IxnevioActionBar actionBar = getIxnevioActionBar();
            componentsContainer.setupActionBar(actionBar);

            ViewGroup actionBarNormalContainer = (ViewGroup) findViewById(R.id.action_bar_normal_container);
            ViewGroup actionBarOverlayContainer = (ViewGroup) findViewById(R.id.action_bar_overlay_container);
            // The switcher receives both possible parent containers and the action bar view
            // itself, and the container decides where the bar sits.
            ViewPlacementSwitcher actionBarPlacementSwitcher = new ViewPlacementSwitcher(actionBarNormalContainer, actionBarOverlayContainer, actionBar);
            componentsContainer.setupActionBarPlacementSwitcher(actionBarPlacementSwitcher);

            // Inflated with no parent because the action bar takes the view through ActionItem; a
            // null root also drops the XML root's layout params.
            View followingBtn = getLayoutInflater().inflate(R.layout.p_following_button, null);
            actionBar.addAction(new ActionItem(followingBtn, 101));
            FollowingView followingView = new FollowingViewImpl(followingBtn);
            componentsContainer.setupFollowingSwitch(followingView);

            View rotateBtn = getLayoutInflater().inflate(R.layout.p_rotation_button, null);
            actionBar.addAction(new ActionItem(rotateBtn, 90));
            RotateView rotateView = new RotateView(rotateBtn);
            componentsContainer.setupRotateButtonActionBar(rotateView);

            ViewGroup playerControlContainerCompact = (ViewGroup) findViewById(R.id.control_container_compact);
            // Three bottom overlay containers (normal, compact, theatre) are registered together.
            // The compact one is also passed to setupPlayerArea just below.
            componentsContainer.setupBottomOverlayBarContainers(
                    new BottomOverlayBarContainerNormalView((ViewGroup) findViewById(R.id.control_container_normal)),
                    new BottomOverlayBarContainerCompactView(playerControlContainerCompact),
                    new BottomOverlayBarContainerTheatreView((ViewGroup) findViewById(R.id.overlay_bottom_container_theatre))
            );
            // next function must call before any operations with player, do not move to end of function
            View playerAreaViewHolder;
            playerAreaViewHolder = findViewById(R.id.player_area_container);
            componentsContainer.setupPlayerArea(playerAreaViewHolder, playerControlContainerCompact);

            // The retry button, like the offline overlay below, is built from the player area view
            // and not the whole activity.
            componentsContainer.setupPlayerOverlayViews(new RetryButtonView(playerAreaViewHolder));

            // image
            ImageView imageView = (ImageView) findViewById(R.id.player_image);
            componentsContainer.setupPlayerImage(imageView);

            // offline
            PlayerOfflineOverlay offline =  new PlayerOfflineOverlay(playerAreaViewHolder, componentsContainer.getLayoutHelper(), eventBus);
            componentsContainer.setupOfflineOverlay(offline);
            // setupCounters is called twice in this method: once here with the offline overlay's
            // counters and once with the counters inside the options bar.
            componentsContainer.setupCounters(offline.getCounters());

            // loading progress control
            View progress = findViewById(R.id.progress_layout);
            ProgressView progressView = new ProgressView(progress);
            componentsContainer.setupProgress(progressView);

            View topOverlayBarsContainer = playerAreaViewHolder.findViewById(R.id.player_overlay_bars_container_theatre);
            componentsContainer.setupPlayerOverlayBarsContainer(topOverlayBarsContainer);

            // top overlay bar
            View overlayBarRoot = findViewById(R.id.top_overlay_bar);
            TopOverlayBarView overlayBarTop = new TopOverlayBarView(
                    overlayBarRoot,
                    componentsContainer.getLayoutHelper());
            componentsContainer.setupTopOverlayBar(overlayBarTop);

            SeamlessVideoView videoView = (SeamlessVideoView) findViewById(R.id.videoView1);
            // Passes a typed null so the video view has no media controller attached.
            videoView.setMediaController((MediaController) null);
            componentsContainer.setupPlayerLocal(videoView);
            View playerCastViews = findViewById(R.id.cast_views);
            CastViews cast = new CastViews((ViewGroup) playerCastViews);
            componentsContainer.setupPlayerCast(cast);
            componentsContainer.setupPlayerViewSwitcher(videoView, playerCastViews);
            // Called only after the local player, cast views and the switcher between them are
            // registered.
            componentsContainer.finishPlayerSetup();

            View upperBarHolder = findViewById(R.id.overlay_bar_top_holder);
            componentsContainer.setupUpperBar(upperBarHolder);

            ViewGroup playerOptionsBarContainerTheatre = (ViewGroup) findViewById(R.id.player_options_bar_container_theatre);
            ViewGroup playerOptionsBarContainerNormal = (ViewGroup) findViewById(R.id.player_options_bar_container_normal);
            // The options bar is looked up inside the normal container, where the layout first
            // places it. The switcher gets both the normal and theatre containers as places for
            // it.
            ViewGroup playerOptionsBar = (ViewGroup) playerOptionsBarContainerNormal.findViewById(R.id.player_options_bar);
            ViewPlacementSwitcher optionsBarPlacementSwitcher = new ViewPlacementSwitcher(playerOptionsBarContainerNormal, playerOptionsBarContainerTheatre, playerOptionsBar);
            componentsContainer.setupPlayerOptionsBarPlacementSwitcher(optionsBarPlacementSwitcher);

            PlayerOptionsBarContainerNormalView playerOptionsBarContainer = new PlayerOptionsBarContainerNormalView(playerOptionsBarContainerNormal);
            componentsContainer.setupPlayerOptionsBarContainerNormal(playerOptionsBarContainer);

            // The options bar uses the container's event bus and layout helper, the same ones
            // shared by the offline overlay and top bar.
            PlayerOptionsBarView optionsBar = new PlayerOptionsBarView(playerOptionsBar, componentsContainer.getLayoutHelper(), componentsContainer.getEventBus());
            componentsContainer.setupPlayerOptionsBar(optionsBar);

            View countersInBottomBarView = playerOptionsBar.findViewById(R.id.counters_layout);
            CountersView countersInBottomBar = new CountersView(countersInBottomBarView, componentsContainer.getLayoutHelper());
            componentsContainer.setupCounters(countersInBottomBar);

            View watchLiveNowContainer = findViewById(R.id.watch_live_now_container);
            WatchLiveNowView watchLiveNowView = new WatchLiveNowView(watchLiveNowContainer);
            componentsContainer.setupWatchLiveNowButton(watchLiveNowView);

            // The chat layout is inflated without a parent, so chat views below are found through
            // pChatRoot.findViewById; the activity's findViewById cannot see them. The root is
            // later handed to setupChatController.
            View pChatRoot = getLayoutInflater().inflate(R.layout.p_chat, null);

            ToolTipRelativeLayout toolTipLayout = (ToolTipRelativeLayout) findViewById(R.id.p_chat_info_tooltip_area);

            componentsContainer.setupTooltipAreaController(toolTipLayout);

            componentsContainer.setupSwipeTooltipContrller(pChatRoot);

            // Each chat view class wraps part of pChatRoot and is registered with its own
            // presenter setup call.
            ChatListAreaView chatListAreaView = new ChatListAreaView(pChatRoot);
            componentsContainer.setupChatListAreaViewPresenter(chatListAreaView);

            // The bottom bar is built from the chat panel container inside the chat root and also
            // receives the activity.
            View chatPannelContainer = pChatRoot.findViewById(R.id.chat_panel_container);
            ChatBottomBarView chatBottomBarView = new ChatBottomBarView(chatPannelContainer, this);
            componentsContainer.setupChatBottomBar(chatBottomBarView);

            View topContainerView = findViewById(R.id.p_chevron_container_overlay);
            ExpandCollapseToggleView expandCollapseToggle = new ExpandCollapseToggleView(topContainerView);
            componentsContainer.setupFullScreenButtonBar(expandCollapseToggle);

            View chatOptionsBar = pChatRoot.findViewById(R.id.chat_options_bar);
            View chatOptionsBarContainer = pChatRoot.findViewById(R.id.p_chat_options_bar_container);
            ChatOptionBarView chatOptionBarView = new ChatOptionBarView(chatOptionsBar, chatOptionsBarContainer);
            componentsContainer.setupChatOptionsBarPresenter(chatOptionBarView);

            View emoticonPanel = getLayoutInflater().inflate(R.layout.p_chat_emoticon_panel, null);
            EmoticonsKeyboardView emoticonsKBView = new EmoticonsKeyboardView(emoticonPanel, this);
            componentsContainer.setupEmoticonsPresenter(emoticonsKBView);

            // One detached settings panel is shared by three users: ChatSettingsOverlayView, which
            // places it into settingsContainer, ChatLangView, and the color picker found inside it
            // below.
            View settingsPanel = getLayoutInflater().inflate(R.layout.p_chat_settings, null);
            ViewGroup settingsContainer = (ViewGroup) findViewById(R.id.settings_container);
            ChatSettingsOverlayView chatSettingsOverlayView;
            chatSettingsOverlayView = new ChatSettingsOverlayView(settingsPanel, settingsContainer);
            componentsContainer.setupChatSettingsOverlay(chatSettingsOverlayView);

            ChatLangView chatLangView = new ChatLangView(this, settingsPanel);
            componentsContainer.setupChatLangPresenter(chatLangView);

            Button chatLangIndicatorBtn = (Button) pChatRoot.findViewById(R.id.chat_opt_bar_lang_btn);
            ChatLangIndicatorView chatLangIndicatorView = new ChatLangIndicatorView(chatLangIndicatorBtn);
            componentsContainer.setupChatLangIndicator(chatLangIndicatorView);

            Button userCountBtn = (Button) pChatRoot.findViewById(R.id.chat_opt_bar_user_count_btn);
            UserCountView userCountView = new UserCountView(userCountBtn, eventBus);
            componentsContainer.setupUserCountPresenter(userCountView);

            ImageButton slowModeBtn =  (ImageButton) pChatRoot.findViewById(R.id.chat_opt_bar_slow_mode_btn);
            SlowModeView slowModeView = new SlowModeView(slowModeBtn, eventBus);
            componentsContainer.setupSlowModePresenter(slowModeView);

            ImageButton subscribeModeBtn =  (ImageButton) pChatRoot.findViewById(R.id.chat_opt_bar_sub_mode_btn);
            SubscribeModeView subscribeModeView = new SubscribeModeView(subscribeModeBtn, eventBus);
            componentsContainer.setupSubscribeModePresenter(subscribeModeView);

            // Looked up in settingsPanel rather than the activity layout, because the panel is not
            // in the activity's view tree at this point.
            ColorPickerWidget colorPickerView = (ColorPickerWidget) settingsPanel.findViewById(R.id.color_picker);
            componentsContainer.setupColorPickerPresenter(colorPickerView);

            // Inflating with a null root and attachToRoot false also returns a detached view. The
            // video list root is passed to setupChatController next to the chat root.
            View videoListRoot = getLayoutInflater().inflate(R.layout.p_channel_video_list, null, false);
            VideoListView videoListView = new VideoListView(videoListRoot, componentsContainer.getLayoutHelper().getVideoListLayoutHelper(), eventBus);
            componentsContainer.setupVideoListViewPresenter(videoListView);

            // Kept before the bottom container setup, which reads
            // componentsContainer.getChatViewController().
            componentsContainer.setupChatController(pChatRoot, this, videoListRoot);

            View bottomContentContainer = findViewById(R.id.bottom_content_container);
            // The same ViewPager goes to both BottomContentContainerView and TabBarView, so the
            // tab bar and the bottom content work on one pager.
            ViewPager channelBottomPager = (ViewPager) findViewById(R.id.channel_bottom_pager);
            BottomContentContainerView bottomContainerView = new BottomContentContainerView(bottomContentContainer, channelBottomPager, componentsContainer.getChatViewController(), componentsContainer.getLayoutHelper());
            componentsContainer.setupBottomContentContainer(bottomContainerView);

            View channelScreenTabsRoot = findViewById(R.id.channel_sliding_tabs_container);
            TabBarView tabBarView = new TabBarView(this, channelScreenTabsRoot, channelBottomPager, eventBus);
            componentsContainer.setupTabBar(tabBarView);

            ViewGroup optionsMenuLayout = (ViewGroup) findViewById(R.id.options_menu_layout);
            OptionsMenuView optionsMenuView = new OptionsMenuView(optionsMenuLayout, componentsContainer.getLayoutHelper(), componentsContainer.getEventBus());
            componentsContainer.setupOptionsMenu(optionsMenuView);
        } else {
            // Runs the overridden finish(), so the early exit also plays the left-to-right
            // transition.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // The container sees every touch before normal dispatch, but it cannot consume one; the
        // result always comes from super.
        componentsContainer.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish() so each exit from this screen uses the left-to-right
        // slide animation.
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The container adds its items after the default context menu setup from super.
        componentsContainer.onCreateContextMenu(menu);
    }

    @Override
    public VideoMediaRouteControllerDialog.Connector getConnector() {
        // Supplies the cast route controller dialog with the connector built by the container.
        return componentsContainer.getCastDialogConnector();
    }

    /**
     * Don't use!
     */
    @Deprecated
    public ComponentsContainer getComponentsContainer() {
        // Returns the same container instance built in onCreate, or null if argument parsing
        // failed.
        return componentsContainer;
    }
}
