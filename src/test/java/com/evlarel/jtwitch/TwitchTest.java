package com.evlarel.jtwitch;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.auth.ClientAuth;
import com.evlarel.jtwitch.auth.UserAuth;
import com.evlarel.jtwitch.automod.AutoModStatus;
import com.evlarel.jtwitch.automod.AutoModStatusBuilder;
import com.evlarel.jtwitch.badges.ChatBadges;
import com.evlarel.jtwitch.channel.ChannelInformationBuilder;
import com.evlarel.jtwitch.bits.LeaderBoard;
import com.evlarel.jtwitch.clips.Clip;
import com.evlarel.jtwitch.clips.GetClipBuilder;
import com.evlarel.jtwitch.enums.ClipsQuery;
import com.evlarel.jtwitch.enums.EventSubType;
import com.evlarel.jtwitch.enums.PollStatus;
import com.evlarel.jtwitch.enums.PredictionStatus;
import com.evlarel.jtwitch.enums.PubSubTopic;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.eventsub.CreateEventSubBuilder;
import com.evlarel.jtwitch.eventsub.EventHookTransportBuilder;
import com.evlarel.jtwitch.eventsub.EventSubConditionBuilder;
import com.evlarel.jtwitch.eventsub.GetEventSubBuilder;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.game.Game;
import com.evlarel.jtwitch.hypetrain.Contribution;
import com.evlarel.jtwitch.hypetrain.GetHypeTrainBuilder;
import com.evlarel.jtwitch.moderation.BannedUser;
import com.evlarel.jtwitch.moderation.ModeratorEvent;
import com.evlarel.jtwitch.moderation.Subscription;
import com.evlarel.jtwitch.polls.Poll;
import com.evlarel.jtwitch.polls.PollBuilder;
import com.evlarel.jtwitch.polls.PollChoice;
import com.evlarel.jtwitch.predictions.CreatePredictionBuilder;
import com.evlarel.jtwitch.predictions.EndPredictionBuilder;
import com.evlarel.jtwitch.predictions.GetPredictionsBuilder;
import com.evlarel.jtwitch.predictions.Prediction;
import com.evlarel.jtwitch.rewards.CustomReward;
import com.evlarel.jtwitch.rewards.CustomRewardBuilder;
import com.evlarel.jtwitch.rewards.CustomRewardRedemption;
import com.evlarel.jtwitch.rewards.CustomRewardRedemptionBuilder;
import com.evlarel.jtwitch.rewards.UpdateRedemptionStatusBuilder;
import com.evlarel.jtwitch.schedule.CreateChannelScheduleSegmentBuilder;
import com.evlarel.jtwitch.schedule.GetChannelScheduleBuilder;
import com.evlarel.jtwitch.streams.GetStreamsBuilder;
import com.evlarel.jtwitch.streams.Stream;
import com.evlarel.jtwitch.streams.createmarkers.CreateMarkerBuilder;
import com.evlarel.jtwitch.user.Extension;
import com.evlarel.jtwitch.video.DeleteVideoBuilder;
import com.evlarel.jtwitch.video.Video;
import com.evlarel.jtwitch.websocket.Chat;
import com.evlarel.jtwitch.websocket.ListenerAdapter;
import com.evlarel.jtwitch.websocket.PubSub;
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
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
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
    /**
     * alice, the channel whose chat and PubSub stay open for every test and whose listener fills
     * heard.
     */
    static Twitch streamer;
    /** A second channel for the management calls, whose viewers' events stay off the streamer's listener. */
    static Twitch erin;
    /** What the streamer's listener has heard on chat and PubSub. */
    static final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startStandIn() throws Exception {
        base = new TwitchStandIn().start(0);
        System.setProperty("jtwitch.host", base);
        // alice's scopes cover reading chat and sending lines, bits, redemptions, subscriptions,
        // chatters and the schedule; the PubSub topics started below depend on BITS_READ and
        // CHANNEL_READ_REDEMPTIONS being granted here.
        streamer = signIn("alice", CHANNEL_READ_REDEMPTIONS, BITS_READ, CHANNEL_READ_SUBSCRIPTIONS, CHANNEL_MODERATE,
                CHAT_READ, CHAT_EDIT, CHANNEL_EDIT_COMMERCIAL, CHANNEL_MANAGE_BROADCAST, WHISPERS_READ,
                MODERATOR_READ_CHATTERS, CHANNEL_MANAGE_SCHEDULE);
        // erin holds the management scopes (rewards, polls, predictions, clips, moderation, hype
        // train, analytics), so those tests can run against a channel alice's listener does not
        // follow.
        erin = signIn("erin", CHANNEL_READ_REDEMPTIONS, CHANNEL_MANAGE_REDEMPTIONS, CHANNEL_READ_POLLS, CHANNEL_MANAGE_POLLS,
                CHANNEL_READ_PREDICTIONS, CHANNEL_MANAGE_PREDICTIONS, CLIPS_EDIT, MODERATION_READ, BITS_READ,
                CHANNEL_READ_SUBSCRIPTIONS, CHANNEL_READ_STREAM_KEY, CHANNEL_MANAGE_BROADCAST, USER_READ_BROADCAST,
                CHANNEL_READ_HYPE_TRAIN, ANALYTICS_READ_EXTENSIONS, ANALYTICS_READ_GAMES);
        // Only these three callbacks are overridden; every other event keeps ListenerAdapter's own
        // behaviour and never reaches heard.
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
        // No channel is named here, unlike the bot's startChat("alice"); the chat tests rely on
        // alice's own channel being heard.
        streamer.startChat();
        // A topic whose scope was not granted throws MissingRequiredScopeException, as the dave
        // test shows, so this line depends on alice's scope list above.
        streamer.startPubSub(PubSubTopic.BITSV1, PubSubTopic.BITSV2, PubSubTopic.CHANNEL_POINTS);
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so the actions passed to hear can
     * call post or sendChatMessage directly.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Repeats the action until the streamer's listener hears a matching event: chat and PubSub
     * hand events on only once joined and listening, which they finish after returning.
     */
    static <T> T hear(Class<T> kind, Predicate<T> match, Action action) throws Exception {
        // Up to 25 rounds; each round reruns the action and then drains heard until 200 ms pass
        // with nothing new, so a miss fails after no less than 25 × 200 ms = 5 s. Because the
        // action may run several times, a caller must tolerate repeats.
        for (int tries = 0; tries < 25; tries++) {
            action.run();
            // Every event polled is consumed, matching or not, so leftover events from earlier
            // tests are dropped here and cannot satisfy a later call.
            for (Object e; (e = heard.poll(200, TimeUnit.MILLISECONDS)) != null; ) {
                if (kind.isInstance(e) && match.test(kind.cast(e))) {
                    return kind.cast(e);
                }
            }
        }
        // JUnit's fail is generic and always throws, which lets it stand in for the T this method
        // must return.
        return fail("not heard");
    }

    /**
     * Signs in through authenticateUser(List), doing the browser's part: the stand-in's sign-in
     * page, told the login, redirects to the listener jtwitch has opened on port 8080.
     */
    static Twitch signIn(String login, Scopes... scopes) throws Exception {
        // The client id and secret must equal the client_id in the authorize URL below.
        Twitch twitch = new Twitch("hobby-client", "hobby-secret");
        // authenticateUser(List) blocks until the redirect arrives, so it runs on its own thread
        // while this thread plays the browser.
        Thread auth = new Thread(() -> twitch.authenticateUser(List.of(scopes)));
        auth.start();
        // The scope names are joined with %20, an encoded space, so two scopes become their two
        // names with %20 between them in the query.
        String scope = Arrays.stream(scopes).map(Scopes::toString).collect(Collectors.joining("%20"));
        URI page = URI.create(base + "/oauth2/authorize?client_id=hobby-client&redirect_uri=http://localhost:8080/index.html"
                + "&response_type=code&scope=" + scope + "&login=" + login);
        // The request fails with IOException until jtwitch's listener is open, because the
        // redirect cannot connect yet; each failed round waits 100 ms and then up to 100 ms for
        // the sign-in thread. The loop ends once that thread is done, or after 50 rounds.
        for (int tries = 0; auth.isAlive() && tries < 50; tries++) {
            try {
                http.send(HttpRequest.newBuilder(page).build(), HttpResponse.BodyHandlers.discarding());
            } catch (IOException listenerNotUpYet) {
                Thread.sleep(100);
            }
            auth.join(100);
        }
        // Waits up to five more seconds; the Twitch is returned either way, so a sign-in that
        // never completed shows up as a failed assertion in the caller.
        auth.join(5000);
        return twitch;
    }

    static void post(String path) throws Exception {
        HttpResponse<String> reply = http.send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, reply.statusCode(), reply.body());
    }

    /**
     * The sign-in login "Bob" comes back as "bob", its id matches a lookup by login, and the
     * refresh token alone signs a fresh client in as the same account.
     */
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

    /**
     * carol holds only CHAT_READ, so setStreamTitle is refused before it reaches the channel, and
     * the title is still empty afterwards.
     */
    @Test
    void callWithoutItsGrantedScopeIsRefused() throws Exception {
        Twitch carol = signIn("carol", CHAT_READ);
        assertThrows(MissingRequiredScopeException.class, () -> carol.setStreamTitle("Not mine"));
        assertEquals("", carol.getChannelInformation().getTitle());
    }

    /**
     * "minecraft" is accepted and read back as "Minecraft", while an unknown name makes
     * setStreamGame return false; an empty game id clears the game, and an unknown broadcaster id
     * gives null channel information.
     */
    @Test
    void setStreamTitleAndGameChangeTheChannel() throws Exception {
        assertTrue(streamer.setStreamTitle("Building a bot"));
        assertTrue(streamer.setStreamGame("minecraft"));
        assertFalse(streamer.setStreamGame("No Such Game"));
        assertEquals("Building a bot", streamer.getChannelInformation().getTitle());
        assertEquals("Minecraft", streamer.getLastGamePlayed(streamer.getUserId()));
        assertTrue(streamer.modifyChannelInformation(new ChannelInformationBuilder().setGameId("")));
        assertEquals("", streamer.getLastGamePlayed(streamer.getUserId()));
        assertNull(streamer.getChannelInformation("0"));
    }

    @Test
    void changeThatCannotReachTwitchReportsFailure() throws Exception {
        System.setProperty("jtwitch.host", "http://twitch.invalid");
        try {
            assertFalse(streamer.setStreamTitle("Unreachable"));
        } finally {
            System.setProperty("jtwitch.host", base);
        }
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

    /**
     * The schedule is null until a segment exists; a segment starting at 18:00Z with a duration of
     * 120 is read back ending at 20:00Z, which shows the duration being counted in minutes.
     */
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

    /**
     * Matching on a badges tag skips plain lines left over from other tests. The sender "Viewer1"
     * is reported as the lower-case user name viewer1 but keeps its case as the display name, and
     * the %20 in the text arrives as a space.
     */
    @Test
    void viewerChatReachesTheListenerWithUserTextAndBadges() throws Exception {
        IncomingChatEvent line = hear(IncomingChatEvent.class, e -> e.getTag("badges") != null,
                () -> post("/stand-in/chat?channel=alice&user=Viewer1&badges=subscriber/6,vip/1&emotes=25:0-4&text=hello%20there"));
        assertEquals("viewer1", line.getUserName());
        assertEquals("Viewer1", line.getUser().getDisplayName());
        assertEquals("hello there", line.getMessage());
        assertEquals("subscriber/6,vip/1", line.getTag("badges"));
        assertEquals(line.getUser().getId(), line.getTag("user-id")); // a tag after the emote's colon
    }

    /**
     * A Chat is built by hand with its own UserAuth, made from alice's refresh token, so its
     * verbose output can be captured through a listener from connect to disconnect. The NICK line
     * must be logged, yet no logged message may contain the OAuth token.
     */
    @Test
    void chatLoginKeepsTheTokenOutOfTheVerboseLog() throws Exception {
        UserAuth auth = new UserAuth();
        auth.authorizeUser(new ClientAuth("hobby-client", "hobby-secret"), streamer.getUserRefreshToken());
        List<String> verbose = new CopyOnWriteArrayList<>();
        Chat chat = new Chat(streamer, auth);
        chat.setListeners(List.of(new ListenerAdapter() {
            public void onVerboseMessage(String message) {
                verbose.add(message);
            }
        }));
        chat.Connect("wss://irc-ws.chat.twitch.tv:443").login().Disconnect();
        assertTrue(verbose.contains("Chat#sendMessage(NICK alice)"));
        assertTrue(verbose.stream().noneMatch(m -> m.contains(auth.getOAuth2Token())));
    }

    /**
     * The bot joins alice's channel, and alice's listener must hear the bot's line. The sends are
     * counted because hear may resend several times, and the pause lets any late copies arrive
     * before the bot's own events are counted.
     */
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

    /**
     * The cheer of 250 bits must come through as 250 bits used, credited to the named viewer and
     * not marked anonymous.
     */
    @Test
    void cheerReachesOnBitsV2ReceivedWithItsAmount() throws Exception {
        BitsV2ReceivedEvent bits = hear(BitsV2ReceivedEvent.class, e -> true,
                () -> post("/stand-in/cheer?channel=alice&user=viewer3&bits=250&text=Cheer250%20nice"));
        assertEquals(250, bits.getBitsUsed());
        assertEquals("viewer3", bits.getUserName());
        assertFalse(bits.getIsAnonymous());
    }

    /**
     * The input contains quotes (%22 in the query), which must reach getUserInput unchanged. The
     * event's channel id is alice's, and its reward id is that of the Hydrate reward in her own
     * custom rewards list.
     */
    @Test
    void redemptionReachesOnChannelPointsRedemptionWithRewardAndInput() throws Exception {
        ChannelPointsRedemptionEvent redemption = hear(ChannelPointsRedemptionEvent.class, e -> true,
                () -> post("/stand-in/redeem?channel=alice&user=viewer2&reward=Hydrate&input=with%20%22ice%22"));
        assertEquals("with \"ice\"", redemption.getUserInput());
        assertEquals("viewer2", redemption.getUser().getLogin());
        assertEquals(streamer.getUserId(), redemption.getChannelId());
        assertEquals("UNFULFILLED", redemption.getStatus());
        assertFalse(redemption.getTimestamp().isEmpty());
        assertEquals(streamer.getCustomRewards().stream().filter(r -> r.getTitle().equals("Hydrate")).findFirst()
                .orElseThrow().getId(), redemption.getReward().getId());
    }

    /**
     * A PubSub with no listeners; after Disconnect the three-second pause gives it time to
     * reconnect if it were going to, and isReady must still be false afterwards.
     */
    @Test
    void pubSubDisconnectStaysDisconnected() throws Exception {
        PubSub pubSub = new PubSub(List.of());
        pubSub.Connect("wss://pubsub-edge.twitch.tv");
        pubSub.registerTopics("{\"type\":\"PING\"}"); // waits until connected
        pubSub.Disconnect();
        Thread.sleep(3000);
        assertFalse(pubSub.isReady());
    }

    /**
     * dave holds only CHAT_READ, so asking for the BITSV2 topic is refused by scope.
     */
    @Test
    void startPubSubRefusesATopicWhoseScopeWasNotGranted() throws Exception {
        Twitch dave = signIn("dave", CHAT_READ);
        assertThrows(MissingRequiredScopeException.class, () -> dave.startPubSub(PubSubTopic.BITSV2));
    }

    @Test
    void customRewardIsCreatedUpdatedRedeemedFulfilledAndDeleted() throws Exception {
        CustomReward made = erin.createCustomReward(new CustomRewardBuilder("Pick a song", 300).setUserInputRequired(true));
        erin.updateCustomReward(made.getId(), new CustomRewardBuilder("Pick a tune", 500));
        CustomReward updated = erin.getCustomRewards().stream().filter(r -> r.getId().equals(made.getId())).findFirst().orElseThrow();
        assertEquals("Pick a tune", updated.getTitle());
        assertEquals(500, updated.getCost());
        assertTrue(updated.isUserInputRequired());
        post("/stand-in/redeem?channel=erin&user=viewer4&reward=Pick%20a%20tune&input=Daft%20Punk");
        CustomRewardRedemption redemption = erin.getCustomRewardRedemption(made.getId()).get(0);
        assertEquals("Daft Punk", redemption.getUserInput());
        erin.updateRedemptionStatus(new UpdateRedemptionStatusBuilder(redemption.getId(), erin.getUserId(), made.getId(),
                UpdateRedemptionStatusBuilder.Status.FULFILLED));
        assertTrue(erin.getCustomRewardRedemption(made.getId()).isEmpty());
        assertEquals(redemption.getId(), erin.getCustomRewardRedemption(new CustomRewardRedemptionBuilder(erin.getUserId(),
                made.getId()).setStatus(CustomRewardRedemptionBuilder.Status.FULFILLED)).get(0).getId());
        assertTrue(erin.deleteCustomReward(made.getId()));
        assertTrue(erin.getCustomRewards().stream().noneMatch(r -> r.getId().equals(made.getId())));
    }

    /**
     * The title's non-ASCII letter must survive the round trip. While the poll is active it has no
     * end time, and its choices keep the order they were added in; ending it as TERMINATED shows
     * in both the returned poll and the listed one.
     */
    @Test
    void pollIsCreatedListedAndEnded() throws Exception {
        Poll made = erin.createPoll(new PollBuilder("Nächstes Spiel?", 60).addChoice("Stardew Valley").addChoice("Minecraft"));
        assertEquals("Nächstes Spiel?", made.getTitle());
        Poll listed = erin.getPolls().get(0);
        assertEquals(made.getId(), listed.getId());
        assertEquals("Nächstes Spiel?", listed.getTitle());
        assertNull(listed.getEndedAt());
        assertEquals(List.of("Stardew Valley", "Minecraft"), listed.getChoices().stream().map(PollChoice::getTitle).toList());
        assertEquals(PollStatus.ACTIVE, listed.getStatus());
        assertEquals(PollStatus.TERMINATED, erin.endPoll(made.getId(), PollStatus.TERMINATED).getStatus());
        assertEquals(PollStatus.TERMINATED, erin.getPolls().get(0).getStatus());
    }

    /**
     * Before anyone predicts, the first outcome has null top predictors, and there is no winner
     * until the prediction is resolved with that outcome's id.
     */
    @Test
    void predictionIsCreatedListedAndResolved() throws Exception {
        Prediction made = erin.createPrediction(new CreatePredictionBuilder(erin.getUserId(), "Will it build?", "Yes", "No", 120));
        GetPredictionsBuilder mine = new GetPredictionsBuilder(erin.getUserId());
        Prediction listed = erin.getPredictions(mine).get(0);
        assertEquals(made.getId(), listed.getId());
        assertEquals("Will it build?", listed.getTitle());
        assertEquals("Yes", listed.getOutcomes().get(0).getTitle());
        assertNull(listed.getOutcomes().get(0).getTopPredictors());
        assertNull(listed.getWinningOutcomeId());
        String yes = listed.getOutcomes().get(0).getId();
        erin.endPrediction(new EndPredictionBuilder(erin.getUserId(), made.getId(), PredictionStatus.RESOLVED).setWinningOutcomeId(yes));
        Prediction ended = erin.getPredictions(mine).get(0);
        assertEquals(PredictionStatus.RESOLVED, ended.getStatus());
        assertEquals(yes, ended.getWinningOutcomeId());
    }

    /**
     * A clip can only be made while the channel is live, so erin goes live first and offline right
     * after.
     */
    @Test
    void clipIsCreatedWhileLiveAndReadBack() throws Exception {
        post("/stand-in/live?channel=erin");
        String id = erin.createClip().get(0).getID();
        post("/stand-in/offline?channel=erin");
        // an hour ago with the offset kept, as a user east of UTC gives it: its '+' must arrive encoded
        String since = OffsetDateTime.now(ZoneOffset.ofHours(2)).minusHours(1).truncatedTo(ChronoUnit.SECONDS).toString();
        // If the timestamp's '+' went unencoded, as in a value ending in +02:00, form decoding
        // would turn it into a space; the filter must return exactly the one clip made above.
        assertEquals(List.of(id), erin.getClips(new GetClipBuilder(ClipsQuery.BROADCASTER_ID).setBroadcasterId(erin.getUserId())
                .setStartedAt(since)).stream().map(Clip::getID).toList());
    }

    /**
     * Creates a webhook subscription for erin going online, takes its id from data[0], finds that
     * id again by type, deletes it, and then expects an empty data array.
     */
    @Test
    void eventSubSubscriptionIsCreatedListedAndDeleted() throws Exception {
        JsonObject made = erin.createEventSubSubscription(new CreateEventSubBuilder("1",
                new EventSubConditionBuilder(EventSubType.STREAM_ONLINE).setBroadcasterUserId(erin.getUserId()),
                new EventHookTransportBuilder().setCallback("https://localhost/eventsub").setSecret("s3cret-s3cret")));
        String id = made.get("data").asArray().get(0).asObject().getString("id", null);
        GetEventSubBuilder online = new GetEventSubBuilder().setType(EventSubType.STREAM_ONLINE);
        assertEquals(id, erin.getEventSubSubscriptions(online).get("data").asArray().get(0).asObject().getString("id", null));
        assertTrue(erin.deleteEventSubSubscription(id));
        assertTrue(erin.getEventSubSubscriptions(online).get("data").asArray().isEmpty());
    }

    /**
     * The ban's arguments are the user and a reason. Only spammer1 is banned, the ban is reported
     * as moderation.user.ban, and helper1's promotion as moderation.moderator.add. AutoMod echoes
     * back the message id it was given and permits the plain text sent under helper1's id.
     */
    @Test
    void banAndModActionsShowInTheModerationListsAndAutoModChecksText() throws Exception {
        post("/stand-in/chat?channel=erin&user=spammer1&text=buy%20followers");
        post("/stand-in/chat?channel=erin&user=helper1&text=hi");
        post("/stand-in/moderate?channel=erin&user=erin&action=ban&args=spammer1,spam");
        post("/stand-in/moderate?channel=erin&user=erin&action=mod&args=helper1");
        assertEquals(List.of("spammer1"), erin.getBannedUsers().stream().map(BannedUser::getUserName).toList());
        JsonObject ban = Json.parse(erin.getBannedEvents().get(0).getRawData()).asObject();
        assertEquals("moderation.user.ban", ban.getString("event_type", null));
        ModeratorEvent added = erin.getModeratorEvents().get(0);
        assertEquals("moderation.moderator.add", added.getEventType());
        assertEquals("helper1", added.getUserName());
        AutoModStatus verdict = erin.checkAutoModStatus(new AutoModStatusBuilder()
                .addMessage("m1", "hello there", added.getUserId())).get(0);
        assertEquals("m1", verdict.getMsgId());
        assertTrue(verdict.getIsPermitted());
    }

    /**
     * alice posts in grace's chat with a moderator badge before asking for grace's chatters, using
     * the chatters scope she was granted; the list must be for the channel named, not for her own.
     */
    @Test
    void chattersAreListedForTheChannelAsked() throws Exception {
        post("/stand-in/chat?channel=grace&user=alice&badges=moderator/1&text=hi");
        post("/stand-in/chat?channel=grace&user=fan5&text=hello");
        assertTrue(streamer.getUsersInChat("grace").getViewers().contains("fan5"));
    }

    /**
     * fan1 cheers 100 + 50 = 150 and fan2 cheers 500, so fan2 ranks first and fan1 second with a
     * score of 150. The hype train's latest contribution is fan1's final 50 bits, identified by
     * the same user id as on the leaderboard.
     */
    @Test
    void cheersRankOnTheBitsLeaderboardAndDriveTheHypeTrain() throws Exception {
        post("/stand-in/cheer?channel=erin&user=fan1&bits=100");
        post("/stand-in/cheer?channel=erin&user=fan2&bits=500");
        post("/stand-in/cheer?channel=erin&user=fan1&bits=50");
        List<LeaderBoard> board = erin.getBitsLeaderboard();
        assertEquals(List.of("fan2", "fan1"), board.stream().map(LeaderBoard::getUserName).toList());
        assertEquals(2, board.get(1).getRank());
        assertEquals(150, board.get(1).getScore());
        Contribution last = erin.GetHypeTrainEvents(new GetHypeTrainBuilder().setFirst(100)).get(0).getEventData().getLastContributions();
        assertEquals(List.of("BITS", 50, board.get(1).getUserID()), List.of(last.getType(), last.getTotal(), last.getUser()));
    }

    /**
     * The subscriber is found by name, since other tests may add subscriptions; tier 2000 is read
     * back as a string.
     */
    @Test
    void subscriptionsListTheSubscriberWithTier() throws Exception {
        post("/stand-in/subscribe?channel=erin&user=fan3&tier=2000");
        Subscription sub = erin.getBroadcasterSubscriptions().stream().filter(s -> s.getUserName().equals("fan3"))
                .findFirst().orElseThrow();
        assertEquals("2000", sub.getTier());
        assertEquals(erin.getUserId(), sub.getBroadcasterId());
    }

    /**
     * erin's channel badges must be exactly one set, subscriber.
     */
    @Test
    void channelChatBadgesAreTheChannelsSubscriberBadges() throws Exception {
        assertEquals(List.of("subscriber"), erin.getChannelChatBadges().stream().map(ChatBadges::getSetId).toList());
    }

    /**
     * Compared as sets of ids: each of erin's extensions and each top game must have exactly one
     * analytics report, in any order.
     */
    @Test
    void analyticsGiveAReportForEachGameAndExtension() throws Exception {
        assertEquals(erin.getUserExtensions().stream().map(Extension::getId).collect(Collectors.toSet()), erin.getAnalyticsExtensions()
                .stream().map(e -> e.getRawData().getString("extension_id", null)).collect(Collectors.toSet()));
        assertEquals(erin.getTopGames().stream().map(Game::getId).collect(Collectors.toSet()), erin.getAnalyticsGames().stream()
                .map(g -> g.getRawData().getString("game_id", null)).collect(Collectors.toSet()));
    }

    /**
     * A marker can only be created while live. It is read back through the videos in
     * getStreamMarkers with its description, a non-empty id and a URL that carries a ?t= time
     * offset.
     */
    @Test
    void streamKeyIsReadAndMarkersAreReadBack() throws Exception {
        assertFalse(erin.getStreamKey().isBlank());
        post("/stand-in/live?channel=erin");
        erin.createStreamMarker(new CreateMarkerBuilder(erin.getUserId()).setDescription("Boss fight"));
        post("/stand-in/offline?channel=erin");
        assertTrue(erin.getStreamMarkers().get(0).getVideos().stream().flatMap(v -> v.getMarkers().stream())
                .anyMatch(m -> m.getDescription().equals("Boss fight") && !m.getId().isEmpty() && m.getUrl().contains("?t=")));
    }

    /**
     * frank holds only the video-management scope; going live and then offline leaves one past
     * broadcast, which is deleted with code 200 and no longer listed.
     */
    @Test
    void pastBroadcastIsListedAndDeleted() throws Exception {
        Twitch frank = signIn("frank", CHANNEL_MANAGE_VIDEOS);
        post("/stand-in/live?channel=frank");
        post("/stand-in/offline?channel=frank");
        List<Video> videos = frank.getVideos();
        assertEquals("frank", videos.get(0).getUserName());
        assertEquals(200, frank.deleteVideos(new DeleteVideoBuilder(videos.get(0).getId())).getCode());
        assertTrue(frank.getVideos().isEmpty());
    }
}
