/*
 * Builds and connects the channel screen's managers, presenters and views, giving each one the
 * shared EventBus and direct references to the managers it queries. The constructor creates the
 * managers that need no views in dependency order and registers most of them as bus subscribers.
 * The setup methods are then called with inflated views to create the matching presenters. Last,
 * finishPlayerSetup creates the PlaybackStateManager and hands it to objects built earlier. Many
 * setup methods read fields filled by other setup methods, so the order of calls matters:
 * setupChatController, for example, dereferences the chat bottom bar, list area and language
 * presenters. When Log.logD is true the container also subscribes itself and logs each posted
 * event except the two filtered types.
 */
package com.ixnevio.azubutv.screens.channel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnevio.azubutv.base.LifecycleManager;
import com.ixnevio.azubutv.base.events.OnCreateContextMenuEvent;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseTogglePresenter;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseToggleView;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatClientFrontend;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatBottomBarPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatLangIndicatorPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatLangOptionsPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatLangPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatListAreaPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatOptionBarPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatSettingsOverlayPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ColorPickerPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.EmoticonsPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SlowModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SubscribeModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.UserCountPresenter;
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
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.following.model.ChannelScreenFollowingModel;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingView;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.ChannelScreenArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.NavigationManager;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.bottom.BottomContentManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.ViewModeChangeViewsManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationLocker;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackModeSwitcher;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastDialogConnector;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.BrightcoveVideoViewLifecycleNotifier;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerBufferingDetector;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionManager;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.infoloader.ChannelInfoModelRequester;
import com.ixnevio.azubutv.screens.channel.manager.player.infoloader.VideoModelRequester;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.OverlayUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.SystemUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.presenter.ActionBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.AnywhereLoginPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.BottomContentContainerPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.CastButtonPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.ConnectionLoseUserNotifier;
import com.ixnevio.azubutv.screens.channel.presenter.CountersPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.FollowingPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.InteractionDetector;
import com.ixnevio.azubutv.screens.channel.presenter.PlayerOptionsBarContainerNormalPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.PlayerOptionsBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.RotatePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.SystemUiVisibilityPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.TabBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.VideoListPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.WatchLiveNowPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.BottomOverlayBarContainerCompactPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.BottomOverlayBarContainerNormalPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.BottomOverlayBarContainerTheatrePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlaybackControlPlacementSwitcher;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerAreaView;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerViewSwitcher;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.ProgressBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.TopOverlayBarContainerPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.TopOverlayBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.sharing.SharingPresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.SwipeTooltipController;
import com.ixnevio.azubutv.screens.channel.tooltip.ToolTipChannelController;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.channel.view.BottomContentContainerView;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreenCustomToastShower;
import com.ixnevio.azubutv.screens.channel.view.CountersView;
import com.ixnevio.azubutv.screens.channel.view.PlayerOptionsBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.RotateView;
import com.ixnevio.azubutv.screens.channel.view.TabBarView;
import com.ixnevio.azubutv.screens.channel.view.VideoListView;
import com.ixnevio.azubutv.screens.channel.view.ViewPlacementSwitcher;
import com.ixnevio.azubutv.screens.channel.view.WatchLiveNowView;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackErrorShower;
import com.ixnevio.azubutv.screens.channel.view.layouthelper.ChannelScreenLayoutHelper;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerCompactView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.BottomOverlayBarContainerTheatreView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOfflineOverlay;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOptionsBarView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.ProgressView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.RetryButtonView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarContainerView;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarView;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.optionsmenu.RenditionOptionsPresenter;
import com.brightcove.player.view.BrightcoveVideoView;
import com.brightcove.player.view.SeamlessVideoView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds all linked components: presenters, manager and other classes.
 * Creates them and creates all connections between them.
 */
public class ComponentsContainer implements EventEmitter {
    /**
     * Log tag taken from the simple class name and passed to Log.event by onEvent.
     */
    public static final String TAG = ComponentsContainer.class.getSimpleName();
    /**
     * EventBus subscriber priority for the Brightcove lifecycle notifier registered in
     * setupPlayerLocal. With greenrobot EventBus, a higher priority is delivered first among
     * subscribers of the same event and thread mode. So -100 places the notifier after the
     * default-priority (0) subscribers and after NavigationManager at -90.
     */
    public static final int BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY = -100;

    /**
     * Event classes skipped by the debug logger in onEvent. The check compares the exact runtime
     * class through List.contains, so a subclass of either type would still be logged.
     */
    private static List<Class> filteredEvents = Arrays.asList(
            ProgressEvent.class,
            BarsRequestRenewHideTimeoutEvent.class);

    /**
     * The one bus shared by every component created here; it is passed to constructors and used
     * for every register and post in this class.
     */
    private final EventBus eventBus;
    private final LifecycleManager lifecycleManager;
    private final PhoneStateManager phoneStateManager;
    private final ChannelScreenLayoutHelper layoutHelper;
    private final ScreenOrientationManager orientationManager;
    private final ScreenOrientationLocker screenOrientationLocker;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ChannelInfoModelRequester channelInfoModelRequester;
    private final VideoModelRequester videoModelRequester;
    /**
     * PlayerStateManager is created in the constructor and completed later by finishPlayerSetup.
     */
    private PlayerStateManager playerStateManager;
    private final TheatreModeManager theatreModeManager;
    private final ChatClientFrontend chatClientFrontend;
    private final CastDialogConnector castDialogConnector;
    private final NavigationManager navigationManager;
    private final ChannelScreenArgumentsManager argumentsManager;
    private final AnywhereLoginPresenter loginPresenter;
    private final ChannelScreenFollowingModel screenFollowingModel;
    private final RenditionManager renditionManager;
    private final PlaybackModeSwitcher playbackModeSwitcher;
    private final HlsOffsetCalculationManager hlsOffsetCalculationManager;
    private final AdShowManager adShowManager;
    private final BarsShowManager barsShowManager;
    private final PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private final OverlayUiVisibilityManager overlayUiVisibilityManager;
    private final CompactPlayerModeManager compactPlayerModeManager;
    private final ExpandableUiVisibilityManager expandableUiVisibilityManager;
    private final SystemUiVisibilityManager systemUiVisibilityManager;
    private final SystemUiVisibilityPresenter systemUiVisibilityPresenter;
    private final ViewModeChangeViewsManager rotationManager;
    private final CastButtonPresenter castButtonPresenter;
    private final InteractionDetector interactionDetector;
    private final BottomContentManager bottomContentManager;
    private final ChannelScreenCustomToastShower customToastShower;
    private final LocalPlayerBufferingDetector localPlayerBufferingDetector;
    private final ConnectionLoseUserNotifier connectionLoseUserNotifier;
    private final PlayerControlManager playerControlManager;
    private final ToolTipChannelController toolTipController;

    /**
     * Created by the field initializer, which runs before the constructor body, using the context
     * from Container rather than the activity. This one instance is shared: it goes to
     * CastPlayerPresenter in setupPlayerCast and to PlayerStateManager in finishPlayerSetup, and
     * getErrorShower returns it.
     */
    private final PlaybackErrorShower errorShower
            = new PlaybackErrorShower(Container.getInstance().getContext());

    /**
     * The fields from here down are filled by the setup methods after construction. Each stays
     * null until its setup method runs, and any code that reads one depends on that call order.
     */
    private ChatViewController chatViewController;
    private ActionBarPresenter actionBarPresenter;
    private PlayerAreaView playerAreaView;
    /**
     * Each setupRotateButton call appends one presenter, so several rotate views each get their
     * own presenter. The following and counters lists below work the same way. The lists hold
     * references to the presenters in addition to their bus registration.
     */
    private List<RotatePresenter> rotatePresenters = new LinkedList<>();
    private List<FollowingPresenter> followingPresenters = new LinkedList<>();
    private List<CountersPresenter> countersPresenters = new LinkedList<>();
    private WatchLiveNowPresenter watchLiveNowPresenter;
    private TopOverlayBarContainerPresenter topOverlayBarContainerPresenter;
    private TopOverlayBarPresenter topOverlayBarPresenter;
    private BottomOverlayBarContainerNormalPresenter bottomOverlayBarContainerNormalPresenter;
    private BottomOverlayBarContainerCompactPresenter bottomOverlayBarContainerCompactPresenter;
    private BottomOverlayBarContainerTheatrePresenter bottomOverlayBarContainerTheatrePresenter;

    private PlayerOptionsBarPresenter playerOptionsBarPresenter;
    private PlayerOptionsBarContainerNormalPresenter playerOptionsBarContainerNormalPresenter;
    private PlaybackControlPlacementSwitcher playbackControlPlacementSwitcher;
    private ActionBarCastButtonView actionBarCastButtonView;
    private TabBarPresenter tabBarPresenter;
    private BottomContentContainerPresenter bottomContentContainerPresenter;
    private PlayerImagePresenter playerImagePresenter;
    private PlayerOfflineOverlay playerOfflineOverlay;
    private ProgressBarPresenter progressBarPresenter;
    private PlaybackStateManager playbackStateManager;
    private PlayerViewSwitcher playerViewSwitcher;
    private RetryButtonView retryButtonView;
    private RenditionOptionsPresenter renditionOptionsPresenter;
    private SharingPresenter sharingPresenter;
    public ChatLangOptionsPresenter chatLangOptionsPresenter;
    private VideoListPresenter videoListPresenter;
    private TooltipAreaController tooltipAreaController;
    private ExpandCollapseTogglePresenter expandCollapseTogglePresenter;
    private ChatBottomBarPresenter chatBottomBarPresenter;
    private ChatListAreaPresenter chatListAreaPresenter;
    private EmoticonsPresenter emoticonsPresenter;
    private ColorPickerPresenter colorPickerPresenter;
    private ChatSettingsOverlayPresenter chatSettingsOverlayPresenter;
    private ChatLangPresenter chatLangPresenter;
    private ChatLangIndicatorPresenter chatLangIndicatorPresenter;
    private UserCountPresenter userCountPresenter;
    private SlowModePresenter slowModePresenter;
    private SubscribeModePresenter subscribeModePresenter;
    private BrightcoveVideoViewLifecycleNotifier brightcoveVideoViewLifecycleNotifier;
    private LocalPlayerPresenter localPlayerPresenter;
    private CastPlayerPresenter castPlayerPresenter;
    private SwipeTooltipController swipeTooltipController;
    private ChatOptionBarPresenter chatOptionBarPresenter;

    /**
     * Creates the components that need no views, in dependency order: each constructor receives
     * only objects built on earlier lines. For example, TheatreModeManager needs the orientation
     * manager, the orientation locker and PlayerStateManager, so those three come first. Most
     * components are registered on the bus right after creation, so they receive events posted
     * from then on. The layout helper, cast dialog connector, interaction detector and player
     * control manager are not registered by this code; they are used through direct references or
     * getters.
     */
    public ComponentsContainer(ChannelActivity activity,
                               EventBus eventBus,
                               LifecycleManager lifecycleManager,
                               ChannelScreenArgumentsManager argumentsManager) {
        this.activity = activity;
        this.eventBus = eventBus;
        this.argumentsManager = argumentsManager;

        this.lifecycleManager = lifecycleManager;

        this.phoneStateManager = new PhoneStateManager(activity, eventBus);
        eventBus.register(this.phoneStateManager);

        this.layoutHelper = new ChannelScreenLayoutHelper(activity, eventBus);

        this.orientationManager = new ScreenOrientationManager(activity, eventBus);
        eventBus.register(this.orientationManager);

        screenOrientationLocker = new ScreenOrientationLocker(activity);
        eventBus.register(screenOrientationLocker);

        // One metadata manager serves the whole screen. The two model requesters,
        // PlayerStateManager, the chat frontend, the cast connector, the following model and many
        // presenters created later all receive this same instance.
        channelScreenMetadataManager = new ChannelScreenMetadataManager(eventBus);
        channelInfoModelRequester = new ChannelInfoModelRequester(channelScreenMetadataManager);
        eventBus.register(channelInfoModelRequester);
        videoModelRequester = new VideoModelRequester(channelScreenMetadataManager);
        videoModelRequester.setChannelScreenMetadataManager(channelScreenMetadataManager);
        eventBus.register(videoModelRequester);

        // Built here but completed later. finishPlayerSetup calls finishInitialization with the
        // playback state manager, error shower, image presenter, retry button and offline overlay,
        // which exist only after the view setup methods have run.
        playerStateManager = new PlayerStateManager(argumentsManager, channelScreenMetadataManager, eventBus);
        eventBus.register(playerStateManager);

        // TheatreModeManager is passed to many later components: compact mode, expandable UI,
        // system UI, view mode changes, tooltips and most overlay presenters. It must therefore be
        // created before all of them.
        theatreModeManager = new TheatreModeManager(orientationManager, screenOrientationLocker,
                                                    playerStateManager, eventBus);
        eventBus.register(theatreModeManager);

        this.chatClientFrontend = new ChatClientFrontend(activity, eventBus,
                channelScreenMetadataManager);
        eventBus.register(chatClientFrontend);

        // Not subscribed here; other code reaches it through getCastDialogConnector.
        castDialogConnector = new CastDialogConnector(channelScreenMetadataManager);

        navigationManager = new NavigationManager(activity, argumentsManager);
        // Registered with priority -90, below the default 0. For an event type it shares with
        // other subscribers, NavigationManager is called after the default-priority ones and
        // before the Brightcove notifier at -100.
        eventBus.register(navigationManager, -90);

        loginPresenter = new AnywhereLoginPresenter(activity, eventBus);
        eventBus.register(loginPresenter);

        // Shared by every FollowingPresenter that setupFollowingSwitch creates.
        screenFollowingModel = new ChannelScreenFollowingModel(channelScreenMetadataManager, eventBus);
        eventBus.register(screenFollowingModel);

        // RenditionManager is later shared by the options bar presenter, the rendition options
        // presenter and PlaybackStateManager.
        renditionManager = new RenditionManager(eventBus);
        eventBus.register(renditionManager);

        playbackModeSwitcher = new PlaybackModeSwitcher(eventBus);
        eventBus.register(playbackModeSwitcher);

        hlsOffsetCalculationManager = new HlsOffsetCalculationManager(eventBus);
        eventBus.register(hlsOffsetCalculationManager);

        adShowManager = new AdShowManager(eventBus);
        eventBus.register(adShowManager);

        // BarsShowManager is a shared dependency. The player overlay, overlay UI, expandable UI
        // and system UI managers, the interaction detector, the compact bottom container presenter
        // and the tooltip controller all take it by reference.
        barsShowManager = new BarsShowManager(eventBus);
        eventBus.register(barsShowManager);

        playerOverlayBarsVisibilityManager = new PlayerOverlayBarsVisibilityManager(barsShowManager, eventBus);
        eventBus.register(playerOverlayBarsVisibilityManager);

        overlayUiVisibilityManager = new OverlayUiVisibilityManager(eventBus, barsShowManager);
        eventBus.register(overlayUiVisibilityManager);

        // Depends on theatreModeManager. It is then passed to the cast button presenter, the
        // options bar presenters, the compact bottom container and the placement switcher.
        compactPlayerModeManager = new CompactPlayerModeManager(eventBus, theatreModeManager);
        eventBus.register(compactPlayerModeManager);

        expandableUiVisibilityManager = new ExpandableUiVisibilityManager(eventBus, barsShowManager, theatreModeManager);
        eventBus.register(expandableUiVisibilityManager);

        // Receives its PlaybackStateManager later through setPlaybackStateManager in
        // finishPlayerSetup, because that manager is created only there.
        systemUiVisibilityManager = new SystemUiVisibilityManager(eventBus, theatreModeManager,
                barsShowManager, adShowManager, playerStateManager);
        eventBus.register(systemUiVisibilityManager);

        // Gets the manager directly. Its action bar and overlay container views are attached later
        // by setupActionBar and setupPlayerOverlayBarsContainer.
        systemUiVisibilityPresenter = new SystemUiVisibilityPresenter(eventBus, activity, systemUiVisibilityManager);
        eventBus.register(systemUiVisibilityPresenter);

        // The placement switchers and the bottom content container presenter this manager works
        // with are supplied later by setupPlayerOptionsBarPlacementSwitcher,
        // setupActionBarPlacementSwitcher and setupBottomContentContainer.
        rotationManager = new ViewModeChangeViewsManager(theatreModeManager);
        eventBus.register(rotationManager);

        castButtonPresenter = new CastButtonPresenter(playerStateManager, compactPlayerModeManager, eventBus);
        eventBus.register(castButtonPresenter);

        // Not registered on the bus; dispatchTouchEvent drives it directly. Its player area,
        // excluded tap areas and chat controller are set by setupPlayerArea,
        // setupVideoListViewPresenter and setupChatController.
        interactionDetector = new InteractionDetector(barsShowManager);

        bottomContentManager = new BottomContentManager(eventBus);
        eventBus.register(bottomContentManager);

        customToastShower = new ChannelScreenCustomToastShower(activity);
        eventBus.register(customToastShower);

        localPlayerBufferingDetector = new LocalPlayerBufferingDetector(eventBus);
        eventBus.register(localPlayerBufferingDetector);

        // Takes the buffering detector created just above, so these two must stay in this order.
        connectionLoseUserNotifier = new ConnectionLoseUserNotifier(localPlayerBufferingDetector);
        eventBus.register(connectionLoseUserNotifier);

        // Created with the bus but not registered here. It is handed to the player area, the
        // options bar presenter and the placement switcher, and getPlayerControlManager returns
        // it.
        playerControlManager = new PlayerControlManager(eventBus);

        // getTheatreModeManager() returns the field already assigned earlier in this constructor,
        // so it is non-null here. The views this controller refers to are added later by
        // setupPlayerOptionsBar, setupRotateButtonActionBar and setupActionBarCastButton.
        toolTipController = new ToolTipChannelController(activity, eventBus,
                getTheatreModeManager(), barsShowManager, playerStateManager);
        eventBus.register(toolTipController);

        // Registering the container makes its onEvent(Object) a catch-all subscriber. This happens
        // only when Log.logD is true; with the flag off, no event reaches onEvent.
        if (Log.logD)
            eventBus.register(this);
    }

    // region Methods
    public void onEvent(Object event) {
        // EventBus calls this for every posted event because the parameter type is Object. Events
        // whose exact class is in filteredEvents are dropped, and all others go to Log.event with
        // TAG.
        if (!filteredEvents.contains(event.getClass()))
            Log.event(TAG, event);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    public LifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }

    public PhoneStateManager getPhoneStateManager() {
        return phoneStateManager;
    }

    public ChannelScreenLayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public TheatreModeManager getTheatreModeManager() {
        return theatreModeManager;
    }

    public AdShowManager getAdShowManager() {
        return adShowManager;
    }

    public LocalPlayerBufferingDetector getLocalPlayerBufferingDetector() {
        return localPlayerBufferingDetector;
    }

    public CastDialogConnector getCastDialogConnector() {
        return castDialogConnector;
    }

    public PlaybackErrorShower getErrorShower() {
        return errorShower;
    }

    public PlayerControlManager getPlayerControlManager() {
        return playerControlManager;
    }

    public BarsShowManager getBarsShowManager() {
        return barsShowManager;
    }

    public ChannelScreenMetadataManager getChannelScreenMetadataManager() {
        return channelScreenMetadataManager;
    }

    public ExpandableUiVisibilityManager getExpandableUiVisibilityManager() {
        return expandableUiVisibilityManager;
    }

    // endregion

    // region Setup methods
    private final ChannelActivity activity;

    public ChannelActivity getActivity() {
        return activity;
    }

    /**
     * Creates the action bar presenter and gives the same action bar to the system UI presenter.
     * It then adds the cast button through setupActionBarCastButton, which relies on
     * castButtonPresenter and toolTipController that the constructor has already created.
     */
    public void setupActionBar(IxnevioActionBar actionBar) {
        actionBarPresenter = new ActionBarPresenter(actionBar,
                channelScreenMetadataManager, eventBus, expandableUiVisibilityManager, theatreModeManager);
        eventBus.register(actionBarPresenter);

        systemUiVisibilityPresenter.setActionBar(actionBar);

        setupActionBarCastButton(actionBar);
    }

    /**
     * Wraps the player area with the theatre mode and player control managers. It also hands the
     * raw area view to the interaction detector that dispatchTouchEvent feeds.
     */
    public void setupPlayerArea(View area, View fullScreenImage) {
        playerAreaView = new PlayerAreaView(area, fullScreenImage, theatreModeManager, playerControlManager);
        eventBus.register(playerAreaView);
        interactionDetector.setPlayerArea(area);
    }

    /**
     * May be called once per counters view. Each call creates and registers an independent
     * presenter and keeps it in countersPresenters.
     */
    public void setupCounters(CountersView countersView) {
        CountersPresenter countersPresenter = new CountersPresenter(countersView, channelScreenMetadataManager,
                playerStateManager);
        eventBus.register(countersPresenter);
        countersPresenters.add(countersPresenter);
    }

    /**
     * The container view is built here rather than passed in, and both it and its presenter are
     * registered. The presenter reads bar visibility from playerOverlayBarsVisibilityManager.
     */
    public void setupUpperBar(View topBar) {
        TopOverlayBarContainerView topOverlayBarContainerView = new TopOverlayBarContainerView(topBar, theatreModeManager);
        eventBus.register(topOverlayBarContainerView);

        topOverlayBarContainerPresenter = new TopOverlayBarContainerPresenter(topOverlayBarContainerView,
                playerOverlayBarsVisibilityManager);
        eventBus.register(topOverlayBarContainerPresenter);
    }

    /**
     * View and presenter reference each other: the view gets the presenter through setPresenter,
     * and both are subscribed to the bus.
     */
    public void setupWatchLiveNowButton(WatchLiveNowView watchLiveNowView) {
        watchLiveNowPresenter = new WatchLiveNowPresenter(watchLiveNowView,
                eventBus, channelScreenMetadataManager, expandableUiVisibilityManager);
        watchLiveNowView.setPresenter(watchLiveNowPresenter);
        eventBus.register(watchLiveNowView);
        eventBus.register(watchLiveNowPresenter);
    }

    /**
     * Creates nothing; it only forwards the container to the system UI presenter.
     */
    public void setupPlayerOverlayBarsContainer(View overlayContainer) {
        systemUiVisibilityPresenter.setPlayerOverlaysContainer(overlayContainer);
    }

    /**
     * Both the presenter and the view are subscribed, so each receives bus events on its own.
     */
    public void setupTopOverlayBar(TopOverlayBarView topOverlayBarView) {
        topOverlayBarPresenter = new TopOverlayBarPresenter(topOverlayBarView, channelScreenMetadataManager);
        eventBus.register(topOverlayBarPresenter);
        eventBus.register(topOverlayBarView);
    }

    /**
     * Creates one presenter per player layout: normal, compact and theatre. All three must exist
     * before finishPlayerSetup, which passes them to PlaybackControlPlacementSwitcher.
     */
    public void setupBottomOverlayBarContainers(BottomOverlayBarContainerNormalView normalView,
                                                BottomOverlayBarContainerCompactView compactView,
                                                BottomOverlayBarContainerTheatreView theatreView) {
        bottomOverlayBarContainerNormalPresenter = new BottomOverlayBarContainerNormalPresenter(normalView,
                playerOverlayBarsVisibilityManager, theatreModeManager);
        eventBus.register(bottomOverlayBarContainerNormalPresenter);

        bottomOverlayBarContainerCompactPresenter = new BottomOverlayBarContainerCompactPresenter(compactView,
                barsShowManager, playerOverlayBarsVisibilityManager, compactPlayerModeManager, theatreModeManager);
        eventBus.register(bottomOverlayBarContainerCompactPresenter);

        bottomOverlayBarContainerTheatrePresenter = new BottomOverlayBarContainerTheatrePresenter(theatreView,
                playerOverlayBarsVisibilityManager, theatreModeManager, playerStateManager);
        eventBus.register(bottomOverlayBarContainerTheatrePresenter);
    }

    /**
     * The presenter receives the values that castPlayerPresenter and playbackStateManager hold at
     * call time. These fields are assigned by setupPlayerCast and finishPlayerSetup, so calling
     * this earlier passes null for them. The view's cast button is also handed to the cast button
     * presenter and to the tooltip controller.
     */
    public void setupPlayerOptionsBar(PlayerOptionsBarView playerOptionsBarView) {
        playerOptionsBarPresenter = new PlayerOptionsBarPresenter(
                playerOptionsBarView, eventBus, renditionManager, compactPlayerModeManager,
                playerControlManager, adShowManager, castPlayerPresenter);
        playerOptionsBarPresenter.setPlaybackStateManager(playbackStateManager);
        playerOptionsBarView.setPresenter(playerOptionsBarPresenter);
        eventBus.register(playerOptionsBarPresenter);
        eventBus.register(playerOptionsBarView);
        castButtonPresenter.setPlayerOptionsBarCastButton(playerOptionsBarView);
        toolTipController.setOverlayCastView(playerOptionsBarView.getCastButton());
    }

    /**
     * Only stores the switcher on the view mode change manager.
     */
    public void setupPlayerOptionsBarPlacementSwitcher(ViewPlacementSwitcher playerOptionsBarPlacementSwitcher) {
        rotationManager.setPlayerOptionsBarPlacementSwitcher(playerOptionsBarPlacementSwitcher);
    }

    public void setupPlayerOptionsBarContainerNormal(PlayerOptionsBarContainerNormalView playerOptionsBarContainerNormalView) {
        playerOptionsBarContainerNormalPresenter = new PlayerOptionsBarContainerNormalPresenter(
                playerOptionsBarContainerNormalView, expandableUiVisibilityManager,
                compactPlayerModeManager, playerStateManager, eventBus);
        eventBus.register(playerOptionsBarContainerNormalPresenter);
    }

    public void setupActionBarPlacementSwitcher(ViewPlacementSwitcher actionBarPlacementSwitcher) {
        rotationManager.setActionBarPlacementSwitcher(actionBarPlacementSwitcher);
    }

    /**
     * Each following view gets its own presenter, and all of them are built on the same
     * screenFollowingModel.
     */
    public void setupFollowingSwitch(FollowingView followingView) {
        FollowingPresenter followingPresenter = new FollowingPresenter(followingView, screenFollowingModel, eventBus);
        eventBus.register(followingPresenter);
        followingPresenters.add(followingPresenter);
    }

    /**
     * Does everything setupRotateButton does, and also hands the rotate icon view to the tooltip
     * controller.
     */
    public void setupRotateButtonActionBar(RotateView rotateView) {
        setupRotateButton(rotateView);
        toolTipController.setRotateActionBarView(rotateView.getIconView());
    }

    public void setupRotateButton(RotateView rotateView) {
        RotatePresenter rotatePresenter = new RotatePresenter(rotateView, theatreModeManager, playerStateManager);
        eventBus.register(rotatePresenter);
        rotatePresenters.add(rotatePresenter);
    }

    /**
     * Creates the cast button view on the action bar and shares it with castButtonPresenter. The
     * tooltip controller receives both the inner button view and the wrapper object.
     */
    public void setupActionBarCastButton(IxnevioActionBar ixnevioActionBar) {
        actionBarCastButtonView = ActionBarCastButtonView.create(ixnevioActionBar, eventBus, false);
        castButtonPresenter.setActionBarCastButton(actionBarCastButtonView);
        toolTipController.setActionBarCastView(actionBarCastButtonView.getCastButton());
        toolTipController.setActionBarCastButton(actionBarCastButtonView);
    }

    /**
     * Passes chatViewController as it is at call time. That field is set only by
     * setupChatController, so calling this first gives the tab bar presenter null. The presenter
     * is also handed to bottomContentManager.
     */
    public void setupTabBar(TabBarView tabBarView) {
        tabBarPresenter = new TabBarPresenter(tabBarView, eventBus, expandableUiVisibilityManager);
        tabBarPresenter.setController(chatViewController);
        tabBarView.setPresenter(tabBarPresenter);
        bottomContentManager.setTabBarPresenter(tabBarPresenter);
        eventBus.register(tabBarPresenter);
    }

    /**
     * The view is registered on the bus but its presenter is not. The presenter is reached through
     * bottomContentManager and the view mode change manager.
     */
    public void setupBottomContentContainer(BottomContentContainerView bottomContentContainerView) {
        eventBus.register(bottomContentContainerView);
        bottomContentContainerPresenter = new BottomContentContainerPresenter(bottomContentContainerView);
        bottomContentManager.setBottomContentContainerPresenter(bottomContentContainerPresenter);
        rotationManager.setBottomContentContainerPresenter(bottomContentContainerPresenter);
    }

    /**
     * finishPlayerSetup also passes this presenter to both PlaybackStateManager and
     * PlayerStateManager, and getPlayerImagePresenter returns it.
     */
    public void setupPlayerImage(ImageView playerImageView) {
        playerImagePresenter = new PlayerImagePresenter(playerImageView, channelScreenMetadataManager);
        eventBus.register(playerImagePresenter);
    }

    /**
     * Stored as well as registered, because finishPlayerSetup passes it to PlayerStateManager.
     */
    public void setupOfflineOverlay(PlayerOfflineOverlay playerOfflineOverlay) {
        this.playerOfflineOverlay = playerOfflineOverlay;
        eventBus.register(playerOfflineOverlay);
    }

    public void setupProgress(ProgressView progressView) {
        progressBarPresenter = new ProgressBarPresenter(progressView);
        eventBus.register(progressBarPresenter);
    }

    /**
     * Not registered. In this class the switcher is used only by PlaybackStateManager, in
     * finishPlayerSetup.
     */
    public void setupPlayerViewSwitcher(BrightcoveVideoView videoView, View playerCastViews) {
        playerViewSwitcher = new PlayerViewSwitcher(videoView, playerCastViews);
    }

    /**
     * Only stores the retry button; finishPlayerSetup gives it to PlayerStateManager.
     */
    public void setupPlayerOverlayViews(RetryButtonView retryButtonView) {
        this.retryButtonView = retryButtonView;
    }

    /**
     * Three presenters share one options menu view: rendition choice, sharing and chat language.
     * The chat language presenter reads chatLangPresenter and chatViewController at call time, so
     * both are non-null only if setupChatLangPresenter and setupChatController ran first.
     */
    public void setupOptionsMenu(OptionsMenuView optionsMenuView) {
        renditionOptionsPresenter = new RenditionOptionsPresenter(renditionManager, optionsMenuView, eventBus, activity);
        eventBus.register(renditionOptionsPresenter);

        overlayUiVisibilityManager.setMenuView(optionsMenuView);

        sharingPresenter = new SharingPresenter(activity, optionsMenuView,
                playerStateManager, channelScreenMetadataManager);
        eventBus.register(sharingPresenter);

        chatLangOptionsPresenter = new ChatLangOptionsPresenter(optionsMenuView, chatLangPresenter, activity, eventBus, chatViewController);
        eventBus.register(chatLangOptionsPresenter);
    }

    /**
     * Uses the object returned by chatClientFrontend.getEmProcessor(), the same one the bottom bar
     * presenter receives.
     */
    public void setupChatListAreaViewPresenter(ChatListAreaView chatListAreaView) {
        chatListAreaPresenter = new ChatListAreaPresenter(chatListAreaView, eventBus, chatClientFrontend.getEmProcessor());
        chatListAreaView.setPresenter(chatListAreaPresenter);
        eventBus.register(chatListAreaPresenter);
    }

    /**
     * Must run before setupChatController, which calls setController on this presenter.
     */
    public void setupChatBottomBar(ChatBottomBarView chatBottomBarView) {
        chatBottomBarPresenter = new ChatBottomBarPresenter(chatBottomBarView, eventBus, expandableUiVisibilityManager);
        chatBottomBarPresenter.setEmProcessor(chatClientFrontend.getEmProcessor());
        chatBottomBarView.setPresenter(chatBottomBarPresenter);
        eventBus.register(chatBottomBarPresenter);
    }

    /**
     * init runs after the view has its presenter and before the presenter is registered on the
     * bus.
     */
    public void setupChatOptionsBarPresenter(ChatOptionBarView chatOptionBarView) {
        chatOptionBarPresenter = new ChatOptionBarPresenter(chatOptionBarView, expandableUiVisibilityManager);
        chatOptionBarView.setPresenter(chatOptionBarPresenter);
        chatOptionBarPresenter.init();
        eventBus.register(chatOptionBarPresenter);
    }

    /**
     * The view and the presenter are registered before the view is given its presenter.
     */
    public void setupFullScreenButtonBar(ExpandCollapseToggleView expandCollapseToggleView) {
        expandCollapseTogglePresenter = new ExpandCollapseTogglePresenter(expandCollapseToggleView, eventBus);
        eventBus.register(expandCollapseTogglePresenter);
        eventBus.register(expandCollapseToggleView);
        expandCollapseToggleView.setPresenter(expandCollapseTogglePresenter);
    }

    /**
     * setupChatController later hands this presenter to the chat controller.
     */
    public void setupEmoticonsPresenter(EmoticonsKeyboardView emoticonsKeyboardView) {
        emoticonsPresenter = new EmoticonsPresenter(emoticonsKeyboardView, null, null, eventBus);
        eventBus.register(emoticonsPresenter);
        emoticonsKeyboardView.setEmoticonsPresenter(emoticonsPresenter);
    }

    /**
     * setupChatController later attaches this presenter to the chat controller through
     * setChatSettingsOverlayPresenter.
     */
    public void setupChatSettingsOverlay(ChatSettingsOverlayView chatSettingsOverlayView) {
        chatSettingsOverlayPresenter = new ChatSettingsOverlayPresenter(chatSettingsOverlayView, eventBus);
        chatSettingsOverlayView.setPresenter(chatSettingsOverlayPresenter);
        eventBus.register(chatSettingsOverlayPresenter);
    }

    /**
     * setupChatLangIndicator, setupOptionsMenu and setupChatController all read this field.
     * setupChatController also calls setController on it, so this method must run before that one.
     */
    public void setupChatLangPresenter(ChatLangView chatLangView) {
        chatLangPresenter = new ChatLangPresenter(chatLangView, chatClientFrontend, activity, eventBus);
        eventBus.register(chatLangPresenter);
    }

    /**
     * Takes chatLangPresenter as it is at call time, so setupChatLangPresenter must run first for
     * the reference to be non-null.
     */
    public void setupChatLangIndicator(ChatLangIndicatorView chatLangIndicatorView) {
        chatLangIndicatorPresenter = new ChatLangIndicatorPresenter(chatLangIndicatorView, chatLangPresenter, eventBus);
        chatLangIndicatorView.setPresenter(chatLangIndicatorPresenter);
        eventBus.register(chatLangIndicatorPresenter);
    }

    /**
     * Reads tooltipAreaController, which setupTooltipAreaController sets; the slow mode and
     * subscribe mode presenters below depend on it the same way.
     */
    public void setupUserCountPresenter(UserCountView userCountView) {
        userCountPresenter = new UserCountPresenter(userCountView, tooltipAreaController);
        userCountView.setPresenter(userCountPresenter);
        eventBus.register(userCountPresenter);
    }

    /**
     * setupChatController later gives this presenter to the chat controller.
     */
    public void setupSlowModePresenter(SlowModeView slowModeView) {
        slowModePresenter = new SlowModePresenter(slowModeView, tooltipAreaController);
        slowModeView.setPresenter(slowModePresenter);
    }

    public void setupSubscribeModePresenter(SubscribeModeView subscribeModeView) {
        subscribeModePresenter = new SubscribeModePresenter(subscribeModeView, tooltipAreaController);
        subscribeModeView.setPresenter(subscribeModePresenter);
        eventBus.register(subscribeModePresenter);
    }

    /**
     * init runs before registration. The presenter works with chatClientFrontend directly.
     */
    public void setupColorPickerPresenter(ColorPickerWidget colorPickerWidget) {
        colorPickerPresenter = new ColorPickerPresenter(colorPickerWidget, chatClientFrontend);
        colorPickerPresenter.init();
        eventBus.register(colorPickerPresenter);
    }

    /**
     * Registers the presenter and the view. It also adds the list's root view to the interaction
     * detector's excluded tap areas for bar show renewal.
     */
    public void setupVideoListViewPresenter(VideoListView videoListView) {
        videoListPresenter =  new VideoListPresenter(videoListView, channelScreenMetadataManager, eventBus);
        eventBus.register(videoListPresenter);
        eventBus.register(videoListView);

        interactionDetector.addBarsShowRenewExcludedTapArea(videoListView.getView());
    }

    /**
     * Not registered. It supplies the tooltip layout to the user count, slow mode and subscribe
     * mode presenters.
     */
    public void setupTooltipAreaController(ToolTipRelativeLayout toolTipRelativeLayout) {
        tooltipAreaController = new TooltipAreaController(toolTipRelativeLayout);
    }

    /**
     * The controller gets the view, the bus and the activity, and is subscribed to the bus.
     */
    public void setupSwipeTooltipContrller(View view) {
        swipeTooltipController = new SwipeTooltipController(view, eventBus, activity);
        eventBus.register(swipeTooltipController);
    }

    /**
     * Links the chat controller and its presenters in both directions. It dereferences
     * chatBottomBarPresenter, chatListAreaPresenter and chatLangPresenter, so setupChatBottomBar,
     * setupChatListAreaViewPresenter and setupChatLangPresenter must run first; the other
     * presenters are passed as they are. The activity parameter shadows the field, and the
     * parameter is what the controller receives.
     */
    public void setupChatController(View loginView, Activity activity, View videoList) {
        chatViewController = new ChatViewController(loginView, chatClientFrontend, eventBus, activity, videoList);

        chatViewController.setChatBottomBarPresenter(chatBottomBarPresenter);
        chatBottomBarPresenter.setController(chatViewController);

        chatViewController.setChatSettingsOverlayPresenter(chatSettingsOverlayPresenter);
        chatViewController.setChatLangPresenter(chatLangPresenter);
        chatViewController.setChatListAreaPresenter(chatListAreaPresenter);
        chatListAreaPresenter.setController(chatViewController);
        chatLangPresenter.setController(chatViewController);
        chatViewController.setEmoticonsPresenter(emoticonsPresenter);
        chatViewController.setSlowModePresenter(slowModePresenter);
        chatViewController.setUserCountPresenter(userCountPresenter);
        chatViewController.setSubscribeModePresenter(subscribeModePresenter);

        // Registration and init come after every collaborator is attached. As a result, the
        // presenters are already set when the controller first receives events or runs init.
        eventBus.register(chatViewController);
        chatViewController.init();
        // Given to the interaction detector only after the controller is fully linked.
        interactionDetector.setChatViewController(chatViewController);
    }

    public ChatViewController getChatViewController() {
        return chatViewController;
    }

    /**
     * The lifecycle notifier is subscribed with BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY, so it
     * receives shared events after every other subscriber registered in this class.
     * LocalPlayerPresenter receives this container itself.
     */
    public void setupPlayerLocal(SeamlessVideoView videoView) {
        brightcoveVideoViewLifecycleNotifier = new BrightcoveVideoViewLifecycleNotifier(videoView, activity);
        eventBus.register(brightcoveVideoViewLifecycleNotifier, BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY);

        localPlayerPresenter = new LocalPlayerPresenter(videoView, activity, this);
    }

    /**
     * Uses the cast object from the activity and the shared errorShower. setupPlayerOptionsBar and
     * finishPlayerSetup read the resulting presenter.
     */
    public void setupPlayerCast(CastViews castViews) {
        castPlayerPresenter = new CastPlayerPresenter(activity.getCast(), eventBus, castViews, errorShower);
    }

    /**
     * Final step of the player wiring. It reads the player view switcher, the image presenter, the
     * local and cast presenters, the retry button, the offline overlay and the three bottom
     * overlay presenters, so their setup methods must run before it.
     */
    public void finishPlayerSetup() {
        playbackStateManager = new PlaybackStateManager(eventBus,
                playerViewSwitcher, renditionManager, playerImagePresenter, playbackModeSwitcher,
                localPlayerPresenter, castPlayerPresenter);
        eventBus.register(playbackStateManager);

        // Completes the PlayerStateManager created in the constructor with objects that exist only
        // after the views are set up.
        playerStateManager.finishInitialization(playbackStateManager,
                                                errorShower, playerImagePresenter, retryButtonView, playerOfflineOverlay);

        // Managers built in the constructor receive the playback state manager now that it exists.
        systemUiVisibilityManager.setPlaybackStateManager(playbackStateManager);
        compactPlayerModeManager.setPlaybackStateManager(playbackStateManager);

        // Needs all three bottom overlay presenters plus the mode managers and the playback state
        // manager, so it is created last.
        playbackControlPlacementSwitcher = new PlaybackControlPlacementSwitcher(
                bottomOverlayBarContainerNormalPresenter, bottomOverlayBarContainerCompactPresenter, bottomOverlayBarContainerTheatrePresenter,
                playerControlManager, theatreModeManager, compactPlayerModeManager, playbackStateManager);
        eventBus.register(playbackControlPlacementSwitcher);
    }
    // endregion

    // region Events callbacks
    public void dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Forwards each touch the activity passes in to the interaction detector; the argument
        // must not be null.
        interactionDetector.dispatchTouchEvent(ev);
    }

    public void onCreateContextMenu(Menu menu) {
        // Wraps the menu in an OnCreateContextMenuEvent and posts it, so the bus subscribers
        // handle it rather than this class.
        eventBus.post(new OnCreateContextMenuEvent(menu));
    }
    // endregion

    // region Utils
    public PlayerImagePresenter getPlayerImagePresenter() {
        // Null until setupPlayerImage has run.
        return playerImagePresenter;
    }

    /**
     * Returns the manager created and registered in the constructor.
     */
    public HlsOffsetCalculationManager getHlsOffsetCalculationManager() {
        return hlsOffsetCalculationManager;
    }
    // endregion
}
