/*
 * Builds and drives the channel screen: it owns an event bus shared with every view and manager it
 * creates, looks up the channel layout's views in the activity and hands each one, wrapped in its
 * view class, to a ChannelScreenComponentsContainer. A NavigateToChannelEvent leads to
 * startChannelScreenWithBundle, which posts ShowChannelScreenEvent, whose handler runs init, then
 * initChannelScreen, then start. Navigating to different content while a screen exists stores the
 * new bundle and posts CloseChannelEvent, which calls stop. When
 * OnChannelScreenHideNormalCompleteEvent arrives, clearChannelData tears down and
 * onChannelScreenCanceled starts the stored bundle. setupInitializationManager must be called
 * before any navigation, back press or stop.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.screens.channel.ChannelEventsConnector;
import com.ixnevio.azubutv.screens.channel.ChannelInitializationManager;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.audio_only.view.AudioOnlyView;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseToggleView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatBottomBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangIndicatorView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatListAreaView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatOptionBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatSettingsOverlayView;
import com.ixnevio.azubutv.screens.channel.chat.view.EmoticonsKeyboardView;
import com.ixnevio.azubutv.screens.channel.chat.view.LockedEmoticonMessageView;
import com.ixnevio.azubutv.screens.channel.chat.view.SideBarSwitchView;
import com.ixnevio.azubutv.screens.channel.chat.view.SidebarHandleView;
import com.ixnevio.azubutv.screens.channel.chat.view.SlowModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.SubscribeModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.UserCountView;
import com.ixnevio.azubutv.screens.channel.chat.widget.ColorPickerWidget;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.ShowChannelScreenEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.ChannelScreenShouldMaximizeEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenHideNormalCompleteEvent;
import com.ixnevio.azubutv.screens.channel.following.view.ActionBarFollowingView;
import com.ixnevio.azubutv.screens.channel.following.view.BroadcasterProfileFollowingView;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingView;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenLifecycleManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.VideoMediaRouteControllerDialog;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.persistent_bar.PersistentBarView;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.ZoomIndicatorView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerCompactView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerTheatreView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOfflineOverlay;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOptionsBarView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.ProgressView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.RetryButtonView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarView;
import com.ixnevio.azubutv.screens.settings.view.ChannelOptionFollowView;
import com.ixnevio.azubutv.widgets.actionbar.ActionItem;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.settings.FontSizeSettingsView;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import de.greenrobot.event.EventBus;

/**
 * Entry point for channel screen.
 */
public class ChannelScreen implements EventEmitter, VideoMediaRouteControllerDialog.Host {

  private static final String TAG = ChannelScreen.class.getSimpleName();
  private static final int DELAY_MILLIS = 10;

  /**
   * Created once per screen object and handed to the view, connector, lifecycle manager, presenter
   * and many child views, so events posted here reach every handler registered on it, including
   * this object's onEvent methods.
   */
  protected final EventBus eventBus = EventBusCreator.createDefault();

  protected final ChannelScreenLifecycleManager channelScreenLifecycleManager;

  /**
   * Bundle of the content currently shown. sameVideo reads it, and clearChannelData sets it to
   * null so that reloadChannelScreenWithBundle skips the same-content check after a teardown.
   */
  private Bundle args;
  /**
   * Set true by start and false by clearChannelData.
   */
  private boolean active;
  private ChannelScreenViewArgumentsManager argumentsManager;
  private ChannelScreenComponentsContainer componentsContainer;
  private ChannelInitializationManager initializationManager;
  private ChannelView channelView;
  private ChannelEventsConnector connector;
  private ChannelViewPresenter channelViewPresenter;
  private IxnevioTvActivity activity;
  private FrameLayout parent;
  private View playerArea;
  /**
   * Bundle waiting to be shown while the current channel closes. onChannelScreenCanceled uses it
   * at most once and then clears it.
   */
  private Bundle channelScreenBundle;
  private Bundle savedInstanceState;

  /**
   * Everything built here shares one bus. The screen registers itself so its onEvent handlers
   * receive events. initializationManager is not set here and must be supplied through
   * setupInitializationManager.
   */
  public ChannelScreen(IxnevioTvActivity activity, FrameLayout parent) {
    this.activity = activity;
    this.parent = parent;
    channelView = new ChannelView(parent, activity, eventBus);
    connector = new ChannelEventsConnector(eventBus);
    channelScreenLifecycleManager = new ChannelScreenLifecycleManager(eventBus, activity, this);
    eventBus.register(this);
  }

  /**
   * clearChannelData does not unregister this object, so registration can still be active on a
   * later init. greenrobot EventBus throws if an already registered subscriber is registered
   * again, hence the isRegistered guard. The bars-show manager is passed to the presenter only
   * when arguments parsed, because componentsContainer is built only in that case.
   */
  public void init(Bundle args, Bundle savedInstanceState) {
    this.args = args;
    this.savedInstanceState = savedInstanceState;
    if (!eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
    initChannelScreen();
    if (!argumentsManager.isInitializationFailed()) {
      channelViewPresenter.setBarsShowManager(componentsContainer.getBarsShowManager());
    }
  }

  /**
   * The previous screen code is saved to preferences before it is overwritten with "Channel", so
   * clearChannelData can restore it. If the arguments fail to parse, stop runs and nothing is
   * built. Otherwise the container is created with the current channelViewPresenter, so
   * setupChannelViewPresenter must have run first, as startChannelScreenWithBundle ensures. The
   * rest looks up views in the activity or in freshly inflated layouts and registers them with the
   * container; later steps use getters that earlier steps fill.
   */
  public void initChannelScreen() {
    Container.getInstance().getPrefManager().setLastScreen(activity.screenCode);
    activity.screenCode = "Channel";

    argumentsManager = new ChannelScreenViewArgumentsManager(args, savedInstanceState);

    if (argumentsManager.isInitializationFailed()) {
      stop();
    } else {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      activity.getNavigationBackManager().setArgumentsManager(argumentsManager);

      componentsContainer = new ChannelScreenComponentsContainer(this, activity, getEventBus(),
              channelScreenLifecycleManager, argumentsManager, channelViewPresenter);

      View channelRoot = channelView.getChannelView();

      IxnevioActionBar actionBar = (IxnevioActionBar) channelRoot.findViewById(R.id.ixnevio_action_bar);
      if (actionBar != null) {
        actionBar.setEventBus(eventBus);
      }

      componentsContainer.setupActionBar(actionBar);

      ViewGroup actionBarNormalContainer =
              (ViewGroup) channelRoot.findViewById(R.id.channel_action_bar_normal_container);
      ViewGroup actionBarOverlayContainer =
              (ViewGroup) channelRoot.findViewById(R.id.action_bar_overlay_container);
      // The switcher receives both action bar containers and the single action bar view, which it
      // places in one of them.
      ViewPlacementSwitcher actionBarPlacementSwitcher =
              new ViewPlacementSwitcher(actionBarNormalContainer, actionBarOverlayContainer, actionBar);
      componentsContainer.setupActionBarPlacementSwitcher(actionBarPlacementSwitcher);

      // The following and rotation buttons are inflated without a parent and added to the action
      // bar. The same view is also wrapped in a view class so the container can update it.
      View followingButton =
              activity.getLayoutInflater().inflate(R.layout.p_following_button, null);
      actionBar.addAction(new ActionItem(followingButton, 101));
      FollowingView followingView = new ActionBarFollowingView(followingButton);
      componentsContainer.setupFollowingSwitch(followingView, true);

      View rotateButton = activity.getLayoutInflater().inflate(R.layout.p_rotation_button, null);
      actionBar.addAction(new ActionItem(rotateButton, 90));
      RotateView rotateView = new RotateView(rotateButton);
      componentsContainer.setupRotateButtonActionBar(rotateView);

      View sideBarButton = activity.getLayoutInflater().inflate(R.layout.p_chat_button, null);
      // Unlike the two buttons above, this item is not added to the action bar here. The container
      // receives the item together with the action bar.
      ActionItem sidebarActionItem =
              new ActionItem(sideBarButton, 85);
      SideBarSwitchView sideBarSwitchView = new SideBarSwitchView(sideBarButton);
      componentsContainer.setupChatBarSwitch(sideBarSwitchView, sidebarActionItem, actionBar);

      // Kept in a local because the compact container is passed both to its bottom overlay view
      // and to setupPlayerArea.
      ViewGroup playerControlContainerCompact =
              (ViewGroup) activity.findViewById(R.id.control_container_compact);
      componentsContainer.setupBottomOverlayBarContainers(
              new BottomOverlayBarContainerNormalView(
                      (ViewGroup) activity.findViewById(R.id.control_container_normal)),
              new BottomOverlayBarContainerCompactView(playerControlContainerCompact),
              new BottomOverlayBarContainerTheatreView(
                      (ViewGroup) activity.findViewById(R.id.overlay_bottom_container_theatre)));

      playerArea = activity.findViewById(R.id.player_area);
      View playerAreaContainer = activity.findViewById(R.id.player_area_container);

      componentsContainer.setupPlayerArea(playerArea, playerControlContainerCompact);

      componentsContainer.setupPlayerOverlayViews(new RetryButtonView(playerArea));

      ImageView playerImage = (ImageView) activity.findViewById(R.id.player_image);
      componentsContainer.setupPlayerImage(playerImage);

      PlayerOfflineOverlay playerOfflineOverlay =
              new PlayerOfflineOverlay(playerArea, componentsContainer.getLayoutHelper(), eventBus);
      componentsContainer.setupOfflineOverlay(playerOfflineOverlay);

      // setupCounters is called twice: here with the offline overlay's counters, and again further
      // down with the counters in the player options bar.
      componentsContainer.setupCounters(playerOfflineOverlay.getCounters());

      View progress = activity.findViewById(R.id.progress_layout);
      ProgressView progressView = new ProgressView(progress);
      componentsContainer.setupProgress(progressView);

      View playerOverlayBarsContainer =
              playerArea.findViewById(R.id.player_overlay_bars_container_theatre);
      componentsContainer.setupPlayerOverlayBarsContainer(playerOverlayBarsContainer);

      View topOverlayBar = activity.findViewById(R.id.top_overlay_bar);
      TopOverlayBarView topOverlayBarView =
              new TopOverlayBarView(topOverlayBar, componentsContainer.getLayoutHelper());
      componentsContainer.setupTopOverlayBar(topOverlayBarView);

      BrightcoveExoPlayerTextureVideoView videoView =
              (BrightcoveExoPlayerTextureVideoView) activity.findViewById(R.id.videoView);
      // The cast picks the MediaController overload. Passing null leaves the video view without
      // the platform's built-in controller.
      videoView.setMediaController((MediaController) null);
      componentsContainer.setupPlayerLocal(videoView);

      View castViews = activity.findViewById(R.id.cast_views);
      CastViews castViewsView = new CastViews((ViewGroup) castViews, this);
      componentsContainer.setupPlayerCast(castViewsView);

      BrightcoveExoPlayerTextureVideoView audioPlayer =
              (BrightcoveExoPlayerTextureVideoView) activity.findViewById(R.id.audio_player);
      View audiOnly = activity.findViewById(R.id.player_audio_only);
      AudioOnlyView audiOnlyView = new AudioOnlyView(audiOnly, eventBus);
      componentsContainer.setupPlayerAudioOnly(audiOnlyView, audioPlayer);

      // The switcher gets the three playback surfaces: local video, cast views and the audio-only
      // view.
      componentsContainer.setupPlayerViewSwitcher(videoView, castViews, audiOnly);

      // Runs only after the local, cast and audio-only players and the view switcher have been set
      // up.
      componentsContainer.finishPlayerSetup();

      View zoomIndicator = activity.findViewById(R.id.zoom_indicator);
      ZoomIndicatorView zoomIndicatorView = new ZoomIndicatorView(zoomIndicator);
      componentsContainer.setupZoomIndicator(zoomIndicatorView);

      View topOverlayBarContainer = activity.findViewById(R.id.overlay_bar_top_holder);
      componentsContainer.setupUpperBar(topOverlayBarContainer);

      ViewGroup playerOptionsBarContainerTheatre =
              (ViewGroup) activity.findViewById(R.id.player_options_bar_container_theatre);

      ViewGroup playerOptionsBarContainerNormal =
              (ViewGroup) activity.findViewById(R.id.player_options_bar_container_normal);
      // Both option-bar containers can hold a child with the same id, so each lookup is scoped to
      // its own container.
      ViewGroup playerOptionsBarNormal =
              (ViewGroup) playerOptionsBarContainerNormal.findViewById(R.id.player_options_bar);

      ViewGroup playerOptionsBarTheatre =
              (ViewGroup) playerOptionsBarContainerTheatre.findViewById(R.id.player_options_bar);

      // If the normal container has no bar of its own, the theatre bar becomes the single bar. The
      // switcher moves it between containers, PlayerOptionsBarView wraps it, and the counters and
      // external-player lookups below search inside it.
      if (playerOptionsBarNormal == null) {
        playerOptionsBarNormal = playerOptionsBarTheatre;
      }

      ViewPlacementSwitcher playerOptionsBarPlacementSwitcher =
              new ViewPlacementSwitcher(playerOptionsBarContainerNormal,
                      playerOptionsBarContainerTheatre, playerOptionsBarNormal);
      componentsContainer.setupPlayerOptionsBarPlacementSwitcher(playerOptionsBarPlacementSwitcher);

      PlayerOptionsBarContainerNormalView playerOptionsBarContainerNormalView =
              new PlayerOptionsBarContainerNormalView(playerOptionsBarContainerNormal);
      componentsContainer.setupPlayerOptionsBarContainerNormal(playerOptionsBarContainerNormalView);

      PlayerOptionsBarView playerOptionsBarView =
              new PlayerOptionsBarView(playerOptionsBarNormal, componentsContainer.getLayoutHelper(),
                      componentsContainer.getEventBus());
      componentsContainer.setupPlayerOptionsBar(playerOptionsBarView);

      View countersInBottomBar = playerOptionsBarNormal.findViewById(R.id.counters_layout);
      CountersView countersViewInBottomBar = new CountersView(countersInBottomBar);
      componentsContainer.setupCounters(countersViewInBottomBar);

      View watchLiveNowContainer = activity.findViewById(R.id.watch_live_now_container);
      WatchLiveNowView watchLiveNowView = new WatchLiveNowView(watchLiveNowContainer);
      componentsContainer.setupWatchLiveNowButton(watchLiveNowView);

      // The chat page is inflated without a parent, so chat views are found in chatPage rather
      // than the activity. The page is later handed to setupChatController together with the video
      // list and broadcaster profile.
      View chatPage = activity.getLayoutInflater().inflate(R.layout.p_chat, null);

      ToolTipRelativeLayout toolTipArea =
              (ToolTipRelativeLayout) activity.findViewById(R.id.p_chat_info_tooltip_area);
      componentsContainer.setupTooltipAreaController(toolTipArea);

      ChatListAreaView chatListAreaView = new ChatListAreaView(chatPage);
      componentsContainer.setupChatListAreaViewPresenter(chatListAreaView);

      View chatPanelContainer = chatPage.findViewById(R.id.chat_panel_container);
      ChatBottomBarView chatBottomBarView =
              new ChatBottomBarView(chatPanelContainer, activity, eventBus);
      componentsContainer.setupChatBottomBar(chatBottomBarView);

      View bottomContentContainer = activity.findViewById(R.id.bottom_content_container);
      View bottomContentContainerTheatre =
              activity.findViewById(R.id.bottom_content_container_theatre);
      View bottomContentContainerTheatreInner =
              activity.findViewById(R.id.bottom_content_container_theatre_inner);
      // The parent is passed only for layout params, with attachToRoot false. Which container
      // actually holds bottomContent is left to the placement switcher built below.
      View bottomContent = activity.getLayoutInflater()
              .inflate(R.layout.p_bottom_content, (ViewGroup) bottomContentContainer, false);

      View fullScreenControlBar = bottomContent.findViewById(R.id.p_chevron_container_overlay);
      ExpandCollapseToggleView expandCollapseToggleView =
              new ExpandCollapseToggleView(fullScreenControlBar);
      componentsContainer.setupFullScreenButtonBar(expandCollapseToggleView);

      View optionsBar = chatPage.findViewById(R.id.chat_options_bar);
      View optionsBarContainer = chatPage.findViewById(R.id.p_chat_options_bar_container);
      ChatOptionBarView chatOptionBarView =
              new ChatOptionBarView(optionsBar, optionsBarContainer);
      componentsContainer.setupChatOptionsBarPresenter(chatOptionBarView);

      View emoticonsPanel =
              activity.getLayoutInflater().inflate(R.layout.p_chat_emoticon_panel, null);
      EmoticonsKeyboardView emoticonsKeyboardView =
              new EmoticonsKeyboardView(emoticonsPanel, activity);
      componentsContainer.setupEmoticonsPresenter(emoticonsKeyboardView);

      // Inflated without a parent. The settings sub-views found below (broadcast and channel
      // options, language, color picker, time stamp, font size) all come from this view, not from
      // the activity.
      View settingsView = activity.getLayoutInflater().inflate(R.layout.p_chat_settings, null);
      ViewGroup settingsContainer =
              (ViewGroup) activity.findViewById(R.id.settings_container);

      ChatSettingsOverlayView chatSettingsOverlayView =
              new ChatSettingsOverlayView(settingsView, settingsContainer, playerAreaContainer);
      componentsContainer.setupChatSettingsOverlay(chatSettingsOverlayView);

      View broadcastOptionsView = settingsView.findViewById(R.id.broadcast_options_container);
      componentsContainer.setupBroadcastOptionsPresenter(broadcastOptionsView);

      View channelOptionsView = settingsView.findViewById(R.id.channel_options_container);
      SwitchSettingsItemView channelOptionsFollowSwitch =
              (SwitchSettingsItemView) channelOptionsView.findViewById(R.id.follow);
      ChannelOptionFollowView channelOptionFollowView =
              new ChannelOptionFollowView(channelOptionsFollowSwitch);
      componentsContainer.setupChannelOptionFollowPresenter(channelOptionFollowView, playerAreaContainer);
      componentsContainer.setupChannelOptionsController(channelOptionsView);

      ChatLangView chatLangView = new ChatLangView(activity, settingsView);
      componentsContainer.setupChatLangPresenter(chatLangView);

      Button chatIndicator = (Button) chatPage.findViewById(R.id.chat_opt_bar_lang_btn);
      ChatLangIndicatorView chatLangIndicatorView = new ChatLangIndicatorView(chatIndicator);
      componentsContainer.setupChatLangIndicator(chatLangIndicatorView);

      LockedEmoticonMessageView lockedEmoticonMessageView =
              new LockedEmoticonMessageView(chatPanelContainer, eventBus);
      componentsContainer.setupLockedEmoticonMessagePresenter(lockedEmoticonMessageView);

      Button userCountBtn = (Button) chatPage.findViewById(R.id.chat_opt_bar_user_count_btn);
      UserCountView userCountView = new UserCountView(userCountBtn, eventBus);
      componentsContainer.setupUserCountPresenter(userCountView);

      ImageButton slowMode = (ImageButton) chatPage.findViewById(R.id.chat_opt_bar_slow_mode_btn);
      SlowModeView slowModeView = new SlowModeView(slowMode, eventBus);
      componentsContainer.setupSlowModePresenter(slowModeView);

      ImageButton subscribeMode =
              (ImageButton) chatPage.findViewById(R.id.chat_opt_bar_sub_mode_btn);
      SubscribeModeView subscribeModeView = new SubscribeModeView(subscribeMode, eventBus);
      componentsContainer.setupSubscribeModePresenter(subscribeModeView);

      ColorPickerWidget colorPickerWidget =
              (ColorPickerWidget) settingsView.findViewById(R.id.color_picker);
      componentsContainer.setupColorPickerPresenter(colorPickerWidget);

      SwitchSettingsItemView timeStampControlView =
              (SwitchSettingsItemView) settingsView.findViewById(R.id.time_stamp_control);
      componentsContainer.setupChatTimeStampPresenter(timeStampControlView);

      FontSizeSettingsView fontSizeSettingsView =
              (FontSizeSettingsView) settingsView.findViewById(R.id.font_size_control);
      componentsContainer.setupChatFontSizePresenter(fontSizeSettingsView);

      View videoList = activity.getLayoutInflater().inflate(R.layout.p_channel_video_list, null,
              false);
      VideoListView videoListView =
              new VideoListView(videoList, componentsContainer.getLayoutHelper().getVideoListLayoutHelper(),
                      eventBus);
      componentsContainer.setupVideoListViewPresenter(videoListView);

      View broadcasterProfileView = activity.getLayoutInflater().inflate(R.layout.p_broadcaster_profile, null, false);

      BroadcasterProfileView broadcasterProfile = new BroadcasterProfileView(broadcasterProfileView);
      componentsContainer.setUpBroadcasterProfileViewPresenter(broadcasterProfile,activity);

      // The profile's follow button goes through the same following-switch setup as the action bar
      // button, so both are handled by the same container method.
      View followBtn = broadcasterProfile.getFollowButtonView();
      FollowingView broadcasterProfileFollowView = new BroadcasterProfileFollowingView(followBtn,activity,eventBus);
      componentsContainer.setupFollowingSwitch(broadcasterProfileFollowView, true);

      // Must precede BottomContentContainerView, which reads getChatViewController from the
      // container.
      componentsContainer.setupChatController(chatPage, activity, videoList, broadcasterProfileView);

      ViewPager channelBottomPager =
              (ViewPager) bottomContent.findViewById(R.id.channel_bottom_pager);
      BottomContentContainerView bottomContentContainerView =
              new BottomContentContainerView(bottomContentContainer, channelBottomPager,
                      componentsContainer.getChatViewController(), componentsContainer.getLayoutHelper());

      // Moves bottomContent between the normal bottom container and the inner theatre container.
      ViewPlacementSwitcher bottomContentViewPlacementSwitcher =
              new ViewPlacementSwitcher((ViewGroup) bottomContentContainer,
                      (ViewGroup) bottomContentContainerTheatreInner, bottomContent);

      componentsContainer.setupBottomContentContainer(bottomContentContainerView,
              bottomContentViewPlacementSwitcher, bottomContentContainer,
              bottomContentContainerTheatre);

      SideBarView sideBarView = new SideBarView(bottomContentContainerTheatre, eventBus);
      componentsContainer.setupSideBarView(sideBarView);

      ViewGroup sidebarContainer =
              (ViewGroup) activity.findViewById(R.id.sidebar_handle_container);
      SidebarHandleView sidebarHandleView = new SidebarHandleView(sidebarContainer);
      componentsContainer.setupSidebarHandleView(sidebarHandleView);

      View tabContainer = activity.findViewById(R.id.channel_sliding_tabs_container);
      TabBarView tabBarView = new TabBarView(activity, tabContainer, channelBottomPager, eventBus);
      componentsContainer.setupTabBar(tabBarView);

      ViewGroup optionsMenuLayout = (ViewGroup) activity.findViewById(R.id.options_menu_layout);
      OptionsMenuView optionsMenu = new OptionsMenuView(optionsMenuLayout, playerAreaContainer,
              componentsContainer.getLayoutHelper(), activity, eventBus);
      componentsContainer.setupOptionsMenu(optionsMenu);

      View persistentBar = activity.findViewById(R.id.persistent_bar);
      PersistentBarView persistentBarView = new PersistentBarView(persistentBar, channelRoot);
      componentsContainer.setupPersistentBar(persistentBarView);

      activity.findViewById(R.id.main_content_container);

      View externalPlayerButton = playerOptionsBarNormal.findViewById(R.id.home_screen_player_ic);
      // externalPlayerButton is looked up in whichever view was chosen as playerOptionsBarNormal
      // above.
      componentsContainer.setupSwipeTooltipController(channelRoot, sideBarButton, externalPlayerButton);
    }
  }

  /**
   * Requires a screen built by a successful initChannelScreen, since componentsContainer and
   * channelViewPresenter are dereferenced. Setting args to null makes the next reload skip the
   * same-content check. Nulling the presenter after unregistering and detaching it makes the next
   * NavigateToChannelEvent take the start path, which builds a new presenter. This object stays
   * registered on the bus.
   */
  private void clearChannelData() {
    args = null;
    savedInstanceState = null;
    argumentsManager = null;
    componentsContainer.clear();

    eventBus.unregister(channelViewPresenter);
    channelViewPresenter.detach();
    channelViewPresenter = null;

    active = false;
    // Restores the screen code that initChannelScreen saved before switching to "Channel".
    activity.screenCode = Container.getInstance().getPrefManager().getLastScreen();
    ((MainActivity) activity).clearChannelScreen();
  }

  /**
   * Ignored while the initialization manager refuses. An existing presenter means a screen is
   * already set up, so the bundle goes through reload. Otherwise a fresh start runs and the cast
   * bar is hidden. The activity must be a MainActivity for the casts here and in clearChannelData.
   */
  public void onEvent(NavigateToChannelEvent event) {
    if (initializationManager.couldInitilize()) {
      if (channelViewPresenter != null) {
        reloadChannelScreenWithBundle(event.args);
      } else {
        startChannelScreenWithBundle(event.args);
        ((MainActivity) activity).hideCastBar();
      }
    }
  }

  /**
   * Runs once the normal-mode hide has finished. Lifecycle onStop comes first, then the deferred
   * teardown. clearChannelData must run before onChannelScreenCanceled, because the restart
   * creates a presenter only when the field is null.
   */
  public void onEvent(OnChannelScreenHideNormalCompleteEvent event) {
    channelScreenLifecycleManager.onStop();
    // The bus delivers the stop event posted above only after this handler returns, so the
    // teardown waits for the next main-loop turn.
    parent.post(new Runnable() {
      @Override
      public void run() {
        clearChannelData();
        onChannelScreenCanceled();
      }
    });
  }

  /**
   * Same content only maximizes the existing screen and keeps the presenter. Different content is
   * stored in channelScreenBundle and the current screen is closed. The stored bundle is started
   * later from onChannelScreenCanceled, after the hide completes. Example: the current args hold a
   * STREAM video for a channel, and the new bundle names the same channel with any video, so
   * sameVideo returns true and the screen is maximized.
   */
  public void reloadChannelScreenWithBundle(Bundle bundle) {
    if (args != null && sameVideo(bundle)) {
      eventBus.post(new ChannelScreenShouldMaximizeEvent());
    } else {
      initializationManager.onPrepareInitialization();
      channelScreenBundle = bundle;
      eventBus.post(new CloseChannelEvent());
    }
  }

  /**
   * The presenter is prepared before ShowChannelScreenEvent is posted, because its handler runs
   * init, and init passes channelViewPresenter into the components container.
   */
  public void startChannelScreenWithBundle(Bundle bundle) {
    initializationManager.onPrepareInitialization();
    setupChannelViewPresenter(channelView);
    eventBus.post(new ShowChannelScreenEvent(bundle));
  }

  /**
   * The pending bundle is cleared whether or not the restart was allowed, so a refused restart
   * drops it.
   */
  public void onChannelScreenCanceled() {
    if (channelScreenBundle != null) {
      if (initializationManager.couldInitilize()) {
        startChannelScreenWithBundle(channelScreenBundle);
      }
      channelScreenBundle = null;
    }
  }

  /**
   * Only marks cleaning in the initialization manager and asks the presenter to prepare. The
   * teardown itself happens in the OnChannelScreenHideNormalCompleteEvent handler. The presenter
   * can be null, for example after clearChannelData.
   */
  public void stop() {
    initializationManager.onStartCleaning();

    if (channelViewPresenter != null) {
      channelViewPresenter.prepareStop();
    }
  }

  /**
   * Requires a non-null presenter. Sets the screen code again, presenter first, then lifecycle
   * start.
   */
  public void start() {
    activity.screenCode = "Channel";
    channelViewPresenter.prepareStart();
    channelScreenLifecycleManager.onStart();
    active = true;
  }

  /**
   * Supplies the cast route dialog's connector from the components container, so it is available
   * only after a successful init.
   */
  @Override
  public VideoMediaRouteControllerDialog.Connector getConnector() {
    return componentsContainer.getCastDialogConnector();
  }

  public ChannelEventsConnector getEventsConnector() {
    return connector;
  }

  public View getPlayerArea() {
    return playerArea;
  }

  @Override
  public EventBus getEventBus() {
    return eventBus;
  }

  public ChannelScreenComponentsContainer getComponentsContainer() {
    return componentsContainer;
  }

  /**
   * Touches are dropped until the components exist, that is, before init or when argument parsing
   * failed.
   */
  public void dispatchTouchEvent(@NonNull MotionEvent ev) {
    if (componentsContainer != null) {
      componentsContainer.dispatchTouchEvent(ev);
    }
  }

  /**
   * Posted by reloadChannelScreenWithBundle and onBackPressed. It only starts the stop sequence.
   */
  public void onEvent(CloseChannelEvent event) {
    stop();
  }

  /**
   * Always initializes with a fresh, empty saved-state bundle, then starts immediately.
   */
  public void onEvent(ShowChannelScreenEvent event) {
    initializationManager.onStartInitilizing();
    init(event.args, new Bundle());
    start();
  }

  /**
   * Reuses an existing presenter rather than creating another one. It is registered only if not
   * already registered, because greenrobot EventBus throws on a second registration. The
   * initialization manager is passed on only if it has already been set.
   */
  public void setupChannelViewPresenter(ChannelView channelView){
    if (channelViewPresenter == null) {
      channelViewPresenter = new ChannelViewPresenter(channelView, eventBus, activity);
    }
    if (!eventBus.isRegistered(channelViewPresenter)) {
      eventBus.register(channelViewPresenter);
    }
    if (initializationManager != null) {
      channelViewPresenter.setupInitializationMananger(initializationManager);
    }
    channelViewPresenter.initializeRootView();
  }

  /**
   * Must be called before any navigation, back press or stop, all of which dereference
   * initializationManager.
   */
  public void setupInitializationManager(ChannelInitializationManager initializationManager){
    this.initializationManager = initializationManager;
  }

  /**
   * Returns false to let the caller handle back when initialization is incomplete or the player is
   * already minimized with detectState. With detectState and the auto-minimize preference, an
   * unlocked screen is minimized. A screen locked only by zoom, and not while offline or for an
   * ad, is flagged to minimize and has its zoom reset, provided the interaction detector exists.
   * Every other initialized case posts CloseChannelEvent and returns true.
   */
  public boolean onBackPressed(boolean detectState) {
    boolean result = true;
    if (initializationManager.isInitilized()) {
      if (detectState) {
        if (channelViewPresenter.isMinimized()) {
          return false;
        }
        if (ApplicationTv.getInstance().getPrefManager().isAutoMinimizePlayerMode()) {
          if (!channelView.getChannelView().isLocked()) {
            channelViewPresenter.minimize();
            return result;
          } else if (!channelView.getChannelView().isLockWhenOffline()
                  & !channelView.getChannelView().isLockWithAd()
                  & channelView.getChannelView().isLockByZoom()) {
            if (componentsContainer != null
                    && componentsContainer.getInteractionDetector() != null) {
              channelViewPresenter.setShouldMinimize(true);
              componentsContainer.getInteractionDetector().resetZoom();
              return result;
            }
          }
        }
      }
      eventBus.post(new CloseChannelEvent());
    } else {
      return false;
    }
    return result;
  }

  /**
   * Requires args to be non-null, which reloadChannelScreenWithBundle checks. When both bundles
   * carry a channel, the channels must be equal, and then either the current args have no video,
   * or the current video is a STREAM, or both videos are equal. When either bundle lacks a
   * channel, both videos must exist and be equal. Different channels always give false.
   */
  public boolean sameVideo(Bundle bundle) {
    boolean result = false;
    VideoDTO video = (VideoDTO) bundle.getSerializable("VideoDTO");
    ChannelDTO channel = (ChannelDTO) bundle.getSerializable("ChannelDTO");
    VideoDTO currentVideo = (VideoDTO) args.getSerializable("VideoDTO");
    ChannelDTO currentChannel = (ChannelDTO) args.getSerializable("ChannelDTO");

    if (channel != null && currentChannel != null) {
      if (channel.equals(currentChannel)) {
        if (currentVideo != null) {
          // && binds tighter than ||, so this reads STREAM || (video != null && equal). A current
          // stream therefore matches any new video, including none.
          if (currentVideo.getType() == VideoType.STREAM || video != null
                  && video.equals(currentVideo)) {
            result = true;
          }
        } else {
          result = true;
        }
      }
    } else {
      if (video != null && currentVideo != null && video.equals(currentVideo)) {
        result = true;
      }
    }
    return result;
  }
}
