package com.evlarel.jtwitch;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.enums.PubSubTopic;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.schedule.CreateChannelScheduleSegmentBuilder;
import com.evlarel.jtwitch.schedule.GetChannelScheduleBuilder;
import com.evlarel.jtwitch.streams.GetStreamsBuilder;
import com.evlarel.jtwitch.streams.Stream;
import com.evlarel.jtwitch.websocket.ListenerAdapter;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.ChannelPointsRedemptionEvent;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.twitch.TwitchStandIn;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.evlarel.jtwitch.enums.Scopes.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives jtwitch through Twitch's own methods against the Twitch stand-in (stubs/twitch), started
 * here on a free port and reached through the jtwitch.host setting.
 */
class TwitchTest {
    static final HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    static String base;
    static Twitch streamer;
    /** What the streamer's listener has heard on chat and PubSub. */
    static final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startStandIn() throws Exception {
        base = new TwitchStandIn().start(0);
        System.setProperty("jtwitch.host", base);
        streamer = signIn("alice", CHANNEL_READ_REDEMPTIONS, BITS_READ, CHANNEL_READ_SUBSCRIPTIONS, CHANNEL_MODERATE,
                CHAT_READ, CHAT_EDIT, CHANNEL_EDIT_COMMERCIAL, CHANNEL_MANAGE_BROADCAST, WHISPERS_READ,
                MODERATOR_READ_CHATTERS, CHANNEL_MANAGE_SCHEDULE);
        streamer.addListener(new ListenerAdapter() {
            public void onIncomingChat(IncomingChatEvent e) {
                heard.add(e);
            }

            public void onBitsV2Received(BitsV2ReceivedEvent e) {
                heard.add(e);
            }

            public void onChannelPointsRedemption(ChannelPointsRedemptionEvent e) {
                heard.add(e);
            }
        });
        streamer.startChat();
        streamer.startPubSub(PubSubTopic.BITSV1, PubSubTopic.BITSV2, PubSubTopic.CHANNEL_POINTS);
    }

    interface Action {
        void run() throws Exception;
    }

    /**
     * Repeats the action until the streamer's listener hears a matching event: chat and PubSub
     * hand events on only once joined and listening, which they finish after returning.
     */
    static <T> T hear(Class<T> kind, Predicate<T> match, Action action) throws Exception {
        for (int tries = 0; tries < 25; tries++) {
            action.run();
            for (Object e; (e = heard.poll(200, TimeUnit.MILLISECONDS)) != null; ) {
                if (kind.isInstance(e) && match.test(kind.cast(e))) {
                    return kind.cast(e);
                }
            }
        }
        return fail("not heard");
    }

    /**
     * Signs in through authenticateUser(List), doing the browser's part: the stand-in's sign-in
     * page, told the login, redirects to the listener jtwitch has opened on port 8080.
     */
    static Twitch signIn(String login, Scopes... scopes) throws Exception {
        Twitch twitch = new Twitch("hobby-client", "hobby-secret");
        Thread auth = new Thread(() -> twitch.authenticateUser(List.of(scopes)));
        auth.start();
        String scope = Arrays.stream(scopes).map(Scopes::toString).collect(Collectors.joining("%20"));
        URI page = URI.create(base + "/oauth2/authorize?client_id=hobby-client&redirect_uri=http://localhost:8080/index.html"
                + "&response_type=code&scope=" + scope + "&login=" + login);
        for (int tries = 0; auth.isAlive() && tries < 50; tries++) {
            try {
                http.send(HttpRequest.newBuilder(page).build(), HttpResponse.BodyHandlers.discarding());
            } catch (IOException listenerNotUpYet) {
                Thread.sleep(100);
            }
            auth.join(100);
        }
        auth.join(5000);
        return twitch;
    }

    static void post(String path) throws Exception {
        HttpResponse<String> reply = http.send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, reply.statusCode(), reply.body());
    }

    @Test
    void browserSignInEndsWithTheAccountSignedInAs() throws Exception {
        Twitch bob = signIn("Bob", CHAT_READ);
        assertEquals("bob", bob.getUserLogin());
        assertEquals(bob.getUsersByLogin("bob").get(0).getId(), bob.getUserId());
        Twitch again = new Twitch("hobby-client", "hobby-secret");
        again.authenticateUser(bob.getUserRefreshToken());
        assertEquals("bob", again.getUserLogin());
    }

    @Test
    void refreshTokenSignsInWithTheGrantedScopesAndAnUnknownOneIsRefused() throws Exception {
        Twitch again = new Twitch("hobby-client", "hobby-secret");
        again.authenticateUser(streamer.getUserRefreshToken());
        assertEquals(streamer.getUserId(), again.getUserId());
        assertDoesNotThrow(again::getCustomRewards);
        assertThrows(RuntimeException.class, () -> new Twitch("hobby-client", "hobby-secret").authenticateUser("unknown"));
    }

    @Test
    void callWithoutItsGrantedScopeIsRefused() throws Exception {
        Twitch carol = signIn("carol", CHAT_READ);
        assertThrows(MissingRequiredScopeException.class, () -> carol.setStreamTitle("Not mine"));
        assertEquals("", carol.getChannelInformation().getTitle());
    }

    @Test
    void setStreamTitleAndGameChangeTheChannel() throws Exception {
        assertTrue(streamer.setStreamTitle("Building a bot"));
        assertTrue(streamer.setStreamGame("minecraft"));
        assertFalse(streamer.setStreamGame("No Such Game"));
        assertEquals("Building a bot", streamer.getChannelInformation().getTitle());
        assertEquals("Minecraft", streamer.getLastGamePlayed(streamer.getUserId()));
    }

    @Test
    void getStreamsListsTheLiveChannel() throws Exception {
        assertTrue(streamer.setStreamTitle("Live now"));
        post("/stand-in/live?channel=alice");
        List<Stream> streams = streamer.getStreams(new GetStreamsBuilder());
        assertEquals(1, streams.size());
        JsonObject stream = Json.parse(streams.get(0).getRawData()).asObject();
        assertEquals("alice", stream.getString("user_login", null));
        assertEquals("Live now", stream.getString("title", null));
        post("/stand-in/offline?channel=alice");
        assertTrue(streamer.getStreams(new GetStreamsBuilder()).isEmpty());
    }

    @Test
    void scheduleSegmentIsCreatedAndReadBack() throws Exception {
        GetChannelScheduleBuilder schedule = new GetChannelScheduleBuilder(streamer.getUserId());
        assertNull(streamer.getChannelStreamSchedule(schedule));
        streamer.createChannelStreamSchedueSegment(new CreateChannelScheduleSegmentBuilder(
                streamer.getUserId(), "2030-01-05T18:00:00Z", "Europe/London", true, 120, "Weekly build"));
        JsonObject segment = Json.parse(streamer.getChannelStreamSchedule(schedule).getRawData()).asObject()
                .get("segments").asArray().get(0).asObject();
        assertEquals("Weekly build", segment.getString("title", null));
        assertEquals("2030-01-05T20:00:00Z", segment.getString("end_time", null));
    }

    @Test
    void viewerChatReachesTheListenerWithUserTextAndBadges() throws Exception {
        IncomingChatEvent line = hear(IncomingChatEvent.class, e -> e.getTag("badges") != null,
                () -> post("/stand-in/chat?channel=alice&user=Viewer1&badges=subscriber/6,vip/1&text=hello%20there"));
        assertEquals("viewer1", line.getUserName());
        assertEquals("Viewer1", line.getUser().getDisplayName());
        assertEquals("hello there", line.getMessage());
        assertEquals("subscriber/6,vip/1", line.getTag("badges"));
    }

    @Test
    void programMessageReachesTheChannelButNotBackToItsSender() throws Exception {
        Twitch bot = signIn("hobbybot", CHAT_READ, CHAT_EDIT);
        List<IncomingChatEvent> botHeard = new CopyOnWriteArrayList<>();
        bot.addListener(new ListenerAdapter() {
            public void onIncomingChat(IncomingChatEvent e) {
                botHeard.add(e);
            }
        });
        bot.startChat("alice");
        AtomicInteger sent = new AtomicInteger();
        IncomingChatEvent line = hear(IncomingChatEvent.class, e -> e.getUserName().equals("hobbybot"), () -> {
            bot.sendChatMessage("!uptime");
            sent.incrementAndGet();
        });
        assertEquals("!uptime", line.getMessage());
        Thread.sleep(300);
        assertEquals(sent.get(), botHeard.size()); // only Chat's own echo of each line
    }

    @Test
    void cheerReachesOnBitsV2ReceivedWithItsAmount() throws Exception {
        BitsV2ReceivedEvent bits = hear(BitsV2ReceivedEvent.class, e -> true,
                () -> post("/stand-in/cheer?channel=alice&user=viewer3&bits=250&text=Cheer250%20nice"));
        assertEquals(250, bits.getBitsUsed());
        assertEquals("viewer3", bits.getUserName());
        assertFalse(bits.getIsAnonymous());
    }

    @Test
    void redemptionReachesOnChannelPointsRedemptionWithRewardAndInput() throws Exception {
        ChannelPointsRedemptionEvent redemption = hear(ChannelPointsRedemptionEvent.class, e -> true,
                () -> post("/stand-in/redeem?channel=alice&user=viewer2&reward=Hydrate&input=with%20ice"));
        assertEquals("with ice", redemption.getUserInput());
        assertEquals("viewer2", redemption.getUser().getLogin());
        assertEquals(streamer.getCustomRewards().stream().filter(r -> r.getTitle().equals("Hydrate")).findFirst()
                .orElseThrow().getId(), redemption.getReward().getId());
    }

    @Test
    void startPubSubRefusesATopicWhoseScopeWasNotGranted() throws Exception {
        Twitch dave = signIn("dave", CHAT_READ);
        assertThrows(MissingRequiredScopeException.class, () -> dave.startPubSub(PubSubTopic.BITSV2));
    }
}
