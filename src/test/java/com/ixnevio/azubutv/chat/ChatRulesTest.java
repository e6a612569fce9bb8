package com.ixnevio.azubutv.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.common.ChannelUserList;
import com.ixnevio.azubutv.screens.channel.chat.common.ColorsParser;
import com.ixnevio.azubutv.screens.channel.chat.common.CommandsProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCCommunicationThread;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCStringParser;
import com.ixnevio.azubutv.screens.channel.chat.common.IgnoreList;
import com.ixnevio.azubutv.screens.channel.chat.common.IgnoreListStorage;
import com.ixnevio.azubutv.screens.channel.chat.common.UICommunicator;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IxnevioBotInfo;
import com.ixnevio.azubutv.screens.channel.chat.utils.EmoticonsKeyboardLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/** The parsing and command rules the chat jobs rest on, on the lines ngircd and the bot send. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    private static final String ROOM = "#ixnevio.alice.en";

    @Test
    public void serverLinesAreSplitIntoSenderTargetAndText() {
        IRCStringParser.ParserResult msg = IRCStringParser.parseIRCString(":bob!~bob@chat.local PRIVMSG " + ROOM + " :see: http://example.org");
        assertEquals("bob", msg.getNickName());
        assertEquals(ROOM, msg.getMessageTarget());
        assertEquals("see: http://example.org", msg.getText());
        assertEquals(ROOM, IRCStringParser.parseIRCString(":chat.local 353 viewer = " + ROOM + " :@Ixnevio +bob carol").getMessageTarget());
        assertEquals("@Ixnevio +bob carol", IRCStringParser.parseIRCString(":chat.local 353 viewer = " + ROOM + " :@Ixnevio +bob carol").getText());
        assertEquals("carol", IRCStringParser.parseIRCString(":bob!~bob@chat.local KICK " + ROOM + " carol :bye").getNickName());
        assertEquals("+o-v carol bob", IRCStringParser.parseIRCString(":Ixnevio!~ixnevio@chat.local MODE " + ROOM + " +o-v carol bob").getText());
        assertEquals("mnt", IRCStringParser.parseIRCString(":chat.local 324 viewer " + ROOM + " +mnt").getText());
        assertEquals("MSG", IRCStringParser.parseUserCommand("/msg bob hi"));
        assertEquals("SLOWMODE", IRCStringParser.parseIxnevioCommand("!slowmode on"));
        assertEquals("clear", IRCStringParser.parseIncomingCommand(".clear bob"));
        assertNull(IRCStringParser.parseIncomingCommand(".Clear"));
    }

    @Test
    public void nickColoursTravelAsColourCodesAndOtherCodesAreDropped() {
        assertEquals("hi\u00035\u0003", ColorsParser.addColorToNick("hi", IRCResources.NICK_COLORS[5]));
        assertEquals((int) IRCResources.NICK_COLORS[12], ColorsParser.getColorFrom("hi\u000312,4\u0003"));
        assertEquals((int) IRCResources.NICK_COLORS[0], ColorsParser.getColorFrom("hi\u000399\u0003"));
        assertEquals("50% off, bold", ColorsParser.removeSpecials("50% off, \u0002bold\u000f\u00034\u0003\u001f"));
    }

    @Test
    public void botNoticesAndMessagesSetCountsRolesAndModes() {
        IxnevioBotInfo info = new IxnevioBotInfo();
        assertEquals(ROOM, info.parseNotice(ROOM + " u:4 a:3 v:0 o:2 w:1 m:alice,Ixnevio b:alice"));
        assertEquals(4, info.getUserCount());
        assertTrue(info.isSlowMode());
        assertEquals(Arrays.asList("alice", "Ixnevio"), info.getModNicks());
        assertEquals(Arrays.asList("alice"), info.getBroadcasterNicks());
        info.parseNotice(ROOM + " u:3 w:0 m: b:");
        assertTrue(info.getBroadcasterNicks().isEmpty());
        assertTrue(info.parseSlowMode("slowmodeon"));
        assertFalse(info.parseSlowMode("slowmodeon"));
        assertTrue(info.parseSubscriberModeFromChannelModes("nt"));
        assertFalse(info.isSubscriberMode());
        assertTrue(info.parseSubscriberMode("subscriberson"));
        assertTrue(info.updateChannelModerators("Ixnevio", "+o carol"));
        assertFalse(info.updateChannelModerators("bob", "+o dave"));
        assertEquals(Arrays.asList("carol"), info.getChannelModNicks());
        assertTrue(info.parseUserRoles("Staff joined:erin"));
        assertEquals(Arrays.asList("erin"), info.getStaffNicks());
    }

    @Test
    public void modeChangesAndDeparturesKeepTheUserList() {
        ChannelUserList users = new ChannelUserList(new IRCChannelName(ROOM), new EventBus());
        assertEquals(3, users.addUsers("amy bob zed"));
        users.processChannelModeChanges("+ov zed bob");
        assertTrue(users.isOp("zed"));
        assertTrue(users.findUserByNickname("bob").isVoice());
        users.processChannelModeChanges("-v+x bob amy");
        assertFalse(users.findUserByNickname("bob").isVoice());
        assertTrue(users.removeUser("zed"));
        assertNull(users.findUserByNickname("zed"));
    }

    @Test
    public void typedCommandsBecomeIrcLinesOrLocalActions() {
        List<String> ui = new ArrayList<>();
        UICommunicator recorder = (UICommunicator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UICommunicator.class}, (proxy, method, args) -> ui.add(method.getName() + " " + Arrays.toString(args)));
        Set<String> stored = new HashSet<>();
        IgnoreList ignores = new IgnoreList(new IgnoreListStorage() {
            @Override
            public void putIgnoreList(Set<String> newList) {
                stored.clear();
                stored.addAll(newList);
            }

            @Override
            public Set<String> getIgnoreList() {
                return new HashSet<>();
            }
        });
        CommandsProcessor commands = new CommandsProcessor(recorder, ignores, ROOM);
        commands.setIgnoreExcludes(new String[] {"viewer"});

        assertArrayEquals(new String[] {"PRIVMSG _7even :hi there"}, commands.processCommand("/msg 7even hi there").getMessageToSend());
        assertArrayEquals(new String[] {"MODE " + ROOM + " +b bob", "KICK " + ROOM + " bob"}, commands.processCommand("/ban bob").getMessageToSend());
        assertArrayEquals(new String[] {"MODE " + ROOM + " +b *!*@10.0.0.*"}, commands.processCommand("/ipban 10.0.0.*").getMessageToSend());
        assertArrayEquals(new String[] {"topic " + ROOM + " belt run"}, commands.processCommand("/topic belt run").getMessageToSend());
        assertArrayEquals(new String[] {"PRIVMSG Ixnevio :slowmode on"}, commands.processCommand("!slowmode on").getMessageToSend());
        CommandsProcessor.ProcessResult clear = commands.processCommand("/clear bob");
        assertFalse(clear.isProcessComplete());
        assertArrayEquals(new String[] {".clear bob"}, clear.getMessageToSend());
        assertTrue(commands.processCommand("/NICK other").isBloked());
        assertNull(commands.processCommand("hello /msg"));

        assertTrue(commands.processCommand("/ignore viewer").isBloked());
        commands.processCommand("/ignore 7even");
        assertTrue(ignores.isIgnored("_7even"));
        assertEquals(new HashSet<>(Arrays.asList("_7even")), stored);
        assertEquals("7even\n", ignores.getUiReady().toString());
        commands.processCommand("/unignore 7even");
        assertTrue(stored.isEmpty());
        assertEquals(Arrays.asList("sendPrivateEcho [_7even, hi there]", "sendIgnoreAddToUI [_7even]"), ui);
    }

    @Test
    public void channelModeReplyWithoutModesIsParsed() {
        assertEquals("324", IRCStringParser.parseIRCString(":chat.local 324 viewer " + ROOM).getCommand());
    }

    @Test
    public void emoticonPanelSpacingEndsAndIsTheOneThatFits() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Resources res = ctx.getResources();
        int bars = res.getDimensionPixelSize(R.dimen.chat_emoticon_category_bar_height)
                + res.getDimensionPixelSize(R.dimen.chat_emoticon_bottom_bar_height);
        int base = EmoticonsKeyboardLayoutHelper.getHorizontalMargin(ctx);
        float row = base / 2f + res.getDimensionPixelSize(R.dimen.chat_emoticon_item_width);
        int[] margins = new int[2];
        Thread layout = new Thread(() -> {
            // no room for a row
            margins[0] = EmoticonsKeyboardLayoutHelper.getVerticalMargin(ctx, bars);
            // 16 rows and a half: the base spacing already fills the last row 30%..75%
            margins[1] = EmoticonsKeyboardLayoutHelper.getVerticalMargin(ctx, bars + (int) (row * 16.5f));
        });
        layout.setDaemon(true);
        layout.start();
        layout.join(10_000);
        assertFalse("the spacing is still being computed", layout.isAlive());
        assertArrayEquals(new int[] {base, base}, margins);
    }

    @Test
    public void aChatClientShutDownRightAfterItsStartEnds() throws Exception {
        AppRunner.backend();
        AppRunner.chat();
        IRCCommunicationThread client = new IRCCommunicationThread(null, "token", "alice",
                AppRunner.setting("irc_address"), 6667, AppRunner.setting("irc_password"), null, null);
        client.start();
        client.shutdown();
        client.join(10_000);
        assertFalse(client.isAlive());
    }
}
