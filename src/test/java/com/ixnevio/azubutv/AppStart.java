package com.ixnevio.azubutv;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from its launcher under Robolectric, against the
 * stand-ins in stubs/, runs the main looper until MainActivity shows Home, then prints the texts
 * of the shown views and writes target/app-start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
        AppRunner.chat();
    }

    @Test
    public void start() throws Exception {
        MainActivity main = AppRunner.launch();
        View content = main.findViewById(R.id.content_frame);
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(content).size() > 3, 20_000);
        AppRunner.idle(2_000);
        System.out.println("=== Shown on " + main.getClass().getSimpleName() + " ===");
        for (String text : AppRunner.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/app-start.png");
        AppRunner.writePng(main, png);
        System.out.println("=== Window written to " + png + " ===");
    }
}
