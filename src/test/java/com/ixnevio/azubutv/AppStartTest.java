/*
 * Starts the app from its launcher against the backend that is started once per class. It then
 * idles the main looper until Home's content frame lists a known channel title. Finally it checks
 * that a HomeFragment fills that frame and that the other backend titles are shown too.
 */
package com.ixnevio.azubutv;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixnevio.azubutv.screens.home.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app starts from its launcher, hands off to MainActivity and shows Home with the backend's data. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void launcherOpensHomeWithLiveChannels() throws Exception {
        MainActivity main = AppRunner.launch();
        View content = main.findViewById(R.id.content_frame);
        // The lambda yields the list of shown texts only once Alice's title is among it, and null
        // until then; the null check in the assertion below covers a wait that ends without it.
        List<String> texts = AppRunner.idleUntil(() -> {
            List<String> shown = AppRunner.visibleTexts(content);
            return shown.contains("Alice mines the asteroid belt") ? shown : null;
        }, 20_000);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // The list itself is the failure message, so a miss prints everything that was on screen.
        assertTrue(String.valueOf(texts), texts != null && texts.contains("Bob's weekend rally") && texts.contains("Space Miners"));
    }
}
