/*
 * Checks the side menu of a started MainActivity: opening it from the hamburger, which row is
 * checked and how it is shaded, and navigation to Games. It also covers the feedback form and its
 * request to the backend, the terms and privacy links as view intents, and FeedbackModel's
 * rate-then-comment rule on its own. Rows are found by their label text and climbed up to the
 * first Checkable parent, the view whose checked state marks the current screen. Each test ends
 * its screens afterwards.
 */
package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.hamburger;
import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.menuShown;
import static com.ixnevio.azubutv.account.UserSteps.menuView;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackModel;
import com.ixnevio.azubutv.menu.feedback.model.FeedbackRateState;
import com.ixnevio.azubutv.screens.games.GamesListFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The side menu, its feedback form and its footer links. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void leave() {
        UserSteps.end();
    }

    @Test
    public void menuOpensFromTheHamburgerHighlightsTheScreenAndNavigates() throws Exception {
        MainActivity main = UserSteps.start();
        assertFalse(menuShown(main));
        hamburger(main);
        assertTrue(menuShown(main));
        // Home is checked from the start because it is the screen shown first.
        assertTrue(checked(main, "Home"));

        menu(main, "Games");
        AppRunner.idle(1_000);
        // Choosing an item closes the menu as it navigates.
        assertFalse(menuShown(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GamesListFragment);
        hamburger(main);
        assertTrue(checked(main, "Games"));
        assertFalse(checked(main, "Home"));
        // The checked state alone is not enough: the two rows must also be drawn in different
        // colours.
        assertNotEquals(shade(main, "Games"), shade(main, "Home"));
    }

    @Test
    public void feedbackFormSendsALikeAndACommentAndShowsItWasSent() throws Exception {
        MainActivity main = UserSteps.start();
        menu(main, "Send feedback");
        View menu = menuView(main);
        tap(menu.findViewById(R.id.btn_send));
        // Sending before any rate is refused with a toast.
        assertEquals("Please rate the app first.", UserSteps.toast());

        // Counting received requests before the send lets the test prove exactly one more arrives.
        int before = AppRunner.backend().getReceived().size();
        tap(menu.findViewById(R.id.toggle_like));
        ((TextView) menu.findViewById(R.id.edittext_user_comment)).setText("Great streams");
        tap(menu.findViewById(R.id.edittext_user_comment));
        tap(menu.findViewById(R.id.btn_send));
        // The wait watches the form's sent state; the thank-you dialog is checked after it.
        AppRunner.idleUntil(() -> menu.findViewById(R.id.feedback_sent).isShown(), 10_000);

        assertTrue(UserSteps.dialog().contains("Thank you for your feedback!"));
        List<JsonObject> received = AppRunner.backend().getReceived();
        JsonObject sent = received.get(received.size() - 1);
        assertEquals(before + 1, received.size());
        assertEquals("feedback", sent.get("kind").getAsString());
        // A like is sent as rate 1, with the typed comment under message.
        assertEquals(1, sent.get("rate").getAsInt());
        assertEquals("Great streams", sent.get("message").getAsString());
    }

    @Test
    public void termsAndPrivacyOpenThePagesOfTheWebServer() throws Exception {
        MainActivity main = UserSteps.start();
        String web = "http://" + AppRunner.setting("server_web");
        menu(main, "Terms of Service");
        // Each link starts a view activity outside the app, taken from the application's queue of
        // started activities in order.
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        menu(main, "Privacy Policy");
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(web + "/terms", terms.getDataString());
        assertEquals(web + "/policy", privacy.getDataString());
        // Pages outside the app leave the highlight on the screen shown.
        assertTrue(checked(main, "Home"));
    }

    /** A rate is asked for until the app is rated in this version, then a comment. */
    @Test
    public void feedbackAsksForARateUntilRatedThenForAComment() throws Exception {
        UserSteps.start();
        PrefManager prefs = Container.getInstance().getPrefManager();
        // The stored flag is saved first and cleared again in finally only if it was clear, so the
        // preference ends as it was found.
        boolean rated = prefs.isAppRatedInThisVersion();
        try {
            prefs.clearAppRatedInThisVersion();
            // With the flag cleared, a new model asks for a rate; once it is set, the rate part is
            // in COOLDOWN and sending with no comment asks for one.
            new FeedbackModel(prefs).send();
            assertEquals("Please rate the app first.", UserSteps.toast());
            prefs.setAppRatedInThisVersion();
            FeedbackModel model = new FeedbackModel(prefs);
            assertEquals(FeedbackRateState.COOLDOWN, model.getRateModel().getState());
            model.send();
            assertEquals("Please enter a comment.", UserSteps.toast());
        } finally {
            if (!rated) {
                prefs.clearAppRatedInThisVersion();
            }
        }
    }

    /** The feedback form's "sending" progress, hidden as soon as it is asked for, never stays on screen. */
    @Test
    public void aProgressDialogHiddenBeforeItShowsStaysHidden() throws Exception {
        MainActivity main = UserSteps.start();
        main.showProgressDialog("SENDING", true, false);
        main.hideProgressDialog();
        AppRunner.idle(1_000);
        // Hiding straight after asking must win: a second later no dialog of any kind is shown.
        assertTrue(UserSteps.dialog().isEmpty());
    }

    private static boolean checked(MainActivity main, String label) {
        return ((Checkable) row(main, label)).isChecked();
    }

    /** The colour the item's row is drawn in now. */
    private static int shade(MainActivity main, String label) {
        // getCurrent gives the drawable the background shows for the row's present state; the cast
        // expects that to be a plain colour.
        return ((ColorDrawable) row(main, label).getBackground().getCurrent()).getColor();
    }

    private static View row(MainActivity main, String label) {
        View view = UserSteps.text(menuView(main), label);
        // Climbs from the label's text view to the first Checkable ancestor; a label that is not
        // found leaves view null and fails with a NullPointerException.
        while (!(view instanceof Checkable)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
