/*
 * startHobby prepares everything once for all tests. It records System.out lines, starts the
 * Twitch and RCON servers, writes a short WAV file, and builds hobby.json with both accounts'
 * refresh tokens and one timed command before Main.main reads that file. It then hooks the chat
 * display so every inserted text lands in shown, and waits until both accounts are in chat and
 * whispers are heard. Each test posts a viewer action and polls with await until the program's
 * effect appears, reading the bot's replies from printed through said(), answer() and silent().
 * All tests share one running program and one hobby.json, so commands, rewards and settings saved
 * by one test stay for later tests; the @Order values put the sign-in check first and the timed
 * message last.
 */
package com.evlarel.hobby;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.objects.AnnounceSpecial;
import com.evlarel.hobby.objects.ModActions;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.Command.CommandType;
import com.evlarel.hobby.objects.interactions.CustomRewards;
import com.evlarel.hobby.objects.interactions.KeyBind;
import com.evlarel.hobby.objects.interactions.MouseBind;
import com.evlarel.hobby.objects.interactions.QuoteData;
import com.evlarel.hobby.objects.interactions.TimedCommand;
import com.evlarel.hobby.objects.interactions.eightBall.EightBallData;
import com.evlarel.hobby.startup.Config;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.Twitch;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.rewards.CustomReward;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import stubs.rcon.RconServer;
import stubs.twitch.TwitchStandIn;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.text.BadLocationException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs Hobby as Main starts it, in this JVM, against the Twitch stand-in (stubs/twitch), the RCON
 * stand-in (stubs/rcon) and the sound stand-in (stubs/sound). The JVM's working folder is
 * target/hobby-run, where Main keeps hobby.json (see the surefire settings in pom.xml). Viewers act
 * through the stand-in's /stand-in/ endpoints; the tests check what the program does: the bot's
 * lines heard in the channel, the chat display, hobby.json, the RCON server, the sound file, a
 * script it runs, and keys and clicks reaching a window of this test. It needs an X display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HobbyTest {
    /**
     * Shared by every request. A client built this way does not follow redirects, so refreshToken
     * and browse read the Location header of the sign-in page themselves.
     */
    static final HttpClient http = HttpClient.newHttpClient();
    /**
     * Lines printed in this JVM: the Twitch stand-in prints each chat line the program sends, the
     * RCON stand-in each command it receives.
     */
    static final List<String> printed = new CopyOnWriteArrayList<>();
    /** All the text the chat display has shown, in order, whatever it has purged since. */
    static final StringBuffer shown = new StringBuffer();
    /**
     * Bumped by the test window's button on the event thread and read by
     * mouseBindCommandClicksWhereThePointerIs, so it must be atomic.
     */
    static final AtomicInteger clicks = new AtomicInteger();
    /**
     * The Twitch server's base URL, also set by FirstStartTest through its static import of this
     * class.
     */
    static String base;
    /**
     * The port the RCON server actually bound, since it was asked for port 0; rcon() and
     * saveBitReward put it in every RCON action.
     */
    static int rconPort;
    static Path dir, wav, sound;
    /**
     * Taken right after Main.main returns; the timed-message test measures its wait from it.
     */
    static long started;
    static JFrame hobby, window;
    static JTextField field;
    static JButton button;

    /**
     * The order matters: stdout is hooked before either server starts so none of their lines are
     * lost, and hobby.json is complete before Main.main reads it.
     */
    @BeforeAll
    static void startHobby() throws Exception {
        // Robot, windows and dialogs all need a real display, so the test fails at once instead of
        // timing out later.
        assertFalse(GraphicsEnvironment.isHeadless(), "HobbyTest needs an X display (Xvfb) named by DISPLAY");
        assertTrue(Path.of("").toAbsolutePath().endsWith("hobby-run"), "HobbyTest runs in target/hobby-run (pom.xml)");
        // Sounds are detected only by this file growing (see soundSize and awaitSoundAfter), so
        // its path must be known.
        sound = Path.of(Objects.requireNonNull(System.getenv("HOBBY_SOUND_FILE"), "HOBBY_SOUND_FILE (pom.xml)"));
        // Only println(String) is overridden; text written through print or printf is not
        // recorded. Every recorded line still goes on to the real output through super.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                printed.add(line);
                super.println(line);
            }
        });
        // jtwitch.host is set before Main.main runs, so it is already in place when the program
        // starts.
        base = new TwitchStandIn().start(0);
        System.setProperty("jtwitch.host", base);
        // The password "secret" matches the one that rcon() and saveBitReward use.
        RconServer rcon = new RconServer(0, "secret");
        rconPort = rcon.getPort();
        // serve() blocks for as long as the server runs, so it gets its own thread; making it a
        // daemon lets the JVM end without stopping it.
        Thread serving = new Thread(() -> {
            try {
                rcon.serve();
            } catch (IOException ended) {
                // the JVM is ending
            }
        });
        serving.setDaemon(true);
        serving.start();
        dir = Files.createTempDirectory("hobby-test");
        wav = dir.resolve("ding.wav");
        // 1600 zero bytes at 8000 Hz, 8 bits, mono make 0.2 seconds of silence: a real WAV file
        // that plays without making noise.
        byte[] silence = new byte[1600];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 8, 1, true, false),
                silence.length), AudioFileFormat.Type.WAVE, wav.toFile());

        // A leftover hobby.json from an earlier run would carry commands and counters into this
        // one.
        Files.deleteIfExists(Path.of("hobby.json"));
        Config config = new Config("hobby.json");
        // Both tokens are saved before the start, so Main signs the accounts in without the setup
        // window or a browser.
        config.setRefreshToken(Config.AccountType.STREAMER, refreshToken("alice"));
        config.setRefreshToken(Config.AccountType.BOT, refreshToken("hobbybot"));
        // mainSignsInBothAccountsAndOpensTheWindowInTheSavedLookAndFeel checks that this choice is
        // the one applied.
        config.saveLookAndFeel(NimbusLookAndFeel.class.getName());
        TimedCommand timed = new TimedCommand().setName("water").setResponse("Time for some water");
        // The last test waits for this message, and its own comment puts the first send one minute
        // after the start.
        timed.setTime(1);
        config.addTimedCommand(timed);

        Main.main(new String[0]);
        started = System.currentTimeMillis();
        // The title is completed with the streamer's login, "Hobby - alice", so a prefix match
        // finds it.
        hobby = await("the main window", () -> frame("Hobby - "));
        JTabbedPane tabs = find(hobby, JTabbedPane.class);
        // Polled, since the display may not be in the first tab yet when the window first shows.
        JTextPane chat = await("the chat display", () -> find((Container) tabs.getComponentAt(0), JTextPane.class));
        // Only inserts are recorded; removals are ignored, so shown keeps text the display has
        // since purged.
        chat.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                try {
                    shown.append(e.getDocument().getText(e.getOffset(), e.getLength()));
                } catch (BadLocationException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }

            public void removeUpdate(DocumentEvent e) { }

            public void changedUpdate(DocumentEvent e) { }
        });
        // silent() sends !ping as its end marker, so this command must exist before any test runs.
        save(command("!ping", CommandType.STATIC).setResponse("pong"));
        // The reply to a chat post starts with the number of receivers; "sent 2" means the
        // streamer and the bot both hear the channel.
        await("both accounts in chat", () -> chat("viewer0", "", "hello").startsWith("sent 2"));
        // A whisper to alice answered with "sent 1" shows the program's listener is subscribed, so
        // redemptions and cheers posted later are not lost.
        await("PubSub listening", () -> post("/stand-in/whisper", "to=alice&user=viewer0&text=hi").startsWith("sent 1"));
    }

    /**
     * Signs the login in through the stand-in's sign-in service, as the browser and jtwitch would,
     * granting the scopes Main asks for.
     */
    static String refreshToken(String login) throws Exception {
        // These are the scopes granted in the saved tokens, joined with spaces as an OAuth scope
        // parameter.
        String scopes = Stream.of(Scopes.CHANNEL_READ_REDEMPTIONS, Scopes.BITS_READ, Scopes.CHANNEL_READ_SUBSCRIPTIONS,
                Scopes.CHANNEL_MODERATE, Scopes.CHAT_READ, Scopes.CHAT_EDIT, Scopes.CHANNEL_EDIT_COMMERCIAL,
                Scopes.CHANNEL_MANAGE_BROADCAST, Scopes.WHISPERS_READ, Scopes.MODERATOR_READ_CHATTERS, Scopes.MODERATION_READ)
                .map(Scopes::toString).collect(Collectors.joining(" "));
        // The redirect URI is the one the program's own listener serves, port 8080 at /index.html.
        String client = "client_id=" + String.valueOf(Main.clientId) + "&redirect_uri=" + encode("http://localhost:8080/index.html");
        HttpResponse<Void> page = http.send(HttpRequest.newBuilder(URI.create(base + "/oauth2/authorize?" + client
                + "&response_type=code&login=" + login + "&scope=" + encode(scopes))).build(), HttpResponse.BodyHandlers.discarding());
        String code = page.headers().firstValue("Location").orElseThrow().replaceAll(".*[?&]code=([^&]*).*", "$1");
        // Exchanges the code for tokens the way the program would; null if the reply has no
        // refresh_token.
        return Json.parse(post("/oauth2/token", client + "&grant_type=authorization_code&code=" + code)).asObject()
                .getString("refresh_token", null);
    }

    /**
     * Does the browser's part of a sign-in the program has started: the stand-in's sign-in page,
     * given the query (login=... or deny=1), sends it back to the program's listener on port 8080.
     */
    static void browse(String query) throws Exception {
        // Asks for the program's own streamer scopes, so the page grants what the program
        // requested.
        String scopes = Main.streamerScopes.stream().map(Scopes::toString).collect(Collectors.joining(" "));
        // The test's query comes last: "login=..." picks the account to sign in, "deny=1" refuses.
        HttpResponse<Void> page = http.send(HttpRequest.newBuilder(URI.create(base + "/oauth2/authorize?client_id="
                + String.valueOf(Main.clientId) + "&redirect_uri=" + encode("http://localhost:8080/index.html")
                + "&response_type=code&scope=" + encode(scopes) + "&" + query)).build(), HttpResponse.BodyHandlers.discarding());
        // The redirect goes to the program's listener, carrying either the code or the refusal.
        HttpRequest back = HttpRequest.newBuilder(URI.create(page.headers().firstValue("Location").orElseThrow())).build();
        // The listener starts on the program's side after the button click, so the request is
        // retried: a refused connection throws IOException and counts as not yet. The listener
        // answers 200 for a failed sign-in as well, so callers check the outcome separately.
        await("the program's sign-in listener", () -> {
            try {
                return http.send(back, HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
            } catch (IOException notListeningYet) {
                return false;
            }
        });
    }

    /** The showing window whose title starts with start. */
    static JFrame frame(String start) {
        // Frame.getFrames also returns disposed and hidden frames, hence the isShowing filter;
        // null lets await keep polling.
        return (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().startsWith(start))
                .findFirst().orElse(null);
    }

    /** Waits for the program's message dialog, closes it and returns its message. */
    static String message() throws Exception {
        // Any showing dialog that contains a JOptionPane counts, whichever code opened it.
        JDialog dialog = await("a message", () -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
                && w instanceof JDialog d && find(d, JOptionPane.class) != null).findFirst().orElse(null));
        // getMessage returns an Object, so it is turned into text.
        String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
        // Disposed later on the event thread, which lets the code that opened the modal dialog go
        // on.
        SwingUtilities.invokeLater(dialog::dispose);
        return message;
    }

    /**
     * URLEncoder writes spaces as "+", e.g. "good Kappa luck" becomes "good+Kappa+luck".
     */
    static String encode(String text) {
        return URLEncoder.encode(text, UTF_8);
    }

    /**
     * Parameters travel in the query string and the POST body is empty. Any status other than 200
     * fails the test, with the reply body as the message.
     */
    static String post(String path, String query) throws Exception {
        HttpResponse<String> reply = http.send(HttpRequest.newBuilder(URI.create(base + path + "?" + query))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, reply.statusCode(), reply.body());
        return reply.body();
    }

    /**
     * Always posts to alice's channel. Badges take a form such as "moderator/1" or "subscriber/3",
     * or are empty for a plain viewer.
     */
    static String chat(String user, String badges, String text) throws Exception {
        return post("/stand-in/chat", "channel=alice&user=" + user + "&badges=" + badges + "&text=" + encode(text));
    }

    /** Polls up to ten seconds for a value that is neither null nor false. */
    static <T> T await(String what, Callable<T> found) throws Exception {
        return await(what, 10000, found);
    }

    /**
     * Polls every 50 ms until the deadline: null and Boolean.FALSE mean not yet, any other value
     * is returned. With 10000 ms that is about 200 tries.
     */
    static <T> T await(String what, long millis, Callable<T> found) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T value = found.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        // fail always throws; the return is there only for the compiler.
        return fail("waited in vain for " + what);
    }

    /** The chat lines the program has sent to the channel, in order. */
    static List<String> said() {
        // Keeps the text after the first " PRIVMSG #alice :", e.g. "irc ... PRIVMSG #alice
        // :Deaths: 1" gives "Deaths: 1"; the limit of 2 keeps any later colons in the message.
        return printed.stream().filter(line -> line.startsWith("irc ") && line.contains(" PRIVMSG #alice :"))
                .map(line -> line.split(" PRIVMSG #alice :", 2)[1]).toList();
    }

    /** Says the text in chat and returns the program's first line after it that starts with start. */
    static String answer(String user, String badges, String text, String start) throws Exception {
        // Counting before the chat line is sent makes an older reply with the same start not count
        // as the answer.
        int from = said().size();
        chat(user, badges, text);
        return await("an answer to " + text, () -> said().stream().skip(from).filter(r -> r.startsWith(start))
                .findFirst().orElse(null));
    }

    /** Says the text, then !ping: nothing the program says before ping's pong may start with start. */
    static void silent(String user, String badges, String text, String start) throws Exception {
        // This only works if pong is sent after any answer the first text would get, so that
        // reaching pong means that answer would already be in said().
        int from = said().size();
        chat(user, badges, text);
        chat("viewer0", "", "!ping");
        List<String> lines = await("pong", () -> {
            List<String> after = said().stream().skip(from).toList();
            // Only the lines between the starting point and the first later pong are checked.
            return after.contains("pong") ? after.subList(0, after.indexOf("pong")) : null;
        });
        assertTrue(lines.stream().noneMatch(line -> line.startsWith(start)), text + " was answered: " + lines);
    }

    /** hobby.json as the program last wrote it whole. */
    static Config saved() throws Exception {
        // A read taken while the program is writing may not be initialized; await simply tries
        // again.
        return await("hobby.json whole", () -> {
            Config config = new Config("hobby.json");
            return config.isInitialized() ? config : null;
        });
    }

    static void awaitShown(int from, String text) throws Exception {
        // The search starts at from, so text shown before the step under test cannot match.
        await(text + " in the chat display", () -> shown.indexOf(text, from) >= 0);
    }

    static void awaitPrinted(String line) throws Exception {
        // Matches a line printed at any time since the JVM started, so an earlier identical line
        // also satisfies it; count() is used where that matters.
        await(line, () -> printed.contains(line));
    }

    static long count(String line) {
        return printed.stream().filter(line::equals).count();
    }

    static long soundSize() throws IOException {
        // 0 when no sound has created the file yet.
        return Files.exists(sound) ? Files.size(sound) : 0;
    }

    static void awaitSoundAfter(long size) throws Exception {
        // Only growth counts, so a size taken just before the action separates this sound from
        // earlier ones.
        await("a sound played", () -> soundSize() > size);
    }

    /**
     * Depth-first in component order. It returns the first match, or null when the container holds
     * none of that type.
     */
    static <T extends Component> T find(Container in, Class<T> type) {
        for (Component c : in.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container inner ? find(inner, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The buttons that show the text, in the order they were added. */
    static List<JButton> buttons(Container in, String text) {
        // Recurses into containers; a matching button's own children are not searched.
        List<JButton> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (c instanceof JButton b && text.equals(b.getText())) {
                found.add(b);
            } else if (c instanceof Container inner) {
                found.addAll(buttons(inner, text));
            }
        }
        return found;
    }

    static Command command(String name, CommandType type) {
        // Every command built here starts enabled; tests that need a disabled one call
        // setEnabled(false) afterwards.
        return new Command().setCommandName(name).setType(type).setEnabled(true);
    }

    static Command rcon(Command command, String rconCommand) {
        // Points the command at the RCON server started by startHobby, with its port and password.
        return command.setRconIp("127.0.0.1").setRconPort(rconPort).setRconPassword("secret").setRconCommand(rconCommand);
    }

    static Command save(Command command) {
        command.save();
        return command;
    }

    /**
     * The type text doubles as the id. Exact rewards pass max 0, Range rewards a real upper bound.
     */
    static void saveBitReward(String type, int min, int max, String rconCommand) {
        Main.config.saveBitReward(new BitReward(new JsonObject().add("id", type).add("enabled", true).add("type", type)
                .add("min", min).add("max", max).add("action", "RCon").add("sound", "").add("rconIp", "127.0.0.1")
                .add("rconPort", rconPort).add("rconPassword", "secret").add("rconCommand", rconCommand)
                .add("repeatCount", 1).add("repeatDelay", 0)));
    }

    /** A window of this test with a text field and a button, for key binds and mouse binds. */
    static void showWindow() throws Exception {
        // Built once and reused by the key-bind and mouse-bind tests.
        if (window == null) {
            // Swing components are created on the event thread, and invokeAndWait lets the test go
            // on only once the frame exists.
            SwingUtilities.invokeAndWait(() -> {
                window = new JFrame("target");
                field = new JTextField(10);
                button = new JButton("Press");
                button.addActionListener(e -> clicks.incrementAndGet());
                JPanel panel = new JPanel();
                panel.add(field);
                panel.add(button);
                window.setContentPane(panel);
                window.pack();
                window.setLocation(900, 100);
                window.setVisible(true);
            });
            // Becoming visible can take a moment, so the test waits until the window actually
            // shows.
            await("the test window", () -> window.isShowing());
        }
    }

    /**
     * Moves the real pointer to the centre of the component; it must already be showing for
     * getLocationOnScreen to work.
     */
    static void pointAt(JComponent c) throws Exception {
        Point at = c.getLocationOnScreen();
        new Robot().mouseMove(at.x + c.getWidth() / 2, at.y + c.getHeight() / 2);
    }

    /**
     * Order 1 makes this run before any other test changes the accounts or the window.
     */
    @Test
    @Order(1)
    void mainSignsInBothAccountsAndOpensTheWindowInTheSavedLookAndFeel() {
        assertEquals("alice", Main.user.getLogin());
        assertEquals("hobbybot", Main.bot.getLogin());
        assertEquals("Hobby - alice", hobby.getTitle());
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
    }

    @Test
    void chatDisplayShowsChatWithBadgesAndEmotesAndModeratorActions() throws Exception {
        int from = shown.length();
        // The emotes tag "25:5-9" marks characters 5 to 9 of "good Kappa luck", which is "Kappa";
        // the display shows it as [E], and the moderator badge adds [M].
        post("/stand-in/chat", "channel=alice&user=mod2&badges=moderator/1&emotes=25:5-9&text=" + encode("good Kappa luck"));
        awaitShown(from, "[M]mod2: good [E] luck \n");
        // A moderator action reaches the display as the acting user followed by the action and its
        // arguments.
        post("/stand-in/moderate", "channel=alice&user=alice&action=timeout&args=viewer0,600");
        awaitShown(from, "alice: timeout - viewer0, 600\n");
    }

    @Test
    void accountsPageSignsTheBotInForTheNextStartWithoutASecondMainWindow() throws Exception {
        SwingUtilities.invokeLater(buttons(hobby, "Authorize").get(0)::doClick);
        JFrame setup = await("the bot's setup window", () -> frame("Hobby Initial Setup"));
        // The second Authorize button in the setup window is used here, while browse signs in
        // hobbybot2, which the following checks expect as the bot.
        SwingUtilities.invokeLater(buttons(setup, "Authorize").get(1)::doClick);
        browse("login=hobbybot2");
        JButton next = buttons(setup, "Continue").get(0);
        await("the bot signed in", next::isEnabled);
        SwingUtilities.invokeLater(next::doClick);
        assertEquals("The bot account is logged in from the next start", message());
        await("the setup closed", () -> !setup.isShowing());
        // The setup has closed and no second main window was opened, so exactly one Hobby window
        // is showing.
        assertEquals(1, Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().startsWith("Hobby")).count());
        // A separate client with the saved refresh token plays the part of the next start: the
        // token must belong to hobbybot2.
        Twitch nextStart = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
        nextStart.authenticateUser(saved().getRefreshToken(Config.AccountType.BOT));
        assertEquals("hobbybot2", nextStart.getUserLogin());
        save(command("!once", CommandType.STATIC).setResponse("once"));
        int from = said().size();
        chat("viewer33", "", "!once");
        // Waiting for the pong after !once gives any duplicate reply to !once time to appear
        // before it is counted.
        answer("viewer33", "", "!ping", "pong");
        assertEquals(1, said().stream().skip(from).filter("once"::equals).count());
    }

    @Test
    void hiddenUserSettingKeepsTheirChatOutOfTheDisplay() throws Exception {
        // The setting is changed through Main.config while the program runs, and undone at the end
        // so later tests see spammer's chat again.
        Main.config.addHiddenChatUser("spammer");
        int from = shown.length();
        chat("spammer", "", "buy followers");
        chat("viewer11", "", "after the spam");
        // viewer11's line is sent after the spam, so once it shows, the spam would already have
        // been shown if it were going to be.
        awaitShown(from, "viewer11: after the spam \n");
        assertFalse(shown.substring(from).contains("buy followers"));
        Main.config.removeHiddenChatUser("spammer");
    }

    @Test
    void staticCommandFillsUserAndTarget() throws Exception {
        // viewer1 has chatted before the command names them; the test expects $(target) to become
        // viewer1 and $(target.url) their channel URL.
        save(command("!so", CommandType.STATIC).setResponse("$(user) says follow $(target) at $(target.url)"));
        chat("viewer1", "", "hi");
        assertEquals("viewer12 says follow viewer1 at https://www.twitch.tv/viewer1",
                answer("viewer12", "", "!so @viewer1", "viewer12 says"));
    }

    @Test
    void counterCommandCountsAndKeepsTheCountInHobbyJson() throws Exception {
        // setFixed(5) is the factor behind $(multiply): count 1 gives 5, count 2 gives 10.
        save(command("!deaths", CommandType.COUNTER).setResponse("Deaths: $(counter), push-ups: $(multiply)").setFixed(5));
        assertEquals("Deaths: 1, push-ups: 5", answer("viewer13", "", "!deaths", "Deaths: "));
        assertEquals("Deaths: 2, push-ups: 10", answer("viewer13", "", "!deaths", "Deaths: "));
        // The count is awaited because hobby.json is written after the reply.
        await("the count of 2 saved", () -> saved().getChatCommand("!deaths").getCounter() == 2);
    }

    @Test
    void commandListNamesTheEnabledCommandsItsAudienceMayUse() throws Exception {
        save(command("!secret", CommandType.STATIC).setResponse("for mods").setCommandPermission("Moderator"));
        save(command("!hidden", CommandType.STATIC).setResponse("off").setEnabled(false));
        save(command("!commands", CommandType.CMDLIST).setCommandListPreText("Commands:").setCommandListDisplayFor("Everyone"));
        String list = answer("viewer14", "", "!commands", "Commands:");
        // The list must name the plain commands: " !ping," is followed by more, and " !commands"
        // is in it too.
        assertTrue(list.contains(" !ping,") && list.contains(" !commands"), list);
        assertFalse(list.contains("!secret") || list.contains("!hidden"), list);
    }

    @Test
    void queueCommandAddsItemsToHobbyJsonAndAModeratorTakesTheNext() throws Exception {
        save(command("!q", CommandType.QUEUE).setResponse("$(user) queued $(item)"));
        assertEquals("viewer15 queued the boss fight", answer("viewer15", "", "!q the boss fight", "viewer15 queued"));
        JsonObject item = saved().getChatCommand("!q").getQueueList().get(0).asObject();
        assertEquals("viewer15", item.getString("user", null));
        assertEquals("the boss fight", item.getString("item", null));
        // Only a moderator may take the next item; it is read back as "user: item".
        assertEquals("Next item: viewer15: the boss fight", answer("mod3", "moderator/1", "!q next", "Next item"));
        // Taking the item also removes it from the saved queue.
        assertTrue(saved().getChatCommand("!q").getQueueList().isEmpty());
    }

    @Test
    void keyBindCommandTypesIntoTheFocusedField() throws Exception {
        showWindow();
        save(command("!jump", CommandType.KEYBIND).setKeyBind(new KeyBind("shift H")));
        // Robot's key events go to the focused component, so the field is clicked and checked for
        // focus before the command runs.
        pointAt(field);
        Robot robot = new Robot();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await("the field focused", () -> field.isFocusOwner());
        SwingUtilities.invokeAndWait(() -> field.setText(""));
        chat("viewer16", "", "!jump");
        // "shift H" presses shift, then H, and releases them in reverse order, so the field
        // receives a capital H.
        await("H typed", () -> field.getText().equals("H"));
    }

    @Test
    void mouseBindCommandClicksWhereThePointerIs() throws Exception {
        showWindow();
        // "Button 1" becomes button number 1, the left button, and the click happens wherever the
        // pointer is, here over the test button.
        save(command("!click", CommandType.MOUSEBIND).setMouseBind(new MouseBind("Button 1")));
        pointAt(button);
        int before = clicks.get();
        chat("viewer17", "", "!click");
        await("the button clicked", () -> clicks.get() == before + 1);
    }

    @Test
    void rconCommandReachesTheGameServer() throws Exception {
        save(rcon(command("!day", CommandType.RCON), "time set day"));
        chat("viewer18", "", "!day");
        // The RCON server prints each command it receives, so the printed line proves the command
        // arrived.
        awaitPrinted("RCON command: time set day");
    }

    @Test
    void systemCommandRunsTheProgramAsOftenAsItRepeats() throws Exception {
        Path marks = dir.resolve("marks"), script = dir.resolve("mark.sh");
        // The script appends its first argument to marks, so each run adds one line.
        Files.writeString(script, "#!/bin/sh\necho \"$1\" >> '" + marks + "'\n");
        assertTrue(script.toFile().setExecutable(true));
        // Repeat 2 with 100 ms between runs gives exactly two "ran" lines.
        save(command("!mark", CommandType.SYSTEM_COMMAND).setSystemCommand(script + " ran").setRepeatCount(2).setRepeatDelay(100));
        chat("viewer19", "", "!mark");
        await("two runs given the argument", () -> Files.exists(marks) && Files.readAllLines(marks).equals(List.of("ran", "ran")));
    }

    @Test
    void soundOnlyCommandPlaysItsSound() throws Exception {
        save(command("!ding", CommandType.SOUND_ONLY).setSound(wav.toString()));
        long size = soundSize();
        chat("viewer20", "", "!ding");
        awaitSoundAfter(size);
    }

    @Test
    void aliasRunsItsTargetOneLevelDeepAndDisabledCommandsStaySilent() throws Exception {
        save(command("!rules", CommandType.STATIC).setResponse("Be kind"));
        save(command("!r", CommandType.ALIAS).setAlias("!rules"));
        save(command("!rr", CommandType.ALIAS).setAlias("!r"));
        save(command("!off", CommandType.STATIC).setResponse("never").setEnabled(false));
        save(command("!o", CommandType.ALIAS).setAlias("!off"));
        assertEquals("Be kind", answer("viewer21", "", "!r", "Be kind"));
        // !rr points to another alias, !r, and gets no reply, so an alias is followed only one
        // level.
        silent("viewer21", "", "!rr", "Be kind");
        silent("viewer21", "", "!off", "never");
        // An alias to a disabled command stays silent as well.
        silent("viewer21", "", "!o", "never");
    }

    @Test
    void cooldownsHoldACommandForEveryoneOrOnlyForTheUserWhoUsedIt() throws Exception {
        // A one-minute global cooldown blocks a second user right after the first one used the
        // command.
        save(command("!hug", CommandType.STATIC).setResponse("hugs all round").setGlobalCooldown(1).setGlobalCooldownTimeUnit("Minutes"));
        // The user cooldown blocks only viewer22's repeat; viewer23 still gets an answer.
        save(command("!wave", CommandType.STATIC).setResponse("$(user) waves").setUserCooldown(1).setUserCooldownTimeUnit("Minutes"));
        answer("viewer22", "", "!hug", "hugs all round");
        int from = shown.length();
        chat("viewer23", "", "!hug");
        awaitShown(from, "Command is on cooldown. Skipping.");
        answer("viewer22", "", "!wave", "viewer22 waves");
        from = shown.length();
        chat("viewer22", "", "!wave");
        awaitShown(from, "Command on user cooldown. Skipping.");
        answer("viewer23", "", "!wave", "viewer23 waves");
    }

    @Test
    void permissionAdmitsItsLevelAndTheLevelsAboveIt() throws Exception {
        // With the VIP level, a plain viewer is refused and a subscriber is let in; with
        // Moderator, a VIP is refused while a moderator and the broadcaster are let in.
        save(command("!vip", CommandType.STATIC).setResponse("vip ok").setCommandPermission("VIP"));
        save(command("!mods", CommandType.STATIC).setResponse("mods ok").setCommandPermission("Moderator"));
        String refused = "User does not have permission to use command. Skipping";
        int from = shown.length();
        chat("viewer24", "", "!vip");
        awaitShown(from, refused);
        answer("sub1", "subscriber/3", "!vip", "vip ok");
        from = shown.length();
        chat("vip1", "vip/1", "!mods");
        awaitShown(from, refused);
        answer("mod4", "moderator/1", "!mods", "mods ok");
        answer("alice", "broadcaster/1", "!mods", "mods ok");
    }

    @Test
    void cheerIsShownAndRunsTheBitRewardItMatches() throws Exception {
        // Exact at 100 with max 0, so only a cheer of exactly 100 bits runs it.
        saveBitReward("Exact", 100, 0, "say exact");
        int from = shown.length();
        // The text Cheer100 carries the bits in the message, the way cheers look in chat.
        post("/stand-in/cheer", "channel=alice&user=viewer25&bits=100&text=Cheer100");
        awaitShown(from, "viewer25 just donated 100 bits!");
        awaitPrinted("RCON command: say exact");
    }

    @Test
    void bitRewardsMatchExactlyOrWithinTheirRangeElseTheDefaultSoundPlays() throws Exception {
        saveBitReward("Exact", 100, 0, "say exact");
        saveBitReward("Range", 150, 200, "say range");
        Main.config.setDefaultBitSound(wav.toString());
        long exact = count("RCON command: say exact"), size = soundSize();
        // 101 matches neither Exact at 100 nor Range at 150–200, so the default sound plays.
        post("/stand-in/cheer", "channel=alice&user=viewer26&bits=101");
        awaitSoundAfter(size);
        post("/stand-in/cheer", "channel=alice&user=viewer26&bits=150");
        // 150 and 200 both run the Range reward, so both bounds are inclusive; the unchanged Exact
        // count shows it stayed out.
        post("/stand-in/cheer", "channel=alice&user=viewer26&bits=200");
        await("both range rewards", () -> count("RCON command: say range") == 2);
        assertEquals(exact, count("RCON command: say exact"));
        // Cleared so that later cheers do not play the default sound.
        Main.config.setDefaultBitSound("");
    }

    @Test
    void redemptionIsShownAndRunsTheRewardBoundToIt() throws Exception {
        int from = shown.length();
        // The first redemption has no action bound to it yet, so it is only shown in the display.
        String redeem = "channel=alice&user=viewer27&reward=Hydrate&input=" + encode("with ice");
        post("/stand-in/redeem", redeem);
        awaitShown(from, "viewer27 Redeemed: Hydrate\nviewer27: with ice\n");
        // The id comes from Twitch's reward list, since the action is bound by reward id, not by
        // title.
        String id = Main.twitchStreamer.getCustomRewards().stream().filter(r -> r.getTitle().equals("Hydrate"))
                .map(CustomReward::getId).findFirst().orElseThrow();
        // The RCON port is stored as text.
        new CustomRewards().setId(id).setTitle("Hydrate").setType("RCON").setRconIp("127.0.0.1")
                .setRconPort(String.valueOf(rconPort)).setRconPassword("secret").setRconCommand("give viewer27 water").saveReward();
        post("/stand-in/redeem", redeem);
        awaitPrinted("RCON command: give viewer27 water");
    }

    @Test
    void eightBallAnswersWithOneOfItsEnabledAnswers() throws Exception {
        EightBallData eightBall = Main.config.getEightBallData();
        eightBall.getAnswerData(1).setAnswer("Ask the build"); // before answer 0 is stored
        for (int i = 0; i < 20; i++) {
            // Only answers 0 and 1 out of 20 stay enabled, so the reply must be one of those two.
            eightBall.getAnswerData(i).setEnabled(i < 2);
        }
        eightBall.getAnswerData(0).setAnswer("Ask the tests");
        eightBall.setEnabled(true).setCommand("!8ball").save();
        // Answer 1 must still hold its text after answer 0 and the enabled flags were set.
        assertEquals("Ask the build", saved().getEightBallData().getAnswerData(1).getAnswer());
        save(command("!8ball", CommandType.MAGIC8BALL));
        String answer = answer("viewer28", "", "!8ball will it pass?", "viewer28: ");
        assertTrue(answer.equals("viewer28: Ask the tests") || answer.equals("viewer28: Ask the build"), answer);
        // The second top-level tab holds a tabbed pane of interactions; the Magic 8-Ball page is
        // inside its Miscellaneous tab.
        JTabbedPane interactions = (JTabbedPane) find(hobby, JTabbedPane.class).getComponentAt(1);
        JTabbedPane misc = find((Container) interactions.getComponentAt(interactions.indexOfTab("Miscellaneous")), JTabbedPane.class);
        Container page = (Container) misc.getComponentAt(misc.indexOfTab("Magic 8-Ball"));
        JTextField name = find(page, JTextField.class);
        // The first answer field is taken as the component right after the name field in their
        // shared parent; getComponentZOrder gives that index.
        JTextField firstAnswer = (JTextField) name.getParent().getComponent(name.getParent().getComponentZOrder(name) + 1);
        // Both changes happen on the event thread: the enabled box is toggled and an enabled
        // answer is blanked, which the save must refuse.
        SwingUtilities.invokeAndWait(() -> {
            find(page, JCheckBox.class).doClick();
            firstAnswer.setText("");
        });
        // Save opens a modal dialog, so it is clicked with invokeLater and the dialog is read
        // through message().
        SwingUtilities.invokeLater(buttons(page, "Save").get(0)::doClick);
        assertEquals("An enabled answer can not be blank", message());
        assertNotNull(saved().getChatCommand("!8ball"), "a save refused by its checks removed the command");
    }

    @Test
    void quoteIsAddedToHobbyJsonAndReadBackByNumber() throws Exception {
        save(command("!quote", CommandType.QUOTE));
        // The reply gives the new quote's number, here #1.
        assertEquals("Quote: \"Tests first\" has been added as quote #1", answer("viewer29", "", "!quote add Tests first", "Quote: "));
        new QuoteData(null).setCommand("!quote").setEnabled(true).save(); // saved only after the first quote came
        assertEquals("Tests first", saved().getQuoteData().getQuotes().get(0).asString());
        assertEquals("Quote #1: \"Tests first\"", answer("viewer29", "", "!quote 1", "Quote #1"));
        // The message names the valid range, which is 1 - 1 while only one quote exists.
        assertEquals("That is not a valid quote #. Valid range: 1 - 1", answer("viewer29", "", "!quote 2", "That is"));
    }

    @Test
    void followageAnswersWithTheFollowDateOrThatTheUserDoesNotFollow() throws Exception {
        // The follow is only moments old, which is why the response leaves out months and days.
        post("/stand-in/follow", "channel=alice&user=viewer30");
        Main.config.getFollowageCommand().setCommand("!followage").setEnabled(true)
                .setResponse("$(user) has followed since $(M) $(d), $(Y)$(ms)$(ds)").save(); // under a day: no months or days
        save(command("!followage", CommandType.FOLLOWAGE));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // The day is padded to two digits, and the date is taken in UTC.
        assertEquals(String.format("viewer30 has followed since %s %02d, %d", today.getMonth().getDisplayName(TextStyle.FULL,
                Locale.ENGLISH), today.getDayOfMonth(), today.getYear()), answer("viewer30", "", "!followage", "viewer30 "));
        assertEquals("viewer31 You do not appear to be following.", answer("viewer31", "", "!followage", "viewer31 "));
    }

    @Test
    void modCommandsSetTitleAndGameAndAddCommandsFromChat() throws Exception {
        // Each mod chat command must be switched on before mods can use it.
        new ModActions(new JsonObject()).setModTitleEnabled(true).setModGamesEnabled(true).setModStaticEnabled(true)
                .setModCounterEnabled(true).save();
        String mod = "mod5", badges = "moderator/1";
        assertEquals(mod + " has changed the title to \"Tests all the way\"",
                answer(mod, badges, "!settitle Tests all the way", mod + " has changed the title"));
        // The new title is read back from Twitch, not from the chat reply.
        assertEquals("Tests all the way", Main.twitchStreamer.getChannelInformation().getTitle());
        answer(mod, badges, "!setgame terraria", mod + " has changed the game");
        // The game typed as "terraria" is stored under the name "Terraria".
        assertEquals("Terraria", Main.twitchStreamer.getLastGamePlayed(Main.twitchStreamer.getUserId()));
        answer(mod, badges, "!addcommand !lurk $(user) is lurking", mod + " added the command");
        assertEquals("viewer32 is lurking", answer("viewer32", "", "!lurk", "viewer32 is"));
        answer(mod, badges, "!addcounter !oops Oops no. $(counter)", mod + " added the counter");
        assertEquals("Oops no. 1", answer("viewer32", "", "!oops", "Oops no."));
        // A counter whose response lacks $(counter) is refused with this error.
        assertEquals("ERROR: $(counter) must be supplied somewhere in the response",
                answer(mod, badges, "!addcounter !bad no count", "ERROR"));
    }

    @Test
    void subscriberIsAnnouncedWithMessageAndSoundOnTheirFirstLineOnly() throws Exception {
        new AnnounceSpecial(AnnounceSpecial.Type.SUB).setEnabled(true).setMessage("Welcome back $(user)!").setSound(wav.toString()).save();
        long size = soundSize();
        // The announcement comes on the subscriber's first line, together with the sound.
        assertEquals("Welcome back sub2!", answer("sub2", "subscriber/6", "hi all", "Welcome back"));
        awaitSoundAfter(size);
        // A second line from the same subscriber is not announced.
        silent("sub2", "subscriber/6", "hi again", "Welcome back");
        // A fresh SUB setting is saved over the enabled one for the tests that follow.
        new AnnounceSpecial(AnnounceSpecial.Type.SUB).save();
    }

    @Test
    @Order(Integer.MAX_VALUE) // the first one is due a minute after the start
    void timedMessageIsSentByTheBotOnItsTimer() throws Exception {
        // Waits until 90 seconds after the start, and at least one second, e.g. 30 s in it waits
        // 60 s.
        await("the timed message", Math.max(1000, started + 90000 - System.currentTimeMillis()), () -> said().contains("Time for some water"));
    }
}
