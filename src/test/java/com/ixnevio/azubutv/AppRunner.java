package com.ixnevio.azubutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import chat.ChatBot;
import de.greenrobot.event.EventBus;

/**
 * Starts the app as its host does: the backend stand-in on the port the app's settings name, the
 * Application from the manifest (Robolectric creates it), the launcher activity, then MainActivity
 * with the intent the launcher sent, running the main looper while the app's threads work.
 */
public final class AppRunner {

    private static BackendServer backend;
    private static Process chatServer;
    private static MainActivity launched;

    private AppRunner() {
    }

    /** The backend stand-in, started once per run on the port of the app's server_api setting. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            String api = setting("server_api");
            int port = api.contains(":") ? Integer.parseInt(api.substring(api.lastIndexOf(':') + 1)) : 80;
            backend = new BackendServer(new File("stubs/backend/data.json"), port);
            backend.start();
        }
        return backend;
    }

    /**
     * The chat server (ngircd with stubs/chat/ngircd.conf, ended at JVM exit) and the Ixnevio bot in
     * the rooms of the data's channels, started once per run.
     */
    public static synchronized void chat() throws Exception {
        if (chatServer == null) {
            chatServer = new ProcessBuilder("/usr/sbin/ngircd", "--nodaemon", "--config", "stubs/chat/ngircd.conf")
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(chatServer::destroy));
            ChatBot bot = new ChatBot(setting("irc_address"), 6667, setting("irc_password"));
            try (FileReader data = new FileReader("stubs/backend/data.json")) {
                for (JsonElement c : new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("channels")) {
                    for (JsonElement room : c.getAsJsonObject().getAsJsonArray("chat_rooms")) {
                        bot.join("#ixnevio." + c.getAsJsonObject().get("user").getAsString() + "."
                                + room.getAsJsonObject().get("language").getAsString());
                    }
                }
            }
            bot.start();
            bot.waitUntilJoined(10_000);
        }
    }

    /** A string setting as the app ships it in src/main/res/values. */
    public static String setting(String name) throws IOException {
        Pattern p = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>");
        File[] files = new File("src/main/res/values").listFiles();
        for (File f : files) {
            Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new IllegalStateException("No setting " + name);
    }

    /**
     * Starts the launcher and returns the activity it hands off to, created and resumed. The app a
     * previous launch started is closed first (its state outlives a test), as a host runs one, and
     * before this test's Application takes the singletons: its stop writes through them (a playing
     * channel sets the home-screen-player flag), which would otherwise land in this test's app.
     */
    public static MainActivity launch() throws Exception {
        close(launched);
        freshApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10_000);
        if (next == null) {
            throw new AssertionError("The launcher did not start the next activity");
        }
        launched = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return launched;
    }

    private static void close(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            try {
                Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                System.err.println("[AppRunner] closing the previous app: " + e);
            }
        }
    }

    /**
     * Robolectric creates an Application per test but keeps the static fields of earlier tests, so
     * ApplicationTv.onCreate finds the singleton of an earlier test and starts nothing: that
     * singleton is dropped and this test's Application started, as in a new process.
     */
    public static void freshApplication() throws Exception {
        Field instance = ApplicationTv.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Application app = RuntimeEnvironment.getApplication();
        if (instance.get(null) != app) {
            instance.set(null, null);
            app.onCreate();
        }
    }

    /** Runs the main looper, letting other threads work, until the condition gives a non-null, non-false value. */
    public static <T> T idleUntil(Callable<T> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time of real and looper time. */
    public static void idle(long ms) throws Exception {
        idleUntil(() -> false, ms);
    }

    /** How many objects of the type are subscribed to the bus, the field being the bus's own bookkeeping. */
    public static long subscribers(EventBus bus, Class<?> type) throws Exception {
        Field bySubscriber = EventBus.class.getDeclaredField("typesBySubscriber");
        bySubscriber.setAccessible(true);
        return ((Map<?, ?>) bySubscriber.get(bus)).keySet().stream().filter(type::isInstance).count();
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
