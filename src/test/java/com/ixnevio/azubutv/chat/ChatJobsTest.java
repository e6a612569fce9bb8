package com.ixnevio.azubutv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerNormal;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.CenteredImageSpan;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat jobs from the start: Home, a channel tile, the channel screen's Chat tab, against ngircd
 * and the Ixnevio bot (AppRunner.chat()), with other users played by plain IRC clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatJobsTest {

    private static final String ROOM = "#ixnevio.alice.en";

    private final List<Irc> clients = new ArrayList<>();
    private MainActivity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
        AppRunner.chat();
    }

    /** Signs out (the app's state outlives a test) and the other users leave. */
    @After
    public void signOutAndQuitClients() throws Exception {
        clients.forEach(Irc::quit);
        if (!Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            Container.getInstance().logout();
            AppRunner.idleUntil(() -> Container.getInstance().getBackend().getProfileManager().getUsername() == null, 5_000);
        }
    }

    @Test
    public void readsMessagesWithNickColourBadgeAndUserCount() throws Exception {
        openChat(null);
        Button count = main.findViewById(R.id.chat_opt_bar_user_count_btn);
        int before = Integer.parseInt(count.getText().toString());
        Irc alice = irc("alice");
        assertTrue(AppRunner.idleUntil(() -> count.getText().toString().equals(String.valueOf(before + 1)), 10_000));

        alice.say(ROOM, "hello from the belt\u00034\u0003");
        Spanned line = (Spanned) awaitLine("alice: hello from the belt");
        ForegroundColorSpan[] colours = line.getSpans(line.toString().indexOf("alice"), line.length(), ForegroundColorSpan.class);
        assertEquals((int) IRCResources.NICK_COLORS[4], colours[0].getForegroundColor());
        int background = ((ColorDrawable) main.findViewById(R.id.la_chat).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(rowWith("alice: hello").getCurrentTextColor(), background) > 4.5);
        assertTrue(ColorUtils.calculateContrast(colours[0].getForegroundColor(), background) > 3);
        assertEquals(1, line.getSpans(0, line.toString().indexOf("alice"), CenteredImageSpan.class).length);
        alice.quit();
        assertTrue(AppRunner.idleUntil(() -> count.getText().toString().equals(String.valueOf(before)), 10_000));
    }

    @Test
    public void guestIsSentToSignInWhenTappingTheEditor() throws Exception {
        openChat(null);
        main.findViewById(R.id.ed_chat_text).performClick();
        AppRunner.idle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserSendsTextAndEmoticonsAndSlowModeRefusesAnEarlyMessage() throws Exception {
        openChat("viewer");
        Irc alice = irc("alice");
        EditText editor = main.findViewById(R.id.ed_chat_text);
        tap(editor);
        main.findViewById(R.id.chat_bar_emoticons_cb).performClick();
        View rock = AppRunner.idleUntil(() -> emoticonCell("AliceRock"), 10_000);
        rock.performClick();
        editor.append(" hi all");
        main.findViewById(R.id.chat_send_tv).performClick();
        assertTrue(alice.await("PRIVMSG " + ROOM + " :AliceRock").matches(":viewer!.*AliceRock +hi all\u0003\\d+\u0003"));
        Spanned mine = (Spanned) awaitLine("viewer: AliceRock");
        int code = mine.toString().indexOf("AliceRock");
        assertEquals(1, mine.getSpans(code, code + "AliceRock".length(), ImageSpan.class).length);

        alice.say("Ixnevio", "!slowmode on");
        try {
            awaitLine("Slow mode is on.");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            send("first");
            alice.await(":first");
            send("second");
            AppRunner.idle(1000);
            assertEquals("second", editor.getText().toString());
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text);
            assertEquals("Slow mode is active: you can send one message at a time.", toast.getText().toString());
        } finally {
            alice.say("Ixnevio", "!slowmode off");
            alice.await("slowmodeoff");
        }
    }

    /** As the broadcaster (an operator of her room). */
    @Test
    public void msgIgnoreClearAndNicknameTap() throws Exception {
        openChat("alice");
        Irc bob = irc("bob");
        bob.say(ROOM, "hi alice");
        Spanned line = (Spanned) awaitLine("bob: hi alice");
        ClickableSpan[] nick = line.getSpans(line.toString().indexOf("bob"), line.toString().indexOf("bob") + 1, ClickableSpan.class);
        nick[0].onClick(rowWith("bob: hi alice"));
        EditText editor = main.findViewById(R.id.ed_chat_text);
        assertEquals("/msg bob ", editor.getText().toString());
        tap(editor);
        editor.append("psst");
        main.findViewById(R.id.chat_send_tv).performClick();
        assertTrue(bob.await("PRIVMSG bob :psst").startsWith(":alice!"));
        awaitLine("alice to bob: psst");

        send("/ignore bob");
        assertTrue(AppRunner.idleUntil(() -> lines().stream().noneMatch(l -> l.toString().contains("bob")), 5_000));
        bob.say(ROOM, "are you there");
        send("still here");
        awaitLine("alice: still here");
        assertTrue(lines().stream().noneMatch(l -> l.toString().contains("are you there")));

        send("/clear");
        assertTrue(AppRunner.idleUntil(() -> lines().isEmpty(), 10_000));
    }

    @Test
    public void switchingTheLanguageMovesTheChatToThatRoom() throws Exception {
        openChat(null);
        Irc hans = irc("hans", "#ixnevio.alice.de");
        main.findViewById(R.id.chat_opt_bar_lang_btn).performClick();
        View german = AppRunner.idleUntil(() -> find(main.getWindow().getDecorView(), "Deutsch"), 5_000);
        clickable(german).performClick();
        awaitLine("Chat language: Deutsch");
        hans.say("#ixnevio.alice.de", "hallo");
        awaitLine("hans: hallo");
    }

    /** Through the chat settings of the player bar's options button. */
    @Test
    public void nickColourTimestampsAndFontSizeReRenderTheChat() throws Exception {
        openChat("viewer");
        Irc alice = irc("alice");
        send("before");
        alice.await(":before");
        TextView row = rowWith("viewer: before");
        float size = row.getTextSize();

        main.findViewById(R.id.channel_options_button).performClick();
        View settings = main.findViewById(R.id.settings_container);
        RecyclerView colours = settings.findViewById(R.id.color_picker).findViewById(R.id.color_list_rv);
        AppRunner.idle(1000);
        colours.getChildAt(8).performClick();
        settings.findViewById(R.id.time_stamp_control).findViewById(R.id.switch_container).performClick();
        ((SeekBar) settings.findViewById(R.id.font_size_control).findViewById(R.id.seek_bar)).setProgress(100);
        settings.findViewById(R.id.chat_settings_apply).performClick();
        AppRunner.idle(500);

        TextView again = rowWith("viewer: before");
        assertTrue(again.getText().toString().matches("\\[\\d\\d:\\d\\d\\] .*"));
        assertTrue(again.getTextSize() > size);
        send("after");
        assertTrue(alice.await(":after").endsWith("after\u00038\u0003"));
        Spanned after = (Spanned) awaitLine("viewer: after");
        assertEquals((int) IRCResources.NICK_COLORS[8], after.getSpans(after.toString().indexOf("viewer"), after.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void linkOpensBehindTheWarningWhenThatSettingIsOn() throws Exception {
        main = AppRunner.launch();
        Container.getInstance().getPrefManager().setExternalLinksWarningMode(true);
        openChat(null);
        Irc alice = irc("alice");
        alice.say(ROOM, "map at http://example.org/belt%20run");
        Spanned line = (Spanned) awaitLine("map at http://example.org/belt%20run");
        ClickableSpan[] link = line.getSpans(line.length() - 3, line.length(), ClickableSpan.class);
        link[0].onClick(rowWith("map at"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.message_ok_btn).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/belt%20run", view.getDataString());
    }

    /** A follower's Channel tab (subscriber emoticon locked), the Global tab; back closes it. */
    @Test
    public void emoticonPreloadFillsTheEmoticonKeyboard() throws Exception {
        openChat("viewer");
        tap(main.findViewById(R.id.ed_chat_text));
        main.findViewById(R.id.chat_bar_emoticons_cb).performClick();
        View rock = AppRunner.idleUntil(() -> emoticonCell("AliceRock"), 10_000);
        assertEquals(View.GONE, rock.findViewById(R.id.emoticon_lock).getVisibility());
        assertEquals(View.VISIBLE, emoticonCell("AliceGold").findViewById(R.id.emoticon_lock).getVisibility());
        emoticonPanel().findViewById(R.id.btn_global_interceptor).performClick();
        assertTrue(AppRunner.idleUntil(() -> emoticonCell("Smile") != null && emoticonCell("Wave") != null && emoticonCell("GG") != null, 5_000));
        for (int i = 0; i < 3 && emoticonPanel() != null; i++) {
            main.onBackPressed(); // the first may close the welcome bubble above it
            AppRunner.idle(500);
        }
        assertNull(emoticonPanel());
    }

    @Test
    public void actionBarBackLeavesTheEmoticonKeyboardAndKeepsTheChannel() throws Exception {
        openChat("viewer");
        tap(main.findViewById(R.id.ed_chat_text));
        main.findViewById(R.id.chat_bar_emoticons_cb).performClick();
        assertNotNull(AppRunner.idleUntil(ChatJobsTest::emoticonPanel, 10_000));
        main.findViewById(R.id.channel_root).findViewById(R.id.ixnevio_action_bar).findViewById(R.id.left_container).performClick();
        AppRunner.idle(500);
        assertNull(emoticonPanel());
        assertTrue(main.findViewById(R.id.lv_chat).isShown());
    }

    /** Signs in (user or null for a guest), waits for the user's emoticons, opens Alice's channel from Home and waits for its English room. */
    private void openChat(String user) throws Exception {
        if (main == null) {
            main = AppRunner.launch();
        }
        if (user != null) {
            SignInManagerNormal signIn = Container.getInstance().getBackend().getSignInManagerNormal();
            signIn.startLogin(user, user + "-pass");
            assertTrue(AppRunner.idleUntil(() -> user.equals(Container.getInstance().getBackend().getProfileManager().getUsername()), 10_000));
            // the user's emoticons are preloaded before the chat opens; the keyboard picks its tab from them
            assertTrue(AppRunner.idleUntil(() -> Container.getInstance().getBackend().getEmoticonsProvider().getUsersEmoticons() != null, 10_000));
        }
        View tile = AppRunner.idleUntil(() -> find(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"), 20_000);
        clickable(tile).performClick();
        awaitLine("Chat language: English");
    }

    /** The rows of the chat list as shown. */
    private List<CharSequence> lines() {
        RecyclerView list = main.findViewById(R.id.lv_chat);
        List<CharSequence> lines = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText());
        }
        return lines;
    }

    /** A quick touch, as a finger tap on the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the chat editor (opening it if needed) and taps send. */
    private void send(String text) throws Exception {
        EditText editor = main.findViewById(R.id.ed_chat_text);
        tap(editor);
        editor.setText(text);
        main.findViewById(R.id.chat_send_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView rowWith(String text) {
        RecyclerView list = main.findViewById(R.id.lv_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_text);
            if (row.getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("No chat row with " + text);
    }

    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The emoticon keyboard's panel while its popup window is shown, whichever window opened last. */
    private static View emoticonPanel() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.emoticons_grid_rv) != null) {
                return window;
            }
        }
        return null;
    }

    /** The shown emoticon keyboard cell of the emoticon with this code, or null. */
    private static View emoticonCell(String code) {
        View panel = emoticonPanel();
        RecyclerView grid = panel == null ? null : panel.findViewById(R.id.emoticons_grid_rv);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof EmoticonDTO && code.equals(((EmoticonDTO) tag).getCode())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private CharSequence awaitLine(String text) throws Exception {
        CharSequence line = AppRunner.idleUntil(() -> {
            for (CharSequence l : lines()) {
                if (l.toString().contains(text)) {
                    return l;
                }
            }
            return null;
        }, 15_000);
        assertNotNull("No chat line with " + text + " in " + lines(), line);
        return line;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another chat user: a plain IRC client in the room, registered and joined when returned. */
    private Irc irc(String nick) throws Exception {
        return irc(nick, ROOM);
    }

    private Irc irc(String nick, String room) throws Exception {
        Irc client = new Irc(nick);
        clients.add(client);
        client.send("JOIN " + room);
        client.await(" 366 " + nick + " ");
        return client;
    }

    static final class Irc {
        private final Socket socket;
        private final Writer out;
        private final Thread reader;
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Irc(String nick) throws Exception {
            socket = new Socket("127.0.0.1", 6667);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                    // closed by quit()
                }
            });
            reader.setDaemon(true);
            reader.start();
            send("PASS devtesting");
            send("NICK " + nick);
            send("USER " + nick + " 0 * :" + nick);
            await(" 001 ");
        }

        void send(String line) throws IOException {
            out.write(line + "\r\n");
            out.flush();
        }

        void say(String target, String text) throws IOException {
            send("PRIVMSG " + target + " :" + text);
        }

        /** The next line received that contains the text (earlier lines are dropped). */
        String await(String text) throws Exception {
            long end = System.currentTimeMillis() + 15_000;
            for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (line.contains(text)) {
                    return line;
                }
            }
            throw new AssertionError("No IRC line with " + text);
        }

        /** Leaves the server and waits until it has let go of the nick. */
        void quit() {
            try {
                send("QUIT");
                reader.join(5_000);
                socket.close();
            } catch (IOException | InterruptedException ignored) {
                // already closed
            }
        }
    }
}
