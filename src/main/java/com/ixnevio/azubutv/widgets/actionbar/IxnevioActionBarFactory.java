/*
 * Reconfigures one shared action bar for a named screen and returns that same instance every time.
 * Each call resets the bar, sets up the cast button, and then applies the screen's init method. A
 * name that matches no case leaves the bar reset, apart from the cast button. The title argument
 * is read only for "Game Overview"; the single-argument form passes null.
 */
package com.ixnevio.azubutv.widgets.actionbar;

public class IxnevioActionBarFactory {
    private static final String TAG = IxnevioActionBarFactory.class.getSimpleName();

    private IxnevioActionBar actionBar;

    public IxnevioActionBarFactory(IxnevioActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public IxnevioActionBar createActionBar(String screen) {
        return createActionBar(screen, null);
    }

    public IxnevioActionBar createActionBar(String screen, String title) {
        actionBar.reset();
        actionBar.initCastButton(true);
        switch (screen) {
            case "Home":
                actionBar.initHomeScreenActionBar();
                break;
            case "Games":
                actionBar.initGamesScreen();
                break;
            case "Game Overview":
                actionBar.initGameOverviewScreen(title);
                break;
            case "Channels":
                actionBar.initChannelsScreen();
                break;
            case "Videos":
                actionBar.initVideosScreen();
                break;
            case "Settings": // No search btn
                actionBar.initSettingsScreen();
                break;

        }

        return actionBar;
    }
}
