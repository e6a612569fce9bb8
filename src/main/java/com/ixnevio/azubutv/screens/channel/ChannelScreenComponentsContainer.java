/*
 * Builds, links and tears down the many objects behind one channel screen, all sharing one
 * EventBus through which most of them talk to each other. The constructor creates the screen-wide
 * managers that need only the activity and the bus. It passes earlier managers into later ones, so
 * creation order carries their dependencies. The screen then calls the setup methods as its views
 * come into being; each wraps a view in a presenter, links it to objects already built and usually
 * registers it on the bus. finishPlayerSetup joins the player pieces made by earlier setups, and
 * clear unregisters and drops nearly everything so the screen can be discarded.
 */
package com.ixnevio.azubutv.screens.channel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnCreateContextMenuEvent;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.Animators.ChannelScreenDragLeftAnimator;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioOnlyOptionsPresenter;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioServiceToUIConnector;
import com.ixnevio.azubutv.screens.channel.audio_only.presenters.AudioOnlyPresenter;
import com.ixnevio.azubutv.screens.channel.audio_only.view.AudioOnlyView;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseTogglePresenter;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.ExpandCollapseToggleView;
import com.ixnevio.azubutv.screens.channel.chat.ChatViewController;
import com.ixnevio.azubutv.screens.channel.chat.KeyboardHeightFinder;
import com.ixnevio.azubutv.screens.channel.chat.SidebarActionItemController;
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
import com.ixnevio.azubutv.screens.channel.chat.presenter.SideBarSwitchViewPresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SlowModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.SubscribeModePresenter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.UserCountPresenter;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatInputEmoticonValidator;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatBottomBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatFontSizePresenter;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangIndicatorView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatListAreaView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatOptionBarView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatSettingsOverlayView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatTimeStampPresenter;
import com.ixnevio.azubutv.screens.channel.chat.view.EmoticonsKeyboardView;
import com.ixnevio.azubutv.screens.channel.chat.view.LockedEmoticonMessagePresenter;
import com.ixnevio.azubutv.screens.channel.chat.view.LockedEmoticonMessageView;
import com.ixnevio.azubutv.screens.channel.chat.view.SideBarSwitchView;
import com.ixnevio.azubutv.screens.channel.chat.view.SidebarHandleView;
import com.ixnevio.azubutv.screens.channel.chat.view.SlowModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.SubscribeModeView;
import com.ixnevio.azubutv.screens.channel.chat.view.UserCountView;
import com.ixnevio.azubutv.screens.channel.chat.widget.ColorPickerWidget;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.following.model.ChannelScreenFollowingModel;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingView;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.SidebarManager;
import com.ixnevio.azubutv.screens.channel.manager.bottom.BottomContentManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenLifecycleManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewInitializer;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.ViewModeChangeViewsManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationLocker;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackModeSwitcher;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastDialogConnector;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsDurationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.hls.HlsOffsetCalculationManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.BrightcoveVideoViewLifecycleNotifier;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerBufferingDetector;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionManager;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.player.infoloader.ChannelInfoModelRequester;
import com.ixnevio.azubutv.screens.channel.manager.player.infoloader.VideoModelRequester;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.ChannelScreenVideoLoader;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.ExpandableUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.OverlayUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerOverlayBarsVisibilityManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.SystemUiVisibilityManager;
import com.ixnevio.azubutv.screens.channel.persistent_bar.PersistentBarPresenter;
import com.ixnevio.azubutv.screens.channel.persistent_bar.PersistentBarView;
import com.ixnevio.azubutv.screens.channel.presenter.ActionBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.AnywhereLoginPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.BottomContentContainerPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.BroadcasterProfilePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.CastButtonPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.ConnectionLoseUserNotifier;
import com.ixnevio.azubutv.screens.channel.presenter.CountersPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.FollowingPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.InteractionDetector;
import com.ixnevio.azubutv.screens.channel.presenter.PlayerOptionsBarContainerNormalPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.PlayerOptionsBarPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.RotatePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.SideBarViewPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.SidebarHandleViewPresenter;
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
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.ZoomIndicatorPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.ZoomIndicatorView;
import com.ixnevio.azubutv.screens.channel.presenter.sharing.SharingPresenter;
import com.ixnevio.azubutv.screens.channel.tooltip.SwipeTooltipController;
import com.ixnevio.azubutv.screens.channel.tooltip.TooltipAreaController;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.channel.view.BottomContentContainerView;
import com.ixnevio.azubutv.screens.channel.view.BroadcasterProfileView;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;
import com.ixnevio.azubutv.screens.channel.view.CountersView;
import com.ixnevio.azubutv.screens.channel.view.PlayerOptionsBarContainerNormalView;
import com.ixnevio.azubutv.screens.channel.view.RotateView;
import com.ixnevio.azubutv.screens.channel.view.ScreenCustomToastShower;
import com.ixnevio.azubutv.screens.channel.view.SideBarView;
import com.ixnevio.azubutv.screens.channel.view.TabBarView;
import com.ixnevio.azubutv.screens.channel.view.VideoListView;
import com.ixnevio.azubutv.screens.channel.view.ViewPlacementSwitcher;
import com.ixnevio.azubutv.screens.channel.view.WatchLiveNowView;
import com.ixnevio.azubutv.screens.channel.view.error.ErrorToastShower;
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
import com.ixnevio.azubutv.screens.settings.ChannelOptionFollowPresenter;
import com.ixnevio.azubutv.screens.settings.ChannelOptionsController;
import com.ixnevio.azubutv.screens.settings.presenter.BroadcastOptionsPresenter;
import com.ixnevio.azubutv.screens.settings.view.ChannelOptionFollowView;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.ActionItem;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.optionsmenu.RenditionOptionsPresenter;
import com.ixnevio.azubutv.widgets.settings.FontSizeSettingsView;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one field per component so that later setup calls, finishPlayerSetup and clear can reach
 * what earlier calls built. A field stays null until the method that builds it runs. Many setup
 * methods read other such fields without checking them, so the order in which the screen calls
 * them matters; the comments on each method name the fields it depends on.
 */
public class ChannelScreenComponentsContainer implements EventEmitter {
    public static String TAG = ChannelScreenComponentsContainer.class.getSimpleName();

    /**
     * Event bus priority used when registering the BrightcoveVideoViewLifecycleNotifier.
     */
    public static int BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY = -100;

    /**
     * Compared through List.contains on e.getClass(), so only events of exactly these two classes
     * are skipped. A subclass of ProgressEvent, for example, fails the equals check against
     * ProgressEvent.class and would still be logged.
     */
    private static List<Class> filteredEvents = Arrays.asList(ProgressEvent.class, BarsRequestRenewHideTimeoutEvent.class);

    // Debug logging of every bus event, except frequent ones listed in filteredEvents
    public void onEvent(Object e) {
        // The Object parameter makes this handler match every event posted on the bus, since
        // EventBus looks up handlers for an event's class and its superclasses. It only runs at
        // all when the constructor registered the container, which happens only while Log.logD is
        // true.
        if (!filteredEvents.contains(e.getClass())) {
            Log.event(TAG, e);
        }
    }

    /**
     * Satisfies EventEmitter by returning the bus that nearly every component here was registered
     * on, so anything posted to it reaches them all.
     */
    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Used only when building CastPlayerPresenter in setupPlayerCast.
     */
    private ChannelScreen channelScreen;
    /**
     * Kept as the concrete IxnevioTvActivity because setupPlayerCast needs its getCast();
     * getActivity hands it out as a plain Activity.
     */
    private IxnevioTvActivity activity;
    /**
     * The one bus shared by this screen: the constructor and the setup methods register their
     * objects on it, and clear unregisters them from it again.
     */
    private EventBus eventBus;

    private PlayerAreaView playerAreaView;
    private ActionBarPresenter actionBarPresenter;
    private ChannelViewPresenter channelViewPresenter;
    private WatchLiveNowView watchLiveNowView;
    private WatchLiveNowPresenter watchLiveNowPresenter;
    private TopOverlayBarContainerView topOverlayBarContainerView;
    private TopOverlayBarContainerPresenter topOverlayBarContainerPresenter;
    private TopOverlayBarView topOverlayBarView;
    private TopOverlayBarPresenter topOverlayBarPresenter;
    /**
     * These three are set together by setupBottomOverlayBarContainers and read together by
     * finishPlayerSetup when it builds the placement switcher.
     */
    private BottomOverlayBarContainerNormalPresenter bottomOverlayBarContainerNormalPresenter;
    private BottomOverlayBarContainerCompactPresenter bottomOverlayBarContainerCompactPresenter;
    private BottomOverlayBarContainerTheatrePresenter bottomOverlayBarContainerTheatrePresenter;
    private PlayerOptionsBarContainerNormalPresenter playerOptionsBarContainerNormalPresenter;
    private PersistentBarPresenter persistentBarPresenter;
    private PlayerOptionsBarPresenter playerOptionsBarPresenter;
    private PlayerOptionsBarView playerOptionsBarView;
    private TabBarPresenter tabBarPresenter;

    /**
     * Supplied by the caller, not built here; it is passed to each PlaybackManager and to
     * PlaybackStateManager, and clear neither unregisters nor nulls it.
     */
    private ChannelScreenLifecycleManager lifecycleManager;

    private BottomContentContainerPresenter bottomContentContainerPresenter;
    /**
     * One entry per rotate button. setupRotateButton can run for several views, including through
     * setupRotateButtonActionBar, so the presenters are kept here for clearRotatePresenters to
     * unregister.
     */
    private List<RotatePresenter> rotatePresenters = new LinkedList<>();
    private ActionBarCastButtonView actionBarCastButtonView;
    /**
     * Collects one presenter per switch passed to setupFollowingSwitch so clearFolowingPresenters
     * can unregister each of them.
     */
    private List<FollowingPresenter> followingPresenters = new LinkedList<>();
    /**
     * Only walked when unregistering in clearCounterPresenters, so the element type is Object;
     * setupCounters adds one presenter per counters view.
     */
    private List<Object> countersPresenters = new LinkedList<>();
    private VideoListView videoListView;
    private VideoListPresenter videoListPresenter;
    private ChatTimeStampPresenter chatTimeStampPresenter;
    private ChatFontSizePresenter chatFontSizePresenter;
    private ChatSettingsOverlayPresenter chatSettingsOverlayPresenter;
    private ChatLangIndicatorPresenter chatLangIndicatorPresenter;
    private ChatLangPresenter chatLangPresenter;
    private SlowModePresenter slowModePresenter;
    private UserCountPresenter userCountPresenter;
    private LockedEmoticonMessagePresenter lockedEmoticonMessagePresenter;
    private SubscribeModePresenter subscribeModePresenter;
    private ColorPickerPresenter colorPickerPresenter;


    /**
     * Assigned in setupChatController. setupTabBar and setupOptionsMenu read this field when they
     * run, so they receive null if called before that method.
     */
    private ChatViewController chatViewController;
    /**
     * Assigned by setupTooltipAreaController. The user count, locked emoticon, slow mode and
     * subscribe mode presenters each receive this field's value at construction, so it has to be
     * set before their setups run.
     */
    private TooltipAreaController tooltipAreaController;

    private ChatListAreaPresenter chatListAreaPresenter;

    private PlayerImagePresenter playerImagePresenter;
    private BroadcasterProfilePresenter broadcasterProfilePresenter;
    private PlayerOfflineOverlay playerOfflineOverlay;
    private ProgressBarPresenter progressBarPresenter;
    private PlayerViewSwitcher playerViewSwitcher;
    private RetryButtonView retryButtonView;

    private RenditionOptionsPresenter renditionOptionsPresenter;
    private AudioOnlyOptionsPresenter audioOnlyOptionsPresenter;
    private SharingPresenter sharingPresenter;

    private ChatOptionBarPresenter chatOptionBarPresenter;
    private ChatBottomBarPresenter chatBottomBarPresenter;

    private EmoticonsPresenter emoticonsPresenter;

    private ExpandCollapseTogglePresenter expandCollapseTogglePresenter;
    private ExpandCollapseToggleView expandCollapseToggleView;

    private PhoneStateManager phoneStateManager;
    private ChannelScreenLayoutHelper layoutHelper;
    private ScreenOrientationManager orientationManager;
    private ScreenOrientationLocker screenOrientationLocker;
    private ErrorToastShower errorShower;

    private ChannelScreenViewInitializer channelScreenInitializer;
    private ChannelScreenMetadataManager channelScreenMetadataManager;
    private ChannelServiceConnector channelServiceConnector;
    private ChannelInfoModelRequester channelInfoModelRequester;
    private VideoModelRequester videoModelRequester;
    private ChannelScreenVideoLoader channelScreenVideoLoader;
    private PlayerStateManager playerStateManager;
    private PlayerExtendedStateDetector playerExtendedStateDetector;
    private TheatreModeManager theatreModeManager;
    private ChannelScreenViewArgumentsManager argumentsManager;
    /**
     * Built in the constructor and never swapped; the chat language model and emoticon processor
     * that several chat setups fetch come from this one object, so those presenters share the same
     * model.
     */
    private ChatClientFrontend chatClientFrontend;
    private CastDialogConnector castDialogConnector;
    private AnywhereLoginPresenter loginPresenter;
    private ChannelScreenFollowingModel screenFollowingModel;
    private RenditionManager renditionManager;
    private PlaybackModeSwitcher playbackModeSwitcher;
    /**
     * Final and assigned only in the constructor, which is why clear can unregister it but cannot
     * set it to null.
     */
    private final HlsDurationManager hlsDurationManager;
    private HlsOffsetCalculationManager hlsOffsetCalculationManager;
    private AdShowManager adShowManager;
    private BarsShowManager barsShowManager;
    private PlayerOverlayBarsVisibilityManager playerOverlayBarsVisibilityManager;
    private OverlayUiVisibilityManager overlayUiVisibilityManager;
    private CompactPlayerModeManager compactPlayerModeManager;
    private ExpandableUiVisibilityManager expandableUiVisibilityManager;
    private SystemUiVisibilityManager systemUiVisibilityManager;
    private SystemUiVisibilityPresenter systemUiVisibilityPresenter;
    /**
     * Holds the ViewModeChangeViewsManager; the action bar, player options bar and bottom content
     * placement switchers reach it through their own setup methods.
     */
    private ViewModeChangeViewsManager rotationManager;
    private CastButtonPresenter castButtonPresenter;
    private InteractionDetector interactionDetector;
    private BottomContentManager bottomContentManager;
    private SidebarManager sidebarManager;
    private SideBarViewPresenter sideBarViewPresenter;
    private SidebarHandleViewPresenter sidebarHandleViewPresenter;
    private SideBarSwitchViewPresenter sideBarSwitchViewPresenter;
    private SidebarActionItemController sidebarActionItemController;
    private KeyboardHeightFinder keyboardHeightFinder;
    private ScreenCustomToastShower customToastShower;

    private BrightcoveVideoViewLifecycleNotifier brightcoveVideoViewLifecycleNotifier;

    /**
     * The local, cast and audio-only player pieces come from three separate setup methods and only
     * meet in the PlaybackStateManager that finishPlayerSetup builds.
     */
    private LocalPlayerPresenter localPlayerPresenter;
    private PlaybackManager playbackManager;
    /**
     * A second PlaybackManager, built by setupPlayerAudioOnly over the video view it is given; it
     * is registered on the same bus as playbackManager and is the one AudioOnlyPresenter receives.
     */
    private PlaybackManager audioPlaybackManager;
    private CastPlayerPresenter castPlayerPresenter;
    private AudioOnlyPresenter audioOnlyPresenter;
    private PlaybackStateManager playbackStateManager;
    private PlaybackControlPlacementSwitcher playbackControlPlacementSwitcher;
    private LocalPlayerBufferingDetector localPlayerBufferingDetector;
    private ChatInputEmoticonValidator emoticonValidator;
    private ZoomIndicatorPresenter zoomIndicatorPresenter;
    /**
     * Public, unlike its neighbours, so other code can read or replace it directly;
     * setupOptionsMenu assigns it and clear unregisters and nulls it.
     */
    public ChatLangOptionsPresenter chatLangOptionsPresenter;
    private ConnectionLoseUserNotifier connectionLoseUserNotifier;
    private PlayerControlManager playerControlManager;

    /**
     * The getters here return whatever the field holds at the time, which is null before the
     * building method has run and again after clear.
     */
    public ChannelScreenLifecycleManager getLifecycleManager() {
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

    public PlayerControlManager getPlayerControlManager() {
        return playerControlManager;
    }

    public BarsShowManager getBarsShowManager() {
        return barsShowManager;
    }

    public PersistentBarPresenter getPersistentBarPresenter() {
        return persistentBarPresenter;
    }

    /**
     * Builds the screen-wide managers in dependency order. Most constructions below take objects
     * created a few lines above, so moving one above its inputs would pass it null. The caller's
     * channelViewPresenter also receives the phone state and ad managers through setters. No view
     * is needed yet; view-bound pieces come later from the setup methods.
     */
    public ChannelScreenComponentsContainer(
            ChannelScreen channelScreen,
            IxnevioTvActivity activity,
            EventBus eventBus,
            ChannelScreenLifecycleManager lifecycleManager,
            ChannelScreenViewArgumentsManager argumentsManager,
            ChannelViewPresenter channelViewPresenter) {
        this.channelScreen = channelScreen;
        this.activity = activity;
        this.eventBus = eventBus;
        this.argumentsManager = argumentsManager;
        this.lifecycleManager = lifecycleManager;
        this.channelViewPresenter = channelViewPresenter;

        phoneStateManager = new PhoneStateManager(activity, eventBus);
        channelViewPresenter.setPhoneStateManager(phoneStateManager);
        eventBus.register(phoneStateManager);

        layoutHelper = new ChannelScreenLayoutHelper(activity, eventBus);

        orientationManager = new ScreenOrientationManager(activity, eventBus);
        eventBus.register(orientationManager);

        screenOrientationLocker = new ScreenOrientationLocker(activity);
        eventBus.register(screenOrientationLocker);

        // Takes its context from the global Container rather than from the activity passed in.
        errorShower = new ErrorToastShower(Container.getInstance().getContext());
        eventBus.register(errorShower);

        // The initializer holds the arguments manager from here on and is later handed the
        // metadata manager, the video loader and the player state manager through
        // initChannelScreen, initVideoLoader and, in finishPlayerSetup, initPlayer, in that order.
        channelScreenInitializer = new ChannelScreenViewInitializer(argumentsManager);
        eventBus.register(channelScreenInitializer);

        channelScreenMetadataManager = new ChannelScreenMetadataManager(eventBus);
        // initChannelScreen is called before the metadata manager is registered, so the manager
        // cannot receive bus events posted during that call.
        channelScreenInitializer.initChannelScreen(channelScreenMetadataManager);
        eventBus.register(channelScreenMetadataManager);

        // The connector and the metadata manager refer to each other: the connector gets the
        // manager in its constructor, and the manager gets the connector back through the setter
        // once it exists.
        channelServiceConnector = new ChannelServiceConnector(channelScreenMetadataManager, eventBus);
        eventBus.register(channelServiceConnector);
        channelScreenMetadataManager.setChannelServiceConnector(channelServiceConnector);

        channelInfoModelRequester = new ChannelInfoModelRequester(channelScreenMetadataManager);
        eventBus.register(channelInfoModelRequester);

        videoModelRequester = new VideoModelRequester(channelScreenMetadataManager);
        videoModelRequester.setChannelScreenMetadataManager(channelScreenMetadataManager);
        eventBus.register(videoModelRequester);

        channelScreenVideoLoader = new ChannelScreenVideoLoader(eventBus, channelScreenMetadataManager);
        eventBus.register(channelScreenVideoLoader);

        // Handed to the initializer only now, because the loader itself needs the metadata manager
        // built above.
        channelScreenInitializer.initVideoLoader(channelScreenVideoLoader);

        playerStateManager = new PlayerStateManager(channelScreenMetadataManager, eventBus);
        eventBus.register(playerStateManager);

        // Built from the metadata manager, video loader and player state manager. Theatre mode,
        // system UI, cast button, rotate, counters and several bar presenters all take this
        // detector, so it must exist before any of them.
        playerExtendedStateDetector = new PlayerExtendedStateDetector(eventBus, channelScreenMetadataManager, channelScreenVideoLoader, playerStateManager);
        eventBus.register(playerExtendedStateDetector);


        // Takes the orientation manager, orientation locker and extended state detector from
        // above, and is itself passed to most visibility managers here and to many presenters the
        // setup methods build.
        theatreModeManager = new TheatreModeManager(orientationManager, screenOrientationLocker, playerExtendedStateDetector, eventBus);
        eventBus.register(theatreModeManager);

        // Built but not registered on the bus here. The chat setups later take its language model
        // and emoticon processor, and the color picker and chat controller take the frontend
        // itself.
        chatClientFrontend = new ChatClientFrontend(activity, eventBus, channelScreenMetadataManager, channelServiceConnector);

        // Not registered on the bus; other code reaches it only through getCastDialogConnector.
        castDialogConnector = new CastDialogConnector(channelScreenMetadataManager);

        loginPresenter = new AnywhereLoginPresenter(activity, eventBus);
        eventBus.register(loginPresenter);

        screenFollowingModel = new ChannelScreenFollowingModel(channelServiceConnector, eventBus);
        eventBus.register(screenFollowingModel);

        renditionManager = new RenditionManager(eventBus);
        eventBus.register(renditionManager);

        playbackModeSwitcher = new PlaybackModeSwitcher(eventBus, channelScreenMetadataManager);
        eventBus.register(playbackModeSwitcher);

        hlsDurationManager = new HlsDurationManager();
        eventBus.register(hlsDurationManager);

        // Receives the duration manager, so that manager has to be built first.
        hlsOffsetCalculationManager = new HlsOffsetCalculationManager(eventBus, hlsDurationManager);
        eventBus.register(hlsOffsetCalculationManager);

        adShowManager = new AdShowManager(eventBus, activity);
        // The ad manager goes to channelViewPresenter before registration, as the phone state
        // manager did above.
        channelViewPresenter.setAdShowManager(adShowManager);
        eventBus.register(adShowManager);

        // barsShowManager is an input to the bar and overlay visibility managers below, and the
        // system UI manager also reads theatre mode, ad and extended player state, so these lines
        // have to stay after those managers.
        barsShowManager = new BarsShowManager(eventBus);
        eventBus.register(barsShowManager);

        playerOverlayBarsVisibilityManager = new PlayerOverlayBarsVisibilityManager(barsShowManager, eventBus);
        eventBus.register(playerOverlayBarsVisibilityManager);

        overlayUiVisibilityManager = new OverlayUiVisibilityManager(eventBus, barsShowManager);
        eventBus.register(overlayUiVisibilityManager);

        compactPlayerModeManager = new CompactPlayerModeManager(eventBus, theatreModeManager);
        eventBus.register(compactPlayerModeManager);

        expandableUiVisibilityManager = new ExpandableUiVisibilityManager(eventBus, barsShowManager, theatreModeManager);
        eventBus.register(expandableUiVisibilityManager);

        systemUiVisibilityManager = new SystemUiVisibilityManager(eventBus, theatreModeManager, barsShowManager, adShowManager, playerExtendedStateDetector);
        eventBus.register(systemUiVisibilityManager);

        // Receives the action bar and the overlay bars container later, from setupActionBar and
        // setupPlayerOverlayBarsContainer.
        systemUiVisibilityPresenter = new SystemUiVisibilityPresenter(eventBus, activity, systemUiVisibilityManager);
        eventBus.register(systemUiVisibilityPresenter);

        rotationManager = new ViewModeChangeViewsManager(theatreModeManager);
        eventBus.register(rotationManager);

        castButtonPresenter = new CastButtonPresenter(playerExtendedStateDetector, compactPlayerModeManager, eventBus);
        eventBus.register(castButtonPresenter);

        // Gets the player area, the chat controller and the tap areas excluded from bar-show
        // renewal later from the setup methods; dispatchTouchEvent forwards each touch here while
        // it is set.
        interactionDetector = new InteractionDetector(barsShowManager, adShowManager, eventBus, channelViewPresenter);
        eventBus.register(interactionDetector);

        bottomContentManager = new BottomContentManager(eventBus, theatreModeManager);
        eventBus.register(bottomContentManager);

        customToastShower = new ScreenCustomToastShower(activity);
        eventBus.register(customToastShower);

        localPlayerBufferingDetector = new LocalPlayerBufferingDetector(eventBus);
        eventBus.register(localPlayerBufferingDetector);

        // Built on the buffering detector, so the detector has to come first.
        connectionLoseUserNotifier = new ConnectionLoseUserNotifier(localPlayerBufferingDetector);
        eventBus.register(connectionLoseUserNotifier);

        // Not registered on the bus; it is only passed into the player area, the options bar
        // presenter and the placement switcher.
        playerControlManager = new PlayerControlManager(eventBus);

        // Only when Log.logD is true does the container subscribe itself, which sends every posted
        // event to onEvent for logging; clear unregisters the container either way.
        if (Log.logD) {
            eventBus.register(this);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ChannelViewPresenter getChannelViewPresenter() {
        return channelViewPresenter;
    }

    public ChannelScreenMetadataManager getChannelScreenMetadataManager() {
        return channelScreenMetadataManager;
    }

    /**
     * The action bar is given the activity's event bus, while the presenter below is registered on
     * this screen's eventBus; the two need not be the same instance. getActivity() must be an
     * IxnevioActivity or the cast throws ClassCastException.
     */
    public void setupActionBar(IxnevioActionBar actionBar) {
        actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());
        // The presenter takes the expandable UI visibility and theatre mode managers from the
        // constructor, so this setup depends on nothing built by other setup methods.
        actionBarPresenter = new ActionBarPresenter(actionBar, channelScreenMetadataManager, eventBus, expandableUiVisibilityManager, theatreModeManager, channelViewPresenter);
        eventBus.register(actionBarPresenter);

        systemUiVisibilityPresenter.setActionBar(actionBar);
        // Also creates the action bar cast button, so a separate setupActionBarCastButton call is
        // not needed; calling it again replaces actionBarCastButtonView with the newly created
        // view.
        setupActionBarCastButton(actionBar);
    }

    public void setupPlayerArea(View playerAreaLayout, View hideViews) {
        // The player area wraps the layout and the views to hide together with theatre mode and
        // player control state, and the interaction detector gets the same layout, so both work on
        // one view.
        playerAreaView = new PlayerAreaView(playerAreaLayout, hideViews, theatreModeManager, playerControlManager);
        eventBus.register(playerAreaView);

        interactionDetector.setPlayerArea(playerAreaLayout);
    }

    /**
     * Can run once per counters view; each call adds one more presenter to countersPresenters, so
     * two calls give two presenters, each registered on the bus.
     */
    public void setupCounters(CountersView topOverlayBCountersView) {
        CountersPresenter countersPresenter = new CountersPresenter(topOverlayBCountersView, channelScreenMetadataManager, playerExtendedStateDetector);
        eventBus.register(countersPresenter);
        countersPresenters.add(countersPresenter);
    }

    /**
     * Checks isRegistered before each unregister and then empties the list, so running it twice or
     * with an empty list does nothing more.
     */
    private void clearCounterPresenters() {
        for (Object countersPresenter : countersPresenters) {
            if (eventBus.isRegistered(countersPresenter)) {
                eventBus.unregister(countersPresenter);
            }
        }
        countersPresenters.clear();
    }

    /**
     * The parameter is the raw View while the field of the same name holds its
     * TopOverlayBarContainerView wrapper, so this. selects the field. The container presenter
     * takes the wrapper and the overlay bars visibility manager.
     */
    public void setupUpperBar(View topOverlayBarContainerView) {
        this.topOverlayBarContainerView = new TopOverlayBarContainerView(topOverlayBarContainerView, theatreModeManager);
        eventBus.register(this.topOverlayBarContainerView);
        this.topOverlayBarContainerPresenter = new TopOverlayBarContainerPresenter(this.topOverlayBarContainerView, playerOverlayBarsVisibilityManager);
        eventBus.register(this.topOverlayBarContainerPresenter);
    }

    /**
     * The view and presenter point at each other: the presenter gets the view in its constructor
     * and the view gets the presenter through setPresenter. Only the presenter is registered here.
     */
    public void setupWatchLiveNowButton(WatchLiveNowView watchLiveNowView) {
        this.watchLiveNowView = watchLiveNowView;
        this.watchLiveNowPresenter = new WatchLiveNowPresenter(this.watchLiveNowView, eventBus, channelScreenMetadataManager,expandableUiVisibilityManager);
        this.watchLiveNowView.setPresenter(watchLiveNowPresenter);
        eventBus.register(this.watchLiveNowPresenter);
    }

    public void setupPlayerOverlayBarsContainer(View playerOverlayBarsContainer) {
        // Only hands the container to the system UI presenter; nothing new is built or registered.
        systemUiVisibilityPresenter.setPlayerOverlaysContainer(playerOverlayBarsContainer);
    }

    public void setupTopOverlayBar(TopOverlayBarView topOverlayBarView) {
        this.topOverlayBarView = topOverlayBarView;
        topOverlayBarPresenter = new TopOverlayBarPresenter(this.topOverlayBarView, channelScreenMetadataManager);
        eventBus.register(this.topOverlayBarPresenter);
    }

    private SwipeTooltipController swipeTooltipController;


    public void setupSwipeTooltipController(View orientationBlockLayout,
            View orientationManualChoiceImage,
            View fullScreenButton) {
        // Reads chatSettingsOverlayPresenter as it stands, so setupChatSettingsOverlay has to run
        // first for the controller to get a presenter rather than null; it also takes the ad,
        // player state, compact mode and orientation managers from the constructor.
        this.swipeTooltipController = new SwipeTooltipController(
                orientationBlockLayout,
                orientationManualChoiceImage,
                this.eventBus,
                adShowManager,
                channelViewPresenter,
                playerStateManager,
                this.chatSettingsOverlayPresenter,
                compactPlayerModeManager,
                orientationManager
        );

        // The full-screen button becomes a tooltip target under a fixed key string.
        swipeTooltipController.addTarget(
                "external_player_tooltip_key", fullScreenButton
        );

        eventBus.register(this.swipeTooltipController);
    }

    public void setupBottomOverlayBarContainers(
            BottomOverlayBarContainerNormalView bottomOverlayBarContainerNormalView,
            BottomOverlayBarContainerCompactView bottomOverlayBarContainerCompactView,
            BottomOverlayBarContainerTheatreView bottomOverlayBarContainerTheatreView
    ) {
        // Builds the normal, compact and theatre presenters; finishPlayerSetup later passes all
        // three to PlaybackControlPlacementSwitcher, so this must run before it.
        this.bottomOverlayBarContainerNormalPresenter = new BottomOverlayBarContainerNormalPresenter(bottomOverlayBarContainerNormalView, playerOverlayBarsVisibilityManager, theatreModeManager);
        eventBus.register(this.bottomOverlayBarContainerNormalPresenter);

        this.bottomOverlayBarContainerCompactPresenter = new BottomOverlayBarContainerCompactPresenter(bottomOverlayBarContainerCompactView, barsShowManager, playerOverlayBarsVisibilityManager, this.compactPlayerModeManager, this.theatreModeManager);
        eventBus.register(this.bottomOverlayBarContainerCompactPresenter);

        this.bottomOverlayBarContainerTheatrePresenter = new BottomOverlayBarContainerTheatrePresenter(bottomOverlayBarContainerTheatreView, playerOverlayBarsVisibilityManager, theatreModeManager, playerExtendedStateDetector);
        eventBus.register(this.bottomOverlayBarContainerTheatrePresenter);
    }


    public void setupPlayerOptionsBar(PlayerOptionsBarView playerOptionsBarView) {
        this.playerOptionsBarView = playerOptionsBarView;
        // castPlayerPresenter and playbackStateManager are passed as they stand: the first is set
        // by setupPlayerCast and the second only by finishPlayerSetup, so the order of those calls
        // relative to this one decides what the presenter receives.
        this.playerOptionsBarPresenter = new PlayerOptionsBarPresenter(this.playerOptionsBarView, eventBus, renditionManager, compactPlayerModeManager, playerControlManager, adShowManager, castPlayerPresenter, channelScreenMetadataManager);
        this.playerOptionsBarPresenter.setPlaybackStateManager(playbackStateManager);
        this.playerOptionsBarView.setPresenter(this.playerOptionsBarPresenter);
        eventBus.register(this.playerOptionsBarPresenter);
        // Both the presenter and the view are registered, and the same view is also given to the
        // cast button presenter as the options bar cast button.
        eventBus.register(this.playerOptionsBarView);

        castButtonPresenter.setPlayerOptionsBarCastButton(this.playerOptionsBarView);
    }

    public void setupPlayerOptionsBarPlacementSwitcher(ViewPlacementSwitcher playerOptionsBarPlacementSwitcher) {
        // Only forwards the switcher to the view mode manager; the action bar switcher below is
        // handled the same way.
        rotationManager.setPlayerOptionsBarPlacementSwitcher(playerOptionsBarPlacementSwitcher);
    }

    public void setupPlayerOptionsBarContainerNormal(PlayerOptionsBarContainerNormalView playerOptionsBarContainerNormalView) {
        // Built from managers made in the constructor, so it depends on no other setup method.
        playerOptionsBarContainerNormalPresenter = new PlayerOptionsBarContainerNormalPresenter(playerOptionsBarContainerNormalView, expandableUiVisibilityManager, compactPlayerModeManager, playerExtendedStateDetector, eventBus);
        eventBus.register(playerOptionsBarContainerNormalPresenter);
    }

    public void setupActionBarPlacementSwitcher(ViewPlacementSwitcher actionBarPlacementSwitcher) {
        rotationManager.setActionBarPlacementSwitcher(actionBarPlacementSwitcher);
    }

    public void setupFollowingSwitch(final FollowingView followingSwitch, boolean showAlwaysShownMessageDialog) {
        // May run for several switches; each gets its own presenter over the one shared following
        // model, and all are tracked for clearFolowingPresenters.
        final FollowingPresenter followingPresenter = new FollowingPresenter(followingSwitch, screenFollowingModel, eventBus, channelScreenMetadataManager, activity, showAlwaysShownMessageDialog);
        eventBus.register(followingPresenter);
        this.followingPresenters.add(followingPresenter);
    }

    public void setupChatBarSwitch(SideBarSwitchView sideBarSwitchView, ActionItem sidebarActionItem, IxnevioActionBar actionBar) {

        // The switch view and its presenter are linked both ways before the presenter is
        // registered; the action item controller separately takes the action item, the theatre
        // mode manager and the action bar.
        sideBarSwitchViewPresenter = new SideBarSwitchViewPresenter(sideBarSwitchView, eventBus);
        sideBarSwitchView.setPresenter(sideBarSwitchViewPresenter);
        eventBus.register(sideBarSwitchViewPresenter);

        sidebarActionItemController = new SidebarActionItemController(sidebarActionItem, theatreModeManager, actionBar);
        eventBus.register(sidebarActionItemController);
    }

    private ChannelOptionFollowPresenter channelOptionFollowPresenter;

    public void setupChannelOptionFollowPresenter(ChannelOptionFollowView channelOptionFollowView, View channelOptionsScreenShadow) {
        // Must run before setupChannelOptionsController, which receives
        // channelOptionFollowPresenter as it stands.
        channelOptionFollowPresenter = new ChannelOptionFollowPresenter(channelOptionFollowView, channelOptionsScreenShadow, screenFollowingModel, channelScreenMetadataManager, eventBus);
        channelOptionFollowView.setChannelOptionFollowPresenter(channelOptionFollowPresenter);
        eventBus.register(channelOptionFollowPresenter);
    }

    /**
     * Same pattern as clearCounterPresenters: guarded unregister of each tracked presenter, then
     * the list is emptied.
     */
    private void clearFolowingPresenters() {
        for (FollowingPresenter followingPresenter : followingPresenters) {
            if(eventBus.isRegistered(followingPresenter)) {
                eventBus.unregister(followingPresenter);
            }
        }
        followingPresenters.clear();
    }

    public void setupRotateButtonActionBar(RotateView rotateView) {
        // Delegates to setupRotateButton, so an action bar rotate button is one more entry in
        // rotatePresenters.
        setupRotateButton(rotateView);
    }

    public void setupRotateButton(RotateView rotateView) {
        RotatePresenter rotatePresenter = new RotatePresenter(rotateView, theatreModeManager, playerExtendedStateDetector);
        eventBus.register(rotatePresenter);
        rotatePresenters.add(rotatePresenter);
    }

    private void clearRotatePresenters() {
        for (RotatePresenter rotatePresenter : rotatePresenters) {
            if(eventBus.isRegistered(rotatePresenter)) {
                eventBus.unregister(rotatePresenter);
            }
        }
        rotatePresenters.clear();
    }

    public void setupActionBarCastButton(IxnevioActionBar actionBar) {
        // The view is created with this screen's bus but not registered here; clearCastButton
        // still checks isRegistered before unregistering it.
        this.actionBarCastButtonView = ActionBarCastButtonView.create(actionBar, eventBus, false);
        castButtonPresenter.setActionBarCastButton(this.actionBarCastButtonView);
    }

    private void clearCastButton() {
        if (eventBus.isRegistered(actionBarCastButtonView)) {
            eventBus.unregister(actionBarCastButtonView);
        }

        // Dropped after the guarded unregister, so the next setupActionBar starts from null.
        this.actionBarCastButtonView = null;
    }

    public void setupTabBar(TabBarView tabBarView) {
        // Reads chatViewController at call time, so setupChatController has to run first for the
        // tab bar to get a controller; the presenter also goes to the bottom content manager
        // before being registered.
        this.tabBarPresenter = new TabBarPresenter(tabBarView, eventBus, expandableUiVisibilityManager, playerOverlayBarsVisibilityManager);
        this.tabBarPresenter.setController(chatViewController);
        tabBarView.setPresenter(this.tabBarPresenter);
        bottomContentManager.setTabBarPresenter(tabBarPresenter);

        eventBus.register(this.tabBarPresenter);
    }

    public void setupBottomContentContainer(BottomContentContainerView bottomContentContainerView,
                                            ViewPlacementSwitcher bottomContentViewPlacementSwitcher,
                                            View bottomContentContainerPortrait,
                                            View bottomContentContainerLandscape) {

        // The portrait container is cast to ViewGroup, so it must be one or a ClassCastException
        // is thrown. The bottom content manager gets both the container presenter and that
        // portrait container, and the view mode manager gets the placement switcher.
        this.bottomContentContainerPresenter = new BottomContentContainerPresenter(bottomContentContainerView);
        eventBus.register(this.bottomContentContainerPresenter);

        this.bottomContentManager.setBottomContentContainerPresenter(bottomContentContainerPresenter);
        this.bottomContentManager.setNormalBottomContentContainer((ViewGroup) bottomContentContainerPortrait);

        rotationManager.setBottomContentViewPlacementSwitcher(bottomContentViewPlacementSwitcher);
    }

    public void setupSideBarView(SideBarView sideBarView) {
        // Must run before setupSidebarHandleView, which passes sideBarViewPresenter into the
        // handle presenter.
        this.sideBarViewPresenter = new SideBarViewPresenter(sideBarView, theatreModeManager);
        sideBarView.setPresenter(this.sideBarViewPresenter);
        eventBus.register(this.sideBarViewPresenter);
    }

    public void setupSidebarHandleView(SidebarHandleView sidebarHandleView) {
        // The handle presenter and the sidebar manager below both take the draggable view from
        // channelViewPresenter, so they act on the same view.
        this.sidebarHandleViewPresenter = new SidebarHandleViewPresenter(
                sidebarHandleView, theatreModeManager, playerOverlayBarsVisibilityManager,
                sideBarViewPresenter, channelViewPresenter.getDraggableView()
        );
        sidebarHandleView.setPresenter(this.sidebarHandleViewPresenter);
        eventBus.register(this.sidebarHandleViewPresenter);

        sidebarManager = new SidebarManager(theatreModeManager, channelViewPresenter, eventBus, channelViewPresenter.getDraggableView());
        eventBus.register(sidebarManager);
    }

    public void setupPlayerImage(ImageView playerImageView) {
        playerImagePresenter = new PlayerImagePresenter(playerImageView, channelScreenMetadataManager);
        eventBus.register(playerImagePresenter);
    }

    public void setupOfflineOverlay(PlayerOfflineOverlay playerOfflineOverlay) {
        // Only stored here; finishPlayerSetup hands it to the player state manager through
        // setUiComponents.
        this.playerOfflineOverlay = playerOfflineOverlay;
    }

    public void setupProgress(ProgressView progressView) {
        progressBarPresenter = new ProgressBarPresenter(progressView);
        eventBus.register(progressBarPresenter);
    }

    public void setupPlayerViewSwitcher(BaseVideoView videoView, View castLayout, View audioOnlyView) {
        // Not registered; finishPlayerSetup passes it into PlaybackStateManager, so this must run
        // before it.
        playerViewSwitcher = new PlayerViewSwitcher(videoView, castLayout, audioOnlyView);
    }

    public void setupPlayerOverlayViews(RetryButtonView retryView) {
        // Only stored; finishPlayerSetup passes it to the player state manager together with the
        // offline overlay.
        retryButtonView = retryView;
    }

    public void setupOptionsMenu(OptionsMenuView optionsMenuView) {
        // Four presenters share one options menu view: rendition, audio only, sharing and chat
        // language. The overlay UI visibility manager also gets the menu view, and
        // SharingPresenter receives chatViewController as it stands at this call.
        renditionOptionsPresenter = new RenditionOptionsPresenter(renditionManager, optionsMenuView, eventBus, activity);
        eventBus.register(renditionOptionsPresenter);

        audioOnlyOptionsPresenter = new AudioOnlyOptionsPresenter(optionsMenuView, activity);
        eventBus.register(audioOnlyOptionsPresenter);

        overlayUiVisibilityManager.setMenuView(optionsMenuView);

        sharingPresenter = new SharingPresenter(activity, optionsMenuView, channelScreenMetadataManager, chatViewController);
        eventBus.register(sharingPresenter);

        chatLangOptionsPresenter = new ChatLangOptionsPresenter(optionsMenuView, activity, eventBus, chatClientFrontend.getChatLangModel());
        eventBus.register(chatLangOptionsPresenter);
    }

    public void setupChatListAreaViewPresenter(ChatListAreaView chatListAreaView) {
        // The presenter has no controller until setupChatController calls setController on it.
        chatListAreaPresenter = new ChatListAreaPresenter(chatListAreaView, eventBus, chatClientFrontend.getEmProcessor(), activity);
        chatListAreaView.setPresenter(chatListAreaPresenter);

        eventBus.register(chatListAreaPresenter);
    }

    public void setupChatBottomBar(ChatBottomBarView chatBottomBarView) {
        // Besides the presenter, this creates emoticonValidator, which
        // setupLockedEmoticonMessagePresenter dereferences; running that method first would throw
        // NullPointerException.
        chatBottomBarPresenter = new ChatBottomBarPresenter(chatBottomBarView, eventBus, expandableUiVisibilityManager, channelScreenMetadataManager);
        chatBottomBarPresenter.setEmProcessor(chatClientFrontend.getEmProcessor());
        chatBottomBarView.setPresenter(chatBottomBarPresenter);

        emoticonValidator = new ChatInputEmoticonValidator(activity);

        chatBottomBarView.setEmoticonValidator(emoticonValidator);

        eventBus.register(chatBottomBarPresenter);
    }

    public void setupKeyboardHeightFinder() {
        // Optional: clear checks isRegistered before unregistering this finder.
        keyboardHeightFinder = new KeyboardHeightFinder(orientationManager, eventBus, activity);
        eventBus.register(keyboardHeightFinder);
    }

    public void setupChatOptionsBarPresenter(ChatOptionBarView chatOptionBarView) {
        chatOptionBarPresenter = new ChatOptionBarPresenter(chatOptionBarView, expandableUiVisibilityManager, playerOverlayBarsVisibilityManager);
        chatOptionBarView.setPresenter(chatOptionBarPresenter);
        // init runs after the view holds its presenter and before the presenter is registered on
        // the bus.
        chatOptionBarPresenter.init();

        eventBus.register(chatOptionBarPresenter);
    }

    public void setupFullScreenButtonBar(ExpandCollapseToggleView fullScreenButtonBarView) {
        expandCollapseToggleView = fullScreenButtonBarView;
        expandCollapseTogglePresenter = new ExpandCollapseTogglePresenter(expandCollapseToggleView, eventBus, channelScreenMetadataManager, channelServiceConnector, orientationManager);
        eventBus.register(expandCollapseTogglePresenter);
        expandCollapseToggleView.setPresenter(expandCollapseTogglePresenter);
    }

    public void setupEmoticonsPresenter(EmoticonsKeyboardView emoticonsKeyboardView) {
        // Two constructor arguments are passed as null. clear unregisters this presenter from the
        // profile manager's bus as well as from this one.
        emoticonsPresenter = new EmoticonsPresenter(emoticonsKeyboardView, null, null, eventBus, channelScreenMetadataManager, screenFollowingModel);

        eventBus.register(emoticonsPresenter);
        emoticonsKeyboardView.setEmoticonsPresenter(emoticonsPresenter);
    }

    public void setupChatSettingsOverlay(ChatSettingsOverlayView chatSettingsOverlay) {
        // The overlay view gets both its presenter and the bus directly.
        // setupSwipeTooltipController and setupChatController read chatSettingsOverlayPresenter,
        // so this should run before them.
        chatSettingsOverlayPresenter = new ChatSettingsOverlayPresenter(chatSettingsOverlay, eventBus, orientationManager);

        chatSettingsOverlay.setPresenter(chatSettingsOverlayPresenter);
        chatSettingsOverlay.setEventBus(eventBus);

        eventBus.register(chatSettingsOverlayPresenter);
    }

    public void setupChatLangPresenter(ChatLangView chatLangView) {
        // The language presenter, the indicator below and the options menu language presenter all
        // read the same language model from chatClientFrontend.
        chatLangPresenter = new ChatLangPresenter(chatLangView, chatClientFrontend.getChatLangModel(), activity, eventBus);
        eventBus.register(chatLangPresenter);
    }

    public void setupChatLangIndicator(ChatLangIndicatorView chatLangIndicatorView) {
        chatLangIndicatorPresenter = new ChatLangIndicatorPresenter(chatLangIndicatorView, chatClientFrontend.getChatLangModel(), eventBus);
        chatLangIndicatorView.setPresenter(chatLangIndicatorPresenter);
        eventBus.register(chatLangIndicatorPresenter);
    }

    public void setupUserCountPresenter(UserCountView userCountView) {
        // This and the next three setups read tooltipAreaController, so setupTooltipAreaController
        // has to run before any of them.
        userCountPresenter = new UserCountPresenter(userCountView, tooltipAreaController);
        userCountView.setPresenter(userCountPresenter);

        eventBus.register(userCountPresenter);
    }

    public void setupLockedEmoticonMessagePresenter(LockedEmoticonMessageView lockedEmoticonMessageView) {
        lockedEmoticonMessagePresenter = new LockedEmoticonMessagePresenter(lockedEmoticonMessageView, tooltipAreaController);
        emoticonValidator.setLockedEmoticonMessagePresenter(lockedEmoticonMessagePresenter);

        eventBus.register(lockedEmoticonMessagePresenter);
    }

    public void setupSlowModePresenter(SlowModeView slowModeMessageView) {
        // Unlike its neighbours this presenter is not put on the bus, and clear only nulls it.
        slowModePresenter = new SlowModePresenter(slowModeMessageView, tooltipAreaController);
        slowModeMessageView.setPresenter(slowModePresenter);
    }

    public void setupSubscribeModePresenter(SubscribeModeView subscribeModeMessageView) {
        subscribeModePresenter = new SubscribeModePresenter(subscribeModeMessageView, tooltipAreaController);
        subscribeModeMessageView.setPresenter(subscribeModePresenter);
        eventBus.register(subscribeModePresenter);
    }

    public void setupColorPickerPresenter(ColorPickerWidget colorPicker) {
        colorPickerPresenter = new ColorPickerPresenter(colorPicker, chatClientFrontend, orientationManager);
        // init runs before registration, as in setupChatOptionsBarPresenter.
        colorPickerPresenter.init();
        eventBus.register(colorPickerPresenter);
    }

    public void setupChatTimeStampPresenter(SwitchSettingsItemView timestampSwitchSettingsView) {
        chatTimeStampPresenter = new ChatTimeStampPresenter(timestampSwitchSettingsView, eventBus);

        eventBus.register(chatTimeStampPresenter);
    }

    public void setupChatFontSizePresenter(FontSizeSettingsView fontSizeSettingsView) {
        chatFontSizePresenter = new ChatFontSizePresenter(fontSizeSettingsView, eventBus);

        eventBus.register(chatFontSizePresenter);
    }

    public void setupVideoListViewPresenter(VideoListView videoListView) {
        this.videoListView = videoListView;
        // Both the list view and its presenter are registered, and the list's view is added to the
        // interaction detector's excluded tap areas.
        videoListPresenter = new VideoListPresenter(this.videoListView, channelServiceConnector, eventBus);
        eventBus.register(videoListPresenter);
        eventBus.register(this.videoListView);
        interactionDetector.addBarsShowRenewExcludedTapArea(videoListView.getView());
    }

    public void setUpBroadcasterProfileViewPresenter(BroadcasterProfileView broadcasterProfileView, Activity activity) {
        // The activity parameter shadows the field, so the presenter gets the argument, not the
        // stored IxnevioTvActivity.
        broadcasterProfilePresenter = new BroadcasterProfilePresenter(broadcasterProfileView, eventBus, channelScreenMetadataManager, playerStateManager, activity);
        broadcasterProfileView.setPresenter(broadcasterProfilePresenter);
        eventBus.register(broadcasterProfilePresenter);
        interactionDetector.addBarsShowRenewExcludedTapArea(broadcasterProfileView.getMainView());
    }

    public void setupPersistentBar(PersistentBarView persistentBarView) {
        // The persistent bar presenter is built from the metadata manager, channelViewPresenter
        // and arguments manager, then handed to the view through setupPersistentBarView.
        persistentBarPresenter = new PersistentBarPresenter(persistentBarView, eventBus, channelScreenMetadataManager, channelViewPresenter, argumentsManager);
        persistentBarView.setupPersistentBarView(persistentBarPresenter);

        eventBus.register(this.persistentBarPresenter);
    }

    public void setupTooltipAreaController(ToolTipRelativeLayout tooltipArea) {
        // Not registered on the bus; it only serves the presenters that take it.
        tooltipAreaController = new TooltipAreaController(tooltipArea);
    }

    public void setupChatController(View chatPageLayout, Activity activity, View videoListViewLayout, View broadcastProfileLayout) {
        // Run after the chat bottom bar, settings overlay, language, list area, emoticons, slow
        // mode, user count and subscribe mode setups: their fields are copied into the controller,
        // and the bottom bar and list area presenters are dereferenced, so skipping those two
        // setups throws NullPointerException. The activity parameter shadows the field.
        chatViewController = new ChatViewController(chatPageLayout, chatClientFrontend, eventBus, activity, videoListViewLayout, broadcastProfileLayout, channelScreenMetadataManager, orientationManager);

        chatViewController.setChatBottomBarPresenter(chatBottomBarPresenter);
        chatBottomBarPresenter.setController(chatViewController);

        chatViewController.setChatSettingsOverlayPresenter(chatSettingsOverlayPresenter);
        chatViewController.setChatLangPresenter(chatLangPresenter);
        chatViewController.setChatListAreaPresenter(chatListAreaPresenter);
        chatListAreaPresenter.setController(chatViewController);
        chatViewController.setEmoticonsPresenter(emoticonsPresenter);
        chatViewController.setSlowModePresenter(slowModePresenter);
        chatViewController.setUserCountPresenter(userCountPresenter);
        chatViewController.setSubscribeModePresenter(subscribeModePresenter);

        // Registered before init runs, so the controller is already subscribed during init; the
        // interaction detector gets it last.
        eventBus.register(chatViewController);
        chatViewController.init();

        interactionDetector.setChatViewController(chatViewController);
    }

    public ChatViewController getChatViewController() {
        return chatViewController;
    }

    public void setupPlayerLocal(BrightcoveExoPlayerTextureVideoView localVideoView) {
        brightcoveVideoViewLifecycleNotifier = new BrightcoveVideoViewLifecycleNotifier(localVideoView, activity);
        // Registered at BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY, -100, which is below EventBus's
        // default priority of 0, so for the same event in the same thread mode it is called after
        // subscribers registered without a priority.
        eventBus.register(brightcoveVideoViewLifecycleNotifier, BRIGHTCOVE_VIDEO_VIEW_EVENT_PRIORITY);
        playbackManager = new PlaybackManager(localVideoView, eventBus, phoneStateManager, lifecycleManager);
        eventBus.register(playbackManager);
        // The local presenter receives this container itself and the playback manager built just
        // above; it is not registered on the bus.
        localPlayerPresenter = new LocalPlayerPresenter(localVideoView, activity, this, playbackManager);
    }

    public void setupPlayerCast(CastViews castViews) {
        // Uses the cast object from the concrete activity; the presenter is not registered on the
        // bus.
        castPlayerPresenter = new CastPlayerPresenter(channelScreen, activity.getCast(), eventBus, castViews);
    }

    public void setupPlayerAudioOnly(AudioOnlyView audioOnlyView, BrightcoveExoPlayerTextureVideoView localVideoView) {
        // Builds a second PlaybackManager on the given video view, registered alongside any from
        // setupPlayerLocal.
        audioPlaybackManager = new PlaybackManager(localVideoView, eventBus, phoneStateManager, lifecycleManager);
        eventBus.register(audioPlaybackManager);
        audioOnlyPresenter = new AudioOnlyPresenter(audioOnlyView, localVideoView, activity, audioPlaybackManager, this);

        // Hands the activity, the audio presenter, the metadata manager and the bus to the
        // process-wide AudioServiceToUIConnector instance, so code outside this screen can reach
        // them through it.
        AudioServiceToUIConnector.getInstance().setActivity(activity);
        AudioServiceToUIConnector.getInstance().setAudioOnlyPlayer(audioOnlyPresenter);
        AudioServiceToUIConnector.getInstance().setChannelMetadataManager(channelScreenMetadataManager);
        AudioServiceToUIConnector.getInstance().setEventBus(eventBus);
    }

    private BroadcastOptionsPresenter broadcastOptionsPresenter;

    public void setupBroadcastOptionsPresenter(View broadcastOptionsView) {
        broadcastOptionsPresenter = new BroadcastOptionsPresenter(broadcastOptionsView, eventBus, channelScreenMetadataManager);

        eventBus.register(broadcastOptionsPresenter);
    }

    private ChannelOptionsController channelOptionsController;

    public void setupChannelOptionsController(View channelOptionsLayout) {
        // Receives channelOptionFollowPresenter as it stands, so setupChannelOptionFollowPresenter
        // must run first.
        channelOptionsController = new ChannelOptionsController(channelOptionsLayout, channelOptionFollowPresenter, eventBus, channelScreenMetadataManager);

        eventBus.register(channelOptionsController);
    }

    public void setupZoomIndicator(ZoomIndicatorView zoomIndicatorView) {
        zoomIndicatorPresenter = new ZoomIndicatorPresenter(zoomIndicatorView);

        eventBus.register(zoomIndicatorPresenter);
    }


    /**
     * Call after every player-related setup. PlaybackStateManager is built from the view switcher,
     * image presenter and the local, cast and audio presenters, and the player state manager gets
     * the retry button and offline overlay; any of these not yet set is passed as null.
     */
    public void finishPlayerSetup() {
        playbackStateManager = new PlaybackStateManager(eventBus, playerViewSwitcher, renditionManager, playerImagePresenter, playbackModeSwitcher, localPlayerPresenter, castPlayerPresenter, audioOnlyPresenter, activity, phoneStateManager, lifecycleManager);
        eventBus.register(playbackStateManager);

        playerStateManager.setUiComponents(channelScreenVideoLoader, playbackStateManager, playerImagePresenter, retryButtonView, playerOfflineOverlay);

        // initPlayer follows setUiComponents, so the player state manager already holds its UI
        // parts when the initializer receives it.
        channelScreenInitializer.initPlayer(playerStateManager);

        // The system UI and compact mode managers exist since construction but only get the
        // playback state manager here.
        systemUiVisibilityManager.setPlaybackStateManager(playbackStateManager);

        compactPlayerModeManager.setPlaybackStateManager(playbackStateManager);

        // Joins the three bottom overlay presenters from setupBottomOverlayBarContainers with
        // player control, theatre, compact mode and playback state.
        playbackControlPlacementSwitcher = new PlaybackControlPlacementSwitcher(
                bottomOverlayBarContainerNormalPresenter,
                bottomOverlayBarContainerCompactPresenter,
                bottomOverlayBarContainerTheatrePresenter,
                playerControlManager, theatreModeManager,
                compactPlayerModeManager,
                playbackStateManager
        );

        eventBus.register(playbackControlPlacementSwitcher);
    }

    public void dispatchTouchEvent(@NonNull MotionEvent ev) {
        // interactionDetector is set in the constructor and nulled in clear, so touches after
        // clear are dropped instead of forwarded.
        if (interactionDetector != null) {
            interactionDetector.dispatchTouchEvent(ev);
        }
    }

    public InteractionDetector getInteractionDetector() {
        return interactionDetector;
    }

    public void onCreateContextMenu(Menu menu) {
        // Forwards the menu as an event, so any registered component subscribed to
        // OnCreateContextMenuEvent can add to it.
        eventBus.post(new OnCreateContextMenuEvent(menu));
    }

    public PlayerImagePresenter getPlayerImagePresenter() {
        return playerImagePresenter;
    }

    public ExpandCollapseTogglePresenter getExpandCollapseTogglePresenter() {
        return expandCollapseTogglePresenter;
    }

    public HlsOffsetCalculationManager getHlsOffsetCalculationManager() {
        return hlsOffsetCalculationManager;
    }

    /**
     * Unregisters and nulls components roughly in reverse of creation: setup-built objects first,
     * constructor-built managers after, the container itself last. A few unregisters check
     * isRegistered first, for objects whose setup may not have run. The activity, channelScreen,
     * eventBus, lifecycleManager, argumentsManager and channelViewPresenter fields are left as
     * they are.
     */
    public void clear() {

        eventBus.unregister(channelOptionsController);
        channelOptionsController = null;

        eventBus.unregister(broadcastOptionsPresenter);
        broadcastOptionsPresenter = null;

        if (eventBus.isRegistered(channelOptionFollowPresenter)) {
            eventBus.unregister(channelOptionFollowPresenter);
        }
        channelOptionFollowPresenter = null;

        if (eventBus.isRegistered(swipeTooltipController)) {
            eventBus.unregister(swipeTooltipController);
        }
        swipeTooltipController = null;

        eventBus.unregister(playbackControlPlacementSwitcher);
        playbackControlPlacementSwitcher = null;

        eventBus.unregister(playbackStateManager);
        playbackStateManager = null;

        eventBus.unregister(zoomIndicatorPresenter);
        zoomIndicatorPresenter = null;

        eventBus.unregister(audioPlaybackManager);
        audioPlaybackManager = null;

        // The audio-only and cast presenters were never registered on the bus here, so they are
        // only nulled; the same holds for the local presenter, tooltip controller, slow mode
        // presenter and view switcher below.
        audioOnlyPresenter = null;

        castPlayerPresenter = null;

        eventBus.unregister(brightcoveVideoViewLifecycleNotifier);
        brightcoveVideoViewLifecycleNotifier = null;

        eventBus.unregister(playbackManager);
        playbackManager = null;

        localPlayerPresenter = null;

        eventBus.unregister(chatViewController);
        chatViewController = null;

        tooltipAreaController = null;

        eventBus.unregister(broadcasterProfilePresenter);
        broadcasterProfilePresenter = null;

        eventBus.unregister(persistentBarPresenter);
        persistentBarPresenter = null;

        eventBus.unregister(videoListView);
        videoListView = null;

        eventBus.unregister(videoListPresenter);
        videoListPresenter = null;

        eventBus.unregister(chatFontSizePresenter);
        chatFontSizePresenter = null;

        eventBus.unregister(chatTimeStampPresenter);
        chatTimeStampPresenter = null;

        eventBus.unregister(colorPickerPresenter);
        colorPickerPresenter = null;

        eventBus.unregister(subscribeModePresenter);
        subscribeModePresenter = null;

        slowModePresenter = null;

        eventBus.unregister(userCountPresenter);
        userCountPresenter = null;

        eventBus.unregister(lockedEmoticonMessagePresenter);
        lockedEmoticonMessagePresenter = null;

        eventBus.unregister(chatLangIndicatorPresenter);
        chatLangIndicatorPresenter = null;

        eventBus.unregister(chatLangPresenter);
        chatLangPresenter = null;

        eventBus.unregister(chatSettingsOverlayPresenter);
        chatSettingsOverlayPresenter = null;

        eventBus.unregister(emoticonsPresenter);
        // The presenter put itself on the profile manager's bus when it was made.
        Container.getInstance().getBackend().getProfileManager().getEventBus().unregister(emoticonsPresenter);
        emoticonsPresenter = null;

        eventBus.unregister(expandCollapseToggleView);
        expandCollapseToggleView = null;

        eventBus.unregister(expandCollapseTogglePresenter);
        expandCollapseTogglePresenter = null;

        eventBus.unregister(chatOptionBarPresenter);
        chatOptionBarPresenter = null;

        eventBus.unregister(chatBottomBarPresenter);
        chatBottomBarPresenter = null;

        eventBus.unregister(chatListAreaPresenter);
        chatListAreaPresenter = null;

        eventBus.unregister(audioOnlyOptionsPresenter);
        audioOnlyOptionsPresenter = null;

        eventBus.unregister(renditionOptionsPresenter);
        renditionOptionsPresenter = null;

        eventBus.unregister(sharingPresenter);
        sharingPresenter = null;

        eventBus.unregister(chatLangOptionsPresenter);
        chatLangOptionsPresenter = null;

        playerViewSwitcher = null;

        eventBus.unregister(progressBarPresenter);
        progressBarPresenter = null;

        eventBus.unregister(playerOfflineOverlay);
        playerOfflineOverlay = null;

        eventBus.unregister(playerImagePresenter);
        playerImagePresenter = null;

        eventBus.unregister(bottomContentContainerPresenter);
        eventBus.unregister(tabBarPresenter);
        tabBarPresenter = null;

        // These helpers unregister the action bar cast button and every tracked rotate and
        // following presenter under isRegistered checks, then empty their lists.
        clearCastButton();
        clearRotatePresenters();
        clearFolowingPresenters();

        eventBus.unregister(playerOptionsBarContainerNormalPresenter);
        playerOptionsBarContainerNormalPresenter = null;

        eventBus.unregister(playerOptionsBarPresenter);
        playerOptionsBarPresenter = null;

        eventBus.unregister(playerOptionsBarView);
        playerOptionsBarView = null;

        eventBus.unregister(bottomOverlayBarContainerNormalPresenter);
        bottomOverlayBarContainerNormalPresenter = null;

        eventBus.unregister(bottomOverlayBarContainerCompactPresenter);
        bottomOverlayBarContainerCompactPresenter = null;

        eventBus.unregister(bottomOverlayBarContainerTheatrePresenter);
        bottomOverlayBarContainerTheatrePresenter = null;

        eventBus.unregister(topOverlayBarPresenter);
        topOverlayBarPresenter = null;

        eventBus.unregister(topOverlayBarView);
        topOverlayBarView = null;

        eventBus.unregister(watchLiveNowView);
        watchLiveNowView = null;

        eventBus.unregister(watchLiveNowPresenter);
        watchLiveNowPresenter = null;

        eventBus.unregister(topOverlayBarContainerView);
        topOverlayBarContainerView = null;

        eventBus.unregister(topOverlayBarContainerPresenter);
        topOverlayBarContainerPresenter = null;

        // Counters presenters are cleared the same way, unregistered one by one and the list
        // emptied.
        clearCounterPresenters();

        eventBus.unregister(playerAreaView);
        playerAreaView = null;

        eventBus.unregister(actionBarPresenter);
        actionBarPresenter = null;

        eventBus.unregister(phoneStateManager);
        phoneStateManager = null;

        // Never registered, so only nulled; castDialogConnector and playerControlManager below are
        // handled the same way.
        layoutHelper = null;

        eventBus.unregister(orientationManager);
        orientationManager = null;

        eventBus.unregister(screenOrientationLocker);
        screenOrientationLocker = null;

        eventBus.unregister(errorShower);
        errorShower = null;

        eventBus.unregister(channelScreenInitializer);
        channelScreenInitializer = null;

        eventBus.unregister(channelScreenMetadataManager);
        channelScreenMetadataManager = null;

        eventBus.unregister(channelServiceConnector);
        channelServiceConnector = null;

        eventBus.unregister(channelInfoModelRequester);
        channelInfoModelRequester = null;

        eventBus.unregister(videoModelRequester);
        videoModelRequester = null;

        eventBus.unregister(channelScreenVideoLoader);
        channelScreenVideoLoader = null;

        eventBus.unregister(playerStateManager);
        playerStateManager = null;

        eventBus.unregister(playerExtendedStateDetector);
        playerExtendedStateDetector = null;

        eventBus.unregister(theatreModeManager);
        theatreModeManager = null;

        eventBus.unregister(chatClientFrontend);
        chatClientFrontend = null;

        castDialogConnector = null;

        eventBus.unregister(loginPresenter);
        loginPresenter = null;

        eventBus.unregister(screenFollowingModel);
        screenFollowingModel = null;

        eventBus.unregister(renditionManager);
        renditionManager = null;

        eventBus.unregister(playbackModeSwitcher);
        playbackModeSwitcher = null;

        eventBus.unregister(hlsOffsetCalculationManager);
        hlsOffsetCalculationManager = null;

        // Only unregistered: the field is final, so the container keeps this reference until it is
        // itself dropped.
        eventBus.unregister(hlsDurationManager);

        eventBus.unregister(adShowManager);
        adShowManager = null;

        eventBus.unregister(barsShowManager);
        barsShowManager = null;

        eventBus.unregister(playerOverlayBarsVisibilityManager);
        playerOverlayBarsVisibilityManager = null;

        eventBus.unregister(overlayUiVisibilityManager);
        overlayUiVisibilityManager = null;

        eventBus.unregister(compactPlayerModeManager);
        compactPlayerModeManager = null;

        eventBus.unregister(expandableUiVisibilityManager);
        expandableUiVisibilityManager = null;

        eventBus.unregister(systemUiVisibilityManager);
        systemUiVisibilityManager = null;

        eventBus.unregister(systemUiVisibilityPresenter);
        systemUiVisibilityPresenter = null;

        eventBus.unregister(rotationManager);
        rotationManager = null;

        eventBus.unregister(castButtonPresenter);
        castButtonPresenter = null;

        // Clears the static instance field of ChannelScreenDragLeftAnimator, so that static field
        // no longer holds its object after this screen is cleared.
        ChannelScreenDragLeftAnimator.instance = null;

        eventBus.unregister(interactionDetector);
        interactionDetector = null;

        eventBus.unregister(bottomContentManager);
        bottomContentManager = null;

        eventBus.unregister(sidebarManager);
        sidebarManager = null;

        eventBus.unregister(sideBarViewPresenter);
        sideBarViewPresenter = null;

        eventBus.unregister(sidebarHandleViewPresenter);
        sidebarHandleViewPresenter = null;

        eventBus.unregister(sideBarSwitchViewPresenter);
        sideBarSwitchViewPresenter = null;
        eventBus.unregister(sidebarActionItemController);
        sidebarActionItemController = null;

        // Guarded because setupKeyboardHeightFinder() may never have been called.
        if (eventBus.isRegistered(keyboardHeightFinder)) {
            eventBus.unregister(keyboardHeightFinder);
        }
        keyboardHeightFinder = null;

        eventBus.unregister(customToastShower);
        customToastShower = null;

        eventBus.unregister(localPlayerBufferingDetector);
        localPlayerBufferingDetector = null;

        eventBus.unregister(connectionLoseUserNotifier);
        connectionLoseUserNotifier = null;

        playerControlManager = null;

        // Pairs with the conditional registration at the end of the constructor; it runs whether
        // or not Log.logD caused that registration.
        eventBus.unregister(this);
    }
}
