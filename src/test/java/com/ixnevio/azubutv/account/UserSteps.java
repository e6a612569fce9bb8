package com.ixnevio.azubutv.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.menu.view.MenuView;
import com.ixnevio.azubutv.screens.SplashActivity;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import co.dorteza.showcaseview.ShowcaseView;

/**
 * What a user does in these tests. Screens go through their lifecycle as on a device: the one
 * left is paused and stopped, and comes back when the one on top of it closes.
 */
final class UserSteps {

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    private UserSteps() {
    }

    /**
     * Starts the app from its launcher, as a new process, and waits for Home. On the first start the menu is open
     * under a welcome overlay: the user taps the overlay away and closes the menu.
     */
    static MainActivity start() throws Exception {
        end();
        AppRunner.freshApplication();
        // No advertising-id service is installed here; the Facebook SDK binds to one.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        screens.push(Robolectric.buildActivity(MainActivity.class,
                AppRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10_000)).setup());
        splash.pause().stop().destroy();
        MainActivity main = screen(MainActivity.class);
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(main.findViewById(R.id.content_frame)).size() > 3, 20_000);
        AppRunner.idle(1_000);
        ShowcaseView overlay = find(main.getWindow().getDecorView(), ShowcaseView.class);
        if (overlay != null) {
            tap(overlay);
        }
        if (menuShown(main)) {
            hamburger(main);
        }
        return main;
    }

    static void hamburger(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.content_frame).findViewById(R.id.left_container));
        AppRunner.idle(500);
    }

    static boolean menuShown(MainActivity main) {
        return find(main.getWindow().getDecorView(), SlidingMenu.class).isMenuShowing();
    }

    static MenuView menuView(MainActivity main) {
        return find(main.getWindow().getDecorView(), MenuView.class);
    }

    /** Opens the menu from the hamburger if it is closed, scrolls to the item and taps it. */
    static void menu(MainActivity main, String item) throws Exception {
        if (!menuShown(main)) {
            hamburger(main);
        }
        RecyclerView list = (RecyclerView) menuView(main).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount() && text(list, item) == null; i++) {
            list.scrollToPosition(i);
            AppRunner.idle(100);
        }
        tap(text(list, item));
        AppRunner.idle(500);
    }

    /** The screen the app started last, created and resumed over the one it leaves. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<? extends Activity> left = screens.peek().pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        left.stop();
        screens.push(controller);
        AppRunner.idle(500);
        return controller;
    }

    /** After the screen on top finished: it is destroyed and the one under it comes back. */
    static void closed() throws Exception {
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        AppRunner.idle(500);
    }

    /** Closes every screen still open, top first, as when the user leaves the app. */
    static void end() {
        for (boolean top = true; !screens.isEmpty(); top = false) {
            ActivityController<? extends Activity> screen = screens.pop();
            (top ? screen.pause().stop() : screen).destroy();
        }
    }

    /** The open screen of this type as it is now: a recreated screen is a new activity. */
    static <T extends Activity> T screen(Class<T> type) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (type.isInstance(screen.get())) {
                return type.cast(screen.get());
            }
        }
        return null;
    }

    /** Menu, "Sign in", name and password, the Sign in button; returns once the screen closed. */
    static void signIn(MainActivity main, String name, String password) throws Exception {
        menu(main, "Sign in");
        AuthActivity auth = next(AuthActivity.class).get();
        type(auth, R.id.login_name_tv, name);
        type(auth, R.id.login_pass_tv, password);
        tap(auth.findViewById(R.id.login_sign_in_btn));
        if (!AppRunner.idleUntil(auth::isFinishing, 10_000)) {
            throw new AssertionError("Sign-in did not finish: " + dialog());
        }
        closed();
    }

    static void signOut() throws Exception {
        if (!Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            Container.getInstance().logout();
            AppRunner.idle(1_000);
        }
    }

    static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the view when it is there and shown, else null. */
    static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** The shown view with this text, ignoring case; null when there is none. */
    static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equalsIgnoreCase(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the app's latest toast, plain or in the app's toast layout. */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.notification_text)).getText().toString();
    }

    /** The texts of the dialog on screen, empty when none is shown. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? Collections.<String>emptyList()
                : AppRunner.visibleTexts(dialog.getWindow().getDecorView());
    }
}
