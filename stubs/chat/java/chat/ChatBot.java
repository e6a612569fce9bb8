// Stand-in for the chat service's "Ixnevio" bot, which is no part of the IRC server used here
// (Debian's ngircd, stubs/chat/ngircd.conf). A plain IRC client (JDK only) that stays in the rooms it
// is given, follows each room's members, ops and voices from what the server tells it, and sends the
// members the statistics NOTICE the app parses: "#room u:N a:N v:N o:N w:0|1 m:ops b:broadcaster".
// The broadcaster gets ops in their own room. Room operators switch slow mode and subscriber mode
// with "!slowmode on|off" and "!subscribers on|off"; the bot announces the change in the room with
// the words the app reads.
// It never sets +m and never takes ops away.
//
// By hand:    java -cp stubs/chat/java chat.ChatBot [host port password] [#room ...]
// In-process: ChatBot bot = new ChatBot("127.0.0.1", 6667, "devtesting");
//             bot.join("#ixnevio.alice.en"); bot.start(); bot.waitUntilJoined(5000); ... bot.stop();
package chat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ChatBot {

    public static final String NICK = "Ixnevio";
    private static final String ME = "ixnevio";
    private static final String GUEST_PREFIX = "azuguest";
    private static final String ROOM_PREFIX = "#ixnevio.";

    private static class Member {
        String nick;
        boolean op;
        boolean voice;
    }

    /** One room as the server last described it; members are keyed by lower-case nick. */
    private static class Room {
        final String name;
        final Map<String, Member> members = new LinkedHashMap<>();
        boolean synced;
        boolean slowMode;
        boolean subscriberMode;
        String lastNotice;

        Room(String name) {
            this.name = name;
        }

        Member add(String nick) {
            Member m = members.computeIfAbsent(lower(nick), k -> new Member());
            m.nick = nick;
            return m;
        }

        boolean isOp(String nick) {
            Member m = members.get(lower(nick));
            return m != null && m.op;
        }
    }

    private final String host;
    private final int port;
    private final String password;
    private final Map<String, String> wanted = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Object writeLock = new Object();
    private volatile boolean running;
    private volatile boolean registered;
    private volatile Socket socket;
    private Writer out;
    private Timer timer;

    public ChatBot(String host, int port, String password) {
        this.host = host;
        this.port = port;
        this.password = password;
    }

    /** Connects in a background thread; a lost connection is retried every 2 s until stop(). */
    public synchronized void start() {
        if (!running) {
            running = true;
            timer = new Timer("ChatBot-timer", true);
            Thread thread = new Thread(this::run, "ChatBot");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        running = false;
        send("QUIT :Bye");
        closeSocket();
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Adds a room to stay in: joined now if registered, else right after registration. */
    public void join(String channel) {
        wanted.put(lower(channel), channel);
        if (registered) {
            send("JOIN " + channel);
        }
    }

    /** Waits until every room asked for is joined and its member list has arrived. */
    public synchronized boolean waitUntilJoined(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (String key : wanted.keySet()) {
            while (rooms.get(key) == null || !rooms.get(key).synced) {
                if (end <= System.currentTimeMillis()) {
                    return false;
                }
                wait(end - System.currentTimeMillis() + 1);
            }
        }
        return true;
    }

    private void run() {
        while (running) {
            try (Socket s = new Socket(host, port)) {
                socket = s;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                synchronized (writeLock) {
                    out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                }
                if (password != null && !password.isEmpty()) {
                    send("PASS " + password);
                }
                send("NICK " + NICK);
                send("USER ixnevio 0 * :Channel bot");
                for (String line; running && (line = in.readLine()) != null; ) {
                    handle(line);
                }
            } catch (IOException e) {
                if (running) {
                    System.err.println("[ChatBot] " + host + ":" + port + ": " + e.getMessage());
                }
            }
            registered = false;
            synchronized (writeLock) {
                out = null;
            }
            try {
                Thread.sleep(running ? 2000 : 0);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Handles one server line: "[:nick!user@host] COMMAND params [:trailing]". */
    private synchronized void handle(String line) {
        String nick = "";
        if (line.startsWith(":")) {
            int space = line.indexOf(' ');
            nick = line.substring(1, space < 0 ? line.length() : space).split("!")[0];
            line = space < 0 ? "" : line.substring(space + 1);
        }
        int colon = line.indexOf(" :");
        List<String> p = new ArrayList<>();
        for (String word : (colon < 0 ? line : line.substring(0, colon)).split(" ")) {
            if (!word.isEmpty()) {
                p.add(word);
            }
        }
        if (colon >= 0) {
            p.add(line.substring(colon + 2));
        }
        String command = p.isEmpty() ? "" : p.remove(0).toUpperCase(Locale.ROOT);
        String first = p.isEmpty() ? "" : p.get(0);
        String second = p.size() > 1 ? p.get(1) : "";
        boolean me = ME.equals(lower(nick));
        Room room = rooms.get(lower(first));

        if (command.equals("PING")) {
            send("PONG :" + first);
        } else if (command.equals("001")) {
            registered = true;
            wanted.values().forEach(channel -> send("JOIN " + channel));
        } else if (command.equals("433")) {
            System.err.println("[ChatBot] nick " + NICK + " is in use; retrying");
            closeSocket();
        } else if (command.equals("353") && p.size() > 3 && rooms.containsKey(lower(p.get(2)))) {
            // "Ixnevio = #room :@alice +bob carol"; '~' and '&' (owner, admin) count as ops too.
            for (String entry : p.get(3).split(" ")) {
                String name = entry.replaceFirst("^[~&@%+]+", "");
                String prefixes = entry.substring(0, entry.length() - name.length());
                Member m = rooms.get(lower(p.get(2))).add(name);
                m.op = prefixes.matches(".*[~&@].*");
                m.voice = prefixes.contains("+");
            }
        } else if (command.equals("366") && rooms.containsKey(lower(second))) {
            rooms.get(lower(second)).synced = true;
            notifyAll();
            refresh(rooms.get(lower(second)), null);
        } else if (command.equals("JOIN") && me) {
            // A fresh member list follows in NAMES; the modes the bot holds survive a rejoin.
            Room old = rooms.put(lower(first), room = new Room(first));
            room.slowMode = old != null && old.slowMode;
            room.subscriberMode = old != null && old.subscriberMode;
        } else if (command.equals("JOIN") && room != null) {
            room.add(nick);
            if (lower(nick).equals(broadcasterNick(room.name)) && room.isOp(NICK)) {
                // The broadcaster moderates their own room.
                send("MODE " + room.name + " +o " + nick);
            }
            refresh(room, nick);
            if (room.subscriberMode) {
                reannounce(room);
            }
        } else if (command.equals("PART") && room != null && me) {
            rooms.remove(lower(first));
        } else if (command.equals("KICK") && room != null && ME.equals(lower(second))) {
            send("JOIN " + room.name);
        } else if (command.matches("PART|KICK|QUIT|NICK")) {
            // PART and KICK touch one room, QUIT and NICK every room the user is in.
            String gone = command.equals("KICK") ? second : nick;
            for (Room r : rooms.values()) {
                Member m = r == room || command.matches("QUIT|NICK") ? r.members.remove(lower(gone)) : null;
                if (m != null && command.equals("NICK")) {
                    m.nick = first;
                    r.members.put(lower(first), m);
                }
                if (m != null) {
                    refresh(r, null);
                }
            }
        } else if (command.equals("MODE") && room != null && p.size() > 1) {
            // "#room +o-v alice bob": o and v change members; other modes only use up arguments.
            int arg = 2;
            boolean adding = true;
            for (char c : second.toCharArray()) {
                if (c == '+' || c == '-') {
                    adding = c == '+';
                } else if ("beIkovhaq".indexOf(c) >= 0 || (c == 'l' && adding)) {
                    Member m = arg < p.size() ? room.members.get(lower(p.get(arg++))) : null;
                    if (m != null && c == 'o') {
                        m.op = adding;
                    } else if (m != null && c == 'v') {
                        m.voice = adding;
                    }
                }
            }
            refresh(room, null);
        } else if (command.equals("PRIVMSG") && ME.equals(lower(first)) && p.size() > 1) {
            command(nick, second);
        }
    }

    /** Sends the room's NOTICE to every member when it changed, else only to the joiner (if any). */
    private void refresh(Room room, String joiner) {
        if (!room.synced) {
            return;
        }
        String text = notice(room);
        List<String> targets = new ArrayList<>();
        if (!text.equals(room.lastNotice)) {
            room.lastNotice = text;
            room.members.forEach((key, m) -> {
                if (!key.equals(ME)) {
                    targets.add(m.nick);
                }
            });
        } else if (joiner != null) {
            targets.add(joiner);
        }
        // One NOTICE may name up to 25 targets (ngircd gives each its own copy, addressed to that
        // nick), which costs the bot much less of ngircd's flood penalty than one line per member.
        StringBuilder to = new StringBuilder();
        for (int i = 0; i < targets.size(); i++) {
            to.append(to.length() > 0 ? "," : "").append(targets.get(i));
            if (i == targets.size() - 1 || (i + 1) % 20 == 0 || to.length() + text.length() > 400) {
                send("NOTICE " + to + " :" + text);
                to.setLength(0);
            }
        }
    }

    /** "#room u:users a:non-guests v:voiced o:ops w:slow m:op,nicks b:broadcaster"; the bot not counted. */
    private String notice(Room room) {
        int users = 0;
        int authed = 0;
        int voiced = 0;
        List<String> mods = new ArrayList<>();
        String broadcaster = "";
        for (Map.Entry<String, Member> e : room.members.entrySet()) {
            if (!e.getKey().equals(ME)) {
                users++;
                authed += e.getKey().startsWith(GUEST_PREFIX) ? 0 : 1;
                voiced += e.getValue().voice ? 1 : 0;
                if (e.getValue().op) {
                    mods.add(e.getValue().nick);
                }
                if (e.getKey().equals(broadcasterNick(room.name))) {
                    broadcaster = e.getValue().nick;
                }
            }
        }
        return room.name + " u:" + users + " a:" + authed + " v:" + voiced + " o:" + mods.size()
                + " w:" + (room.slowMode ? 1 : 0) + " m:" + String.join(",", mods) + " b:" + broadcaster;
    }

    /** The owner's IRC nick (lower case) from a room named "#ixnevio.<username>.<language>". */
    private static String broadcasterNick(String channel) {
        String name = lower(channel);
        int dot = name.lastIndexOf('.');
        if (!name.startsWith(ROOM_PREFIX) || dot <= ROOM_PREFIX.length()) {
            return null;
        }
        String user = name.substring(ROOM_PREFIX.length(), dot);
        user = Character.isDigit(user.charAt(0)) ? "_" + user : user;
        return user.length() > 15 ? user.substring(0, 15) : user;
    }

    /** Handles "PRIVMSG Ixnevio :<command>", which the app sends when a user types "!<command>". */
    private void command(String nick, String text) {
        String[] words = lower(text.trim()).split("\\s+");
        String name = words[0].replaceFirst("^!", "");
        Boolean on = null;
        String only = null;
        for (int i = 1; i < words.length; i++) {
            on = words[i].equals("on") ? Boolean.TRUE : words[i].equals("off") ? Boolean.FALSE : on;
            only = words[i].startsWith("#") ? words[i] : only;
        }
        if (name.equals("help")) {
            reply(nick, "!slowmode on|off [#room]: one message per 30 seconds (room operators)");
            reply(nick, "!subscribers on|off [#room]: only subscribers may post (room operators)");
            reply(nick, "End of help");
            return;
        } else if (!name.matches("slowmode|subscribers") || on == null) {
            reply(nick, name.matches("slowmode|subscribers") ? "Usage: !" + name + " on|off [#room]"
                    : "Unknown command: " + text + ". Try !help");
            return;
        }
        boolean any = false;
        for (Room room : rooms.values()) {
            // The room's operators and its broadcaster may switch the modes.
            if ((only == null || only.equals(lower(room.name)))
                    && (room.isOp(nick) || (room.members.containsKey(lower(nick)) && lower(nick).equals(broadcasterNick(room.name))))) {
                any = true;
                if (name.equals("slowmode") && room.slowMode != on) {
                    room.slowMode = on;
                } else if (name.equals("subscribers") && room.subscriberMode != on) {
                    room.subscriberMode = on;
                } else {
                    reply(nick, name + " is already " + (on ? "on" : "off") + " in " + room.name);
                    continue;
                }
                send("PRIVMSG " + room.name + " :" + name + (on ? "on" : "off"));
                refresh(room, null);
            }
        }
        if (!any) {
            reply(nick, "You are not an operator of " + (only != null ? only : "any room I am in"));
        }
    }

    /**
     * Tells a user who joined a subscribers-only room, once the answer to the app's own MODE query
     * (which shows no +m and so reads as "off") has arrived. Other members see the line as text.
     */
    private void reannounce(Room room) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ChatBot.this) {
                    if (room.subscriberMode && rooms.get(lower(room.name)) == room) {
                        send("PRIVMSG " + room.name + " :subscriberson");
                    }
                }
            }
        }, 1500);
    }

    private void reply(String nick, String text) {
        send("PRIVMSG " + nick + " :" + text);
    }

    private void send(String line) {
        synchronized (writeLock) {
            try {
                if (out != null) {
                    out.write(line + "\r\n");
                    out.flush();
                }
            } catch (IOException e) {
                closeSocket();
            }
        }
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static void main(String[] args) throws InterruptedException {
        List<String> plain = new ArrayList<>();
        List<String> channels = new ArrayList<>();
        for (String arg : args) {
            (arg.startsWith("#") ? channels : plain).add(arg);
        }
        ChatBot bot = new ChatBot(plain.size() > 0 ? plain.get(0) : "127.0.0.1",
                plain.size() > 1 ? Integer.parseInt(plain.get(1)) : 6667,
                plain.size() > 2 ? plain.get(2) : "devtesting");
        channels.forEach(bot::join);
        bot.start();
        Runtime.getRuntime().addShutdownHook(new Thread(bot::stop));
        Thread.currentThread().join();
    }
}
