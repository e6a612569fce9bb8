/*
 * Hosts the app's main screen. On creation it builds the menu model, manager and controller and
 * links them to the inherited navigation controller, then sets up search, a media-button receiver
 * and the channel screen, and starts Youbora analytics. The isPaused and isConfigChanges flags are
 * shared between lifecycle callbacks, so a configuration change that arrives while paused
 * re-attaches the content fragment only after resume. A touch filter passes multi-finger gestures
 * on only over an initialized player area. onStart may post a channel navigation event when the
 * activity was launched from a notification, and onDestroy undoes the receiver registration and
 * ends the Youbora session.
 */
package com.ixnevio.azubutv;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.menu.ActivityMenuManager;
import com.ixnevio.azubutv.menu.controller.ActivityMenuController;
import com.ixnevio.azubutv.menu.model.MenuModel;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.channel.Animators.ChannelnteractivityFrame;
import com.ixnevio.azubutv.screens.channel.ChannelInitializationManager;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioOnlyReciever;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;
import com.ixnevio.azubutv.utils.GooglePlayServicesUtils;
import com.ixnevio.azubutv.utils.Log;
import com.npaw.plugin.Youbora;
import com.npaw.plugin.YouboraExoLog;
import com.npaw.plugin.utils.YouboraLog;

public class MainActivity extends IxnevioTvActivity {

    /**
     * Intent action that makes onStart post a NavigateToChannelEvent carrying the intent's extras,
     * provided both preference checks there also pass.
     */
    public static final String ACTION_FROM_NOTIFICATION = "com.ixnevio.ACTION_FROM_NOTIFICATION";

    private MenuModel menuModel;
    private ActivityMenuController menuController;
    private ActivityMenuManager menuManager;

    private ChannelInitializationManager initializationManager;
    private ChannelScreen channelScreen;
    private ComponentName reciever;

    private ChannelnteractivityFrame interactivityFrame;
    /**
     * Set in onPause and cleared in reattachFragmentIfNeeded; while it is true,
     * onConfigurationChanged defers the fragment reattach.
     */
    private boolean isPaused;
    /**
     * Set when a configuration change arrives and cleared after each resume check, so a later
     * resume does not reattach a second time.
     */
    private boolean isConfigChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        getIxnevioActionBar().setVisibility(View.GONE);
        Backend backend = Container.getInstance().getBackend();

        // The saved bundle lets the model restore its state; the model must exist before the
        // navigation controller and the menu manager receive it.
        menuModel = new MenuModel(backend.getAuthManager(), backend.getProfileManager(), savedInstanceState);
        navigationController.setMenuModel(menuModel);

        menuManager = new ActivityMenuManager(this, getEventBus(), savedInstanceState);

        // The controller needs the manager, and the manager then receives both model and
        // controller, so these calls keep this order.
        menuController = new ActivityMenuController(navigationController, menuManager, backend.getAuthManager(), menuModel);
        menuManager.setMenuModel(menuModel);
        menuManager.setMenuController(menuController);

        DrawerLayout searchDrawer = (DrawerLayout) findViewById(R.id.main_search_drawer);
        initSearch(searchDrawer, savedInstanceState);

        reciever = new ComponentName(this, AudioOnlyReciever.class);
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Registered here and unregistered in onDestroy with the same ComponentName, so the two
        // calls must stay paired.
        am.registerMediaButtonEventReceiver(reciever);

        GooglePlayServicesUtils.check(this);

        // Looked up before initChannelScreen, which passes this frame to the ChannelScreen
        // constructor; onResume later posts its delayed check to it.
        interactivityFrame = (ChannelnteractivityFrame) findViewById(R.id.interactivity_frame);

        initChannelScreen(savedInstanceState);
        initYoubora();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        menuManager.onSaveInstanceState(outState);
        menuModel.onSaveInstanceState(outState);
        // The menu manager and the model write into outState before the superclass call, so their
        // state is saved in the same bundle as the activity's.
        super.onSaveInstanceState(outState);
    }

    @Override
    public NavigationController getNavigationController() {
        return navigationController;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Container.getInstance().getLostConnectivityErrorShower().onNetworkError();
        // Navigation from a notification happens only when the action matches and both preference
        // flags are false; the intent extras are forwarded unchanged in the event.
        if (ACTION_FROM_NOTIFICATION.equals(getIntent().getAction()) && !Container.getInstance().getPrefManager().wasHomePlayerClosed() && !Container.getInstance().getPrefManager().switchFromMainActivity()) {
            Bundle bundle = getIntent().getExtras();
            getEventBus().post(new NavigateToChannelEvent(bundle));
        }
        // Reset on every start whether or not navigation happened, so a value set earlier affects
        // only this one onStart.
        Container.getInstance().getPrefManager().setSwitchFromMainActivity(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initChannelScreen(Bundle savedInstanceState) {
        channelScreen = new ChannelScreen(this, interactivityFrame);
        // The screen's events connector is registered on the activity's event bus so the channel
        // screen can receive events posted there.
        getEventBus().register(channelScreen.getEventsConnector());

        // The manager and the screen reference each other: the manager is built with the screen
        // and then handed back to it.
        initializationManager = new ChannelInitializationManager(channelScreen);
        channelScreen.setupInitializationManager(initializationManager);
    }

    public ChannelScreen getChannelScreen() {
        return channelScreen;
    }

    public void clearChannelScreen() {
        // Delegates cleanup to the initialization manager, so it works only after onCreate has run
        // initChannelScreen.
        initializationManager.onClean();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isConfigChanges = true;
        // While resumed the fragment is reattached at once; while paused the work waits for
        // reattachFragmentIfNeeded after the next onResume.
        if (!isPaused) {
            reattachFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 100 ms later through the frame's message queue rather than inline in onResume.
        interactivityFrame.postDelayed(new Runnable() {
            @Override public void run() {
                reattachFragmentIfNeeded();
            }
        }, 100);
    }

    private void reattachFragmentIfNeeded() {
        // Both flags must be true. For example, pause then rotate then resume reattaches once,
        // while a plain pause and resume does not.
        if (isPaused & isConfigChanges) {
            reattachFragment();
        }
        // Both flags are cleared on each check whatever its outcome.
        isConfigChanges = false;
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        am.unregisterMediaButtonEventReceiver(reciever);

        // The Youbora session started in initYoubora is ended before the superclass tears the
        // activity down.
        Youbora.stopSession();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    private void reattachFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment contentFragment = fm.findFragmentById(R.id.content_frame);

        if (contentFragment != null) {
            // Detaching and re-attaching in one transaction makes the fragment rebuild its view
            // without being removed; when content_frame holds no fragment, nothing is committed.
            transaction.detach(contentFragment);
            transaction.attach(contentFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event){
        // Single-pointer events always pass through. With two or more pointers, an event reaches
        // the views only if the channel screen is initialized and every pointer lies inside the
        // player area. Otherwise only ACTION_POINTER_UP is passed on, and every other
        // multi-pointer event is consumed by returning true.
        boolean result = true;
        if (event.getPointerCount() > 1) {
            if (initializationManager.isInitilized() && isCollision(event, channelScreen.getPlayerArea())){
                Log.i(TAG, "Multitouch detected in Player Area!!!");
                result = super.dispatchTouchEvent(event);
            } else {
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    result = super.dispatchTouchEvent(event);
                }
            }
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    /**
     * Returns true only if every pointer lies strictly inside v's window rectangle, and stops at
     * the first pointer outside. Example: a view at (0,100) sized 200x300 gives true for pointers
     * at (50,150) and (150,350). A pointer at (250,150) fails the x test, so the result is false,
     * and a point exactly on an edge also counts as outside.
     */
    private boolean isCollision(MotionEvent mv, View v) {
        boolean result = false;
        int[] inWindow = new int[2];
        v.getLocationInWindow(inWindow);
        for (int index=0; index < mv.getPointerCount(); index++) {
            int pointerId = mv.getPointerId(index);
            int idx = mv.findPointerIndex(pointerId);
            if ((mv.getX(idx) > inWindow[0]) &&
                    (mv.getX(idx) < (inWindow[0] + v.getWidth()))) {
                if ((mv.getY(idx) > inWindow[1]) &&
                        (mv.getY(idx) < (inWindow[1] + v.getHeight()))) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            if (!result) {
                break;
            }
        }
        return result;
    }

    public void initYoubora() {
        // Sets Youbora's Exo logging to DEBUG level whatever the build type.
        YouboraExoLog.setLogLevel(YouboraLog.YouboraLogLevel.DEBUG);
        String userName = getString(R.string.youbora_username);
        // The account id and user name come from string resources, and the remaining arguments are
        // fixed values.
        Youbora.init(getString(R.string.youbora_id), userName, this, null, true, false);
    }

    public void showCastBar() {
        // The mini controller is enabled only while a cast receiver is connected; otherwise the
        // call does nothing, and hideCastBar works the same way.
        if (ApplicationTv.getInstance().getCastManager().isReceiverConnected()) {
            getCast().enableMiniController();
        }
    }

    public void hideCastBar() {
        if (ApplicationTv.getInstance().getCastManager().isReceiverConnected()) {
            getCast().disableMiniController();
        }
    }
}
