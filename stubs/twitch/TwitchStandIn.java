/*
 * Twitch stand-in: a small local server that takes Twitch's place so that jtwitch and Hobby can
 * run on a machine without Twitch. It is not Twitch. On one loopback port it answers as Twitch's
 * sign-in service (/oauth2), its Helix API (/helix), chat (IRC over WebSocket, /irc), PubSub
 * (WebSocket, /pubsub), the badge and emote images (blank) and TwitchInsights' bot list, from
 * state kept in memory and lost when it stops: accounts, their tokens and granted scopes, channels
 * and their editors, stream keys, games, custom rewards and their redemptions, follows, the live flag
 * with markers and commercials, streams and their videos (past broadcasts), clips, stream tags,
 * schedules, subscriptions, the bits leaderboard, hype trains, bans and moderators with their
 * events, polls, predictions, EventSub subscriptions and extension transactions; emotes, badges,
 * cheermotes, extensions and the words AutoMod holds are small fixed sets. Under /stand-in/ a person
 * or a test makes viewers act in a channel (see README).
 * Start it with the port as the only argument and point jtwitch at the base URL it prints:
 * -Djtwitch.host=http://127.0.0.1:7000.
 */
package stubs.twitch;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;
import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.HttpStatus;
import io.javalin.websocket.WsContext;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TwitchStandIn {
    private static final String LOGIN = "[A-Za-z0-9_]{1,25}";
    private static final int USER_LIFE = 14400, APP_LIFE = 5184000, AD_COOLDOWN = 480;
    private static final int[] BADGE_TIERS = {1, 100, 1000, 5000, 10000, 25000, 50000, 75000, 100000};
    private static final int HYPE_GOAL = 1600;
    /** Cheermote tiers with their colours. */
    private static final Map<Integer, String> CHEER_TIERS = Map.of(1, "#979797", 100, "#9c3ee8", 1000, "#1db2a5",
            5000, "#0099fe", 10000, "#f43021");
    /** The cheermotes, and the words AutoMod holds a message for. */
    private static final List<String> CHEERMOTES = List.of("Cheer", "Corgo"), HELD_WORDS = List.of("idiot", "stupid", "loser");
    /** The scope a PubSub topic needs, by the topic's first part. */
    private static final Map<String, String> TOPIC_SCOPES = Map.of("channel-bits-events-v1", "bits:read",
            "channel-bits-events-v2", "bits:read", "channel-bits-badge-unlocks", "bits:read",
            "channel-points-channel-v1", "channel:read:redemptions", "channel-subscribe-events-v1", "channel:read:subscriptions",
            "chat_moderator_actions", "channel:moderate", "automod-queue", "channel:moderate",
            "user-moderation-notifications", "chat:read", "whispers", "whispers:read");

    /** An account and its channel. */
    static final class Account {
        final String id, login, display, streamKey;
        String title = "", gameId = "", language = "en", streamId;
        int delay;
        Instant liveSince, adAt;
        JsonValue vacation = Json.NULL;
        final Set<String> chatters = ConcurrentHashMap.newKeySet(), mods = ConcurrentHashMap.newKeySet();
        final List<Reward> rewards = new CopyOnWriteArrayList<>();
        /** Newest first where Helix lists them so: ban, moderator and hype train events, polls and predictions. */
        final List<JsonObject> segments = new CopyOnWriteArrayList<>(), redemptions = new CopyOnWriteArrayList<>(),
                banEvents = new CopyOnWriteArrayList<>(), modEvents = new CopyOnWriteArrayList<>(),
                hypeEvents = new CopyOnWriteArrayList<>(), polls = new CopyOnWriteArrayList<>(), predictions = new CopyOnWriteArrayList<>();
        /** Bits cheered, months subscribed, the subscription's plan and when an editor was made one, by the viewer's login. */
        final Map<String, Integer> bits = new ConcurrentHashMap<>(), months = new ConcurrentHashMap<>();
        final Map<String, String> plans = new ConcurrentHashMap<>();
        final Map<String, Instant> editors = new ConcurrentHashMap<>();
        final Map<String, Ban> bans = new ConcurrentHashMap<>();

        Account(String id, String display) {
            this.id = id;
            this.login = display.toLowerCase();
            this.display = display;
            this.streamKey = "live_" + id + "_" + secret();
        }
    }

    /** A stream's past broadcast, recorded from going live to going offline, with the markers made meanwhile. */
    static final class Video {
        final String id, streamId, title, gameId, language;
        final Account owner;
        final Instant at;
        Instant end;
        final List<JsonObject> markers = new CopyOnWriteArrayList<>();

        Video(String id, Account owner) {
            this.id = id;
            this.owner = owner;
            this.streamId = owner.streamId;
            this.title = owner.title;
            this.gameId = owner.gameId;
            this.language = owner.language;
            this.at = owner.liveSince;
        }
    }

    /** What one sign-in granted; an app token has no login, scopes or refresh token. */
    record Grant(String client, String login, List<String> scopes, String refresh) {}
    record Code(Grant grant, String redirect) {}
    /** A custom reward; client is the app that made it (null: made on the dashboard), the only one that may manage it. */
    record Reward(String id, String client, String title, String prompt, int cost, boolean input, boolean enabled,
                  boolean paused, String color) {}
    /** A ban, or a timeout until expires. */
    record Ban(Account user, Account moderator, String reason, Instant at, Instant expires) {}
    record Follow(Account from, Account to, Instant at) {}
    record Game(String id, String name) {}
    record Tag(String id, String name, String language) {}
    record Emote(String id, String name, String set, String owner, String tier, String type) {}
    record Extension(String id, String name, String version, List<String> types) {}
    /** An EventSub subscription of the app whose client id made it, or an extension's bits transaction. */
    record Owned(String owner, JsonObject json) {}

    /** A chat or PubSub socket: who signed in on it, and the channels joined or topics listened to. */
    static final class Socket {
        final WsContext ws;
        final Set<String> joined = ConcurrentHashMap.newKeySet();
        Grant grant;
        String nick;
        boolean tags;

        Socket(WsContext ws) {
            this.ws = ws;
        }

        synchronized void send(String frame) {
            try {
                ws.send(frame);
            } catch (RuntimeException e) {
                System.out.println("not sent (" + e + "): " + frame);
            }
        }
    }

    /** A refused request: its status and message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final AtomicLong ids = new AtomicLong(100000000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>(), refreshes = new ConcurrentHashMap<>();
    private final Map<String, Instant> issued = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final List<Follow> follows = new CopyOnWriteArrayList<>();
    private final List<Game> games = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    private final List<Emote> emotes = new ArrayList<>();
    private final List<Extension> extensions = new ArrayList<>();
    private final List<Video> videos = new CopyOnWriteArrayList<>();
    private final List<JsonObject> clips = new CopyOnWriteArrayList<>();
    private final List<Owned> eventSubs = new CopyOnWriteArrayList<>(), transactions = new CopyOnWriteArrayList<>();
    private final Instant started = now();
    /** The base URL the server answers on, for the image URLs it gives. */
    private String base;
    private final Map<String, Socket> chats = new ConcurrentHashMap<>(), pubsubs = new ConcurrentHashMap<>();

    public TwitchStandIn() {
        for (String name : List.of("Just Chatting", "Minecraft", "Terraria", "Stardew Valley", "Software and Game Development")) {
            games.add(new Game(next(), name));
        }
        tags.add(new Tag(UUID.randomUUID().toString(), "English", "en"));
        tags.add(new Tag(UUID.randomUUID().toString(), "German", "de"));
        tags.add(new Tag(UUID.randomUUID().toString(), "Casual Playthrough", null));
        tags.add(new Tag(UUID.randomUUID().toString(), "Speedrun", null));
        for (String name : List.of("Kappa", "LUL", "PogChamp", "4Head")) {
            emotes.add(new Emote(next(), name, "0", "0", "", "globals"));
        }
        extensions.add(new Extension(secret(), "Stream Stats", "1.0.2", List.of("panel")));
        extensions.add(new Extension(secret(), "Viewer Quiz", "0.4.0", List.of("overlay", "component", "mobile")));
    }

    public static void main(String[] args) {
        String base = new TwitchStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        System.out.println("Twitch stand-in at " + base + "; start Hobby with -Djtwitch.host=" + base);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns its base URL. */
    public String start(int port) {
        Javalin app = Javalin.create(c -> {
            c.showJavalinBanner = false;
            c.jetty.modifyWebSocketServletFactory(f -> f.setIdleTimeout(Duration.ofMinutes(10)));
        });
        app.before(ctx -> {
            String q = ctx.queryString();
            String line = ctx.method() + " " + ctx.path() + (q == null ? "" : "?" + q);
            System.out.println(line.length() > 160 ? line.substring(0, 160) + "..." : line);
        });
        for (Class<? extends Exception> c : List.of(Fail.class, IllegalArgumentException.class, DateTimeException.class,
                ParseException.class, UnsupportedOperationException.class, NullPointerException.class)) {
            app.exception(c, (e, ctx) -> {
                int status = e instanceof Fail f ? f.status : 400;
                ctx.status(status);
                json(ctx, Json.object().add("error", HttpStatus.forStatus(status).getMessage())
                        .add("status", status).add("message", String.valueOf(e.getMessage())));
            });
        }
        signIn(app);
        helix(app);
        rewards(app);
        moderation(app);
        engagement(app);
        content(app);
        apps(app);
        sockets(app);
        events(app);
        byte[] badge = png(18), emote = png(28);
        app.get("/badges/*", ctx -> ctx.contentType("image/png").result(badge));
        app.get("/emoticons/*", ctx -> ctx.contentType("image/png").result(emote));
        app.get("/v1/bots/online", ctx -> {
            Map<String, Integer> online = chats.values().stream().filter(s -> s.nick != null)
                    .collect(Collectors.toMap(s -> s.nick, s -> s.joined.size(), Integer::sum));
            json(ctx, Json.object().add("bots", arr(online.entrySet(), e -> new JsonArray().add(e.getKey())
                    .add(e.getValue()).add(Long.parseLong(accounts.get(e.getKey()).id)))).add("_total", online.size()));
        });
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "irc-ping");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(() -> chats.values().forEach(s -> s.send("PING :tmi.twitch.tv")), 4, 4, TimeUnit.MINUTES);
        app.start("127.0.0.1", port);
        base = "http://127.0.0.1:" + app.port();
        return base;
    }

    // ---- sign-in service --------------------------------------------------------------------

    private void signIn(Javalin app) {
        app.get("/oauth2/authorize", ctx -> {
            String redirect = ctx.queryParam("redirect_uri"), login = ctx.queryParam("login");
            String scope = Objects.requireNonNullElse(ctx.queryParam("scope"), "");
            if (redirect == null || !"code".equals(ctx.queryParam("response_type"))) {
                throw new Fail(400, "redirect_uri and response_type=code are required");
            }
            String state = ctx.queryParam("state"), back = redirect + (redirect.contains("?") ? "&" : "?");
            if (ctx.queryParam("deny") != null) {
                ctx.redirect(back + "error=access_denied&error_description=" + encode("The user denied you access")
                        + (state == null ? "" : "&state=" + encode(state)));
                return;
            }
            if (login == null || !login.matches(LOGIN)) {
                ctx.html(signInPage(ctx, scope, login != null));
                return;
            }
            account(login);
            String code = secret();
            List<String> scopes = Arrays.stream(scope.split(" ")).filter(s -> !s.isBlank()).toList();
            codes.put(code, new Code(new Grant(ctx.queryParam("client_id"), login.toLowerCase(), scopes, secret()), redirect));
            ctx.redirect(back + "code=" + code + "&scope=" + encode(scope)
                    + (state == null ? "" : "&state=" + encode(state)));
        });
        // The token endpoint never reads client_secret, which Twitch requires for every grant
        // type. A refresh_token grant is also not tied to the client_id that asks, so any client
        // holding the refresh token gets a new access token for it.
        app.post("/oauth2/token", ctx -> {
            Grant grant;
            switch (String.valueOf(ctx.queryParam("grant_type"))) {
                case "client_credentials" -> {
                    json(ctx, Json.object().add("access_token", issue(new Grant(ctx.queryParam("client_id"), null, List.of(), null)))
                            .add("expires_in", APP_LIFE).add("token_type", "bearer"));
                    return;
                }
                case "authorization_code" -> {
                    Code code = codes.remove(String.valueOf(ctx.queryParam("code")));
                    if (code == null || !code.redirect().equals(ctx.queryParam("redirect_uri"))
                            || !Objects.equals(code.grant().client(), ctx.queryParam("client_id"))) {
                        throw new Fail(400, "Invalid authorization code");
                    }
                    grant = code.grant();
                    refreshes.put(grant.refresh(), grant);
                }
                case "refresh_token" -> {
                    grant = refreshes.get(String.valueOf(ctx.queryParam("refresh_token")));
                    if (grant == null) {
                        throw new Fail(400, "Invalid refresh token");
                    }
                }
                default -> throw new Fail(400, "Invalid grant type");
            }
            json(ctx, Json.object().add("access_token", issue(grant)).add("expires_in", USER_LIFE)
                    .add("refresh_token", grant.refresh()).add("scope", arr(grant.scopes(), Json::value))
                    .add("token_type", "bearer"));
        });
        app.get("/oauth2/validate", ctx -> {
            String token = token(ctx);
            Grant grant = grant(ctx);
            JsonObject reply = Json.object().add("client_id", grant.client());
            if (grant.login() != null) {
                reply.add("login", grant.login()).add("user_id", accounts.get(grant.login()).id);
            }
            // Once the age passes the lifetime, expires_in stays at 0 but the token still
            // validates. Twitch answers 401 for an expired token.
            long age = Duration.between(issued.get(token), Instant.now()).getSeconds();
            json(ctx, reply.add("scopes", arr(grant.scopes(), Json::value))
                    .add("expires_in", Math.max(0, (grant.login() == null ? APP_LIFE : USER_LIFE) - age)));
        });
        // Only the token parameter is read. Twitch also requires the client_id the token was
        // issued to.
        app.post("/oauth2/revoke", ctx -> {
            if (tokens.remove(String.valueOf(ctx.queryParam("token"))) == null) {
                throw new Fail(400, "Invalid token");
            }
        });
    }

    private static String signInPage(Context ctx, String scope, boolean retry) {
        StringBuilder page = new StringBuilder("<html><body><h3>Twitch stand-in: sign in</h3><form method=\"get\">");
        ctx.queryParamMap().forEach((key, values) -> {
            if (!key.equals("login")) {
                page.append("<input type=\"hidden\" name=\"").append(escape(key)).append("\" value=\"")
                        .append(escape(values.get(0))).append("\">");
            }
        });
        return page.append(retry ? "<p>A login is 1 to 25 letters, digits or underscores.</p>" : "")
                .append("<p>Sign in as (login): <input name=\"login\" autofocus> <button>Authorize</button> <button name=\"deny\">Cancel</button></p>")
                .append("<p>Scopes asked: ").append(escape(scope)).append("</p></form></body></html>").toString();
    }

    private String issue(Grant grant) {
        String token = secret();
        tokens.put(token, grant);
        issued.put(token, Instant.now());
        return token;
    }

    private static String token(Context ctx) {
        return String.valueOf(ctx.header("Authorization")).replaceFirst("^(Bearer|OAuth) ", "");
    }

    /**
     * A token is honoured however old it is, until it is revoked; the issued time is only used by
     * /oauth2/validate. Twitch refuses an expired token with 401.
     */
    private Grant grant(Context ctx) {
        Grant grant = tokens.get(token(ctx));
        if (grant == null) {
            throw new Fail(401, "Invalid OAuth token");
        }
        return grant;
    }

    /** The account whose user token made the request, having one of the scopes (a|b) if given. */
    private Account user(Context ctx, String scope) {
        Grant grant = grant(ctx);
        if (grant.login() == null) {
            throw new Fail(401, "A user access token is required");
        }
        if (scope != null && Arrays.stream(scope.split("\\|")).noneMatch(grant.scopes()::contains)) {
            throw new Fail(401, "Missing scope: " + scope);
        }
        return accounts.get(grant.login());
    }

    /** The client id of the app token that made the request: Twitch refuses a user token here. */
    private String client(Context ctx) {
        Grant grant = grant(ctx);
        if (grant.login() != null) {
            throw new Fail(401, "An app access token is required");
        }
        return grant.client();
    }

    /** Like user(), and the request must be about that user's own channel. */
    private Account owner(Context ctx, String scope, String id) {
        Account user = user(ctx, scope);
        if (!user.id.equals(id)) {
            throw new Fail(403, "The broadcaster ID must match the user ID in the access token");
        }
        return user;
    }

    // ---- Helix ------------------------------------------------------------------------------

    private void helix(Javalin app) {
        app.get("/helix/users", ctx -> {
            Grant grant = grant(ctx);
            List<Account> found = new ArrayList<>();
            // There is no cap on how many ids and logins are asked for, where Helix allows at most
            // 100 in all. An id or login with no account is dropped by the nonNull filter.
            ctx.queryParams("id").forEach(id -> found.add(byId(id)));
            ctx.queryParams("login").forEach(login -> found.add(accounts.get(login.toLowerCase())));
            if (ctx.queryParamMap().isEmpty() && grant.login() != null) {
                found.add(accounts.get(grant.login()));
            }
            json(ctx, Json.object().add("data", arr(found.stream().filter(Objects::nonNull).distinct().toList(), this::user)));
        });
        app.get("/helix/channels", ctx -> {
            grant(ctx);
            json(ctx, Json.object().add("data", arr(ctx.queryParams("broadcaster_id").stream().map(this::byId)
                    .filter(Objects::nonNull).toList(), this::channel)));
        });
        app.patch("/helix/channels", ctx -> {
            Account a = owner(ctx, "channel:manage:broadcast", ctx.queryParam("broadcaster_id"));
            JsonObject body = body(ctx);
            String game = text(body, "game_id"), title = text(body, "title"), delay = text(body, "delay");
            if (game != null && !game.isEmpty() && !game.equals("0") && game(game) == null) {
                throw new Fail(400, "Invalid game_id");
            }
            if (title != null && title.isBlank()) {
                throw new Fail(400, "The title must not be empty");
            }
            a.delay = delay == null ? a.delay : Integer.parseInt(delay);
            a.gameId = game == null ? a.gameId : game.equals("0") ? "" : game;
            a.title = title == null ? a.title : title;
            a.language = Objects.requireNonNullElse(text(body, "broadcaster_language"), a.language);
            ctx.status(204);
        });
        app.get("/helix/games", ctx -> {
            grant(ctx);
            List<String> names = ctx.queryParams("name"), gameIds = ctx.queryParams("id");
            json(ctx, page(arr(games.stream().filter(g -> gameIds.contains(g.id())
                    || names.stream().anyMatch(g.name()::equalsIgnoreCase)).toList(), this::game)));
        });
        app.get("/helix/users/follows", ctx -> {
            grant(ctx);
            String from = ctx.queryParam("from_id"), to = ctx.queryParam("to_id");
            if (from == null && to == null) {
                throw new Fail(400, "from_id or to_id is required");
            }
            List<Follow> found = follows.stream().filter(f -> (from == null || f.from().id.equals(from))
                    && (to == null || f.to().id.equals(to))).toList();
            // Only one page is ever given: after is not read and no cursor is returned, even when
            // total is larger than first. Helix pages this list with a cursor.
            json(ctx, page(arr(found.stream().limit(first(ctx, 100)).toList(), this::follow)).add("total", found.size()));
        });
        app.get("/helix/channel_points/custom_rewards", ctx -> {
            Account a = owner(ctx, "channel:read:redemptions|channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            List<String> rewardIds = ctx.queryParams("id");
            json(ctx, Json.object().add("data", arr(a.rewards.stream()
                    .filter(r -> rewardIds.isEmpty() || rewardIds.contains(r.id())).toList(), r -> reward(a, r, true))));
        });
        app.get("/helix/chat/chatters", ctx -> {
            Account moderator = user(ctx, "moderator:read:chatters"), a = byId(ctx.queryParam("broadcaster_id"));
            if (a == null || !moderator.id.equals(ctx.queryParam("moderator_id"))
                    || (a != moderator && !a.mods.contains(moderator.login))) {
                throw new Fail(403, "The moderator_id must be the token's user and a moderator of the channel");
            }
            List<Account> chatters = a.chatters.stream().map(accounts::get).toList();
            json(ctx, page(arr(chatters, this::person)).add("total", chatters.size()));
        });
        app.get("/helix/moderation/moderators", ctx -> {
            Account a = owner(ctx, "moderation:read|channel:manage:moderators", ctx.queryParam("broadcaster_id"));
            json(ctx, page(arr(a.mods.stream().map(accounts::get).toList(), this::person)));
        });
        app.post("/helix/streams/markers", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:broadcast", text(body, "user_id"));
            JsonArray data = new JsonArray();
            if (a.liveSince != null) {
                JsonObject marker = Json.object().add("id", ids.incrementAndGet()).add("created_at", now().toString())
                        .add("description", body.getString("description", ""))
                        .add("position_seconds", (int) Duration.between(a.liveSince, Instant.now()).getSeconds());
                recording(a).markers.add(marker);
                data.add(marker);
            }
            json(ctx, Json.object().add("data", data));
        });
        app.post("/helix/channels/commercial", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:edit:commercial", text(body, "broadcaster_id"));
            int length = Integer.parseInt(text(body, "length"));
            if (a.liveSince == null) {
                throw new Fail(400, "To start a commercial, the broadcaster must be streaming live.");
            }
            long wait = a.adAt == null ? 0 : AD_COOLDOWN - Duration.between(a.adAt, Instant.now()).getSeconds();
            if (wait > 0) {
                throw new Fail(429, "A commercial may run again in " + wait + " seconds.");
            }
            a.adAt = Instant.now();
            json(ctx, Json.object().add("data", new JsonArray().add(Json.object()
                    .add("length", Math.min(length, 180)).add("message", "").add("retry_after", AD_COOLDOWN))));
        });
        app.get("/helix/streams", ctx -> {
            grant(ctx);
            List<String> userIds = ctx.queryParams("user_id"), logins = ctx.queryParams("user_login"),
                    gameIds = ctx.queryParams("game_id"), languages = ctx.queryParams("language");
            streams(ctx, accounts.values().stream()
                    .filter(a -> userIds.isEmpty() && logins.isEmpty() || userIds.contains(a.id) || logins.contains(a.login))
                    .filter(a -> (gameIds.isEmpty() || gameIds.contains(a.gameId))
                            && (languages.isEmpty() || languages.contains(a.language))).toList());
        });
        app.get("/helix/streams/followed", ctx -> {
            Account a = owner(ctx, "user:read:follows", ctx.queryParam("user_id"));
            streams(ctx, follows.stream().filter(f -> f.from() == a).map(Follow::to).toList());
        });
        app.get("/helix/tags/streams", ctx -> {
            grant(ctx);
            List<String> tagIds = ctx.queryParams("tag_id");
            json(ctx, page(arr(tags.stream().filter(t -> tagIds.isEmpty() || tagIds.contains(t.id())).toList(), this::tag)));
        });
        app.get("/helix/streams/tags", ctx -> {
            grant(ctx);
            Account a = existing(ctx.queryParam("broadcaster_id"));
            json(ctx, Json.object().add("data", arr(tags.stream().filter(t -> a.language.equals(t.language())).toList(), this::tag)));
        });
        app.get("/helix/schedule", ctx -> {
            grant(ctx);
            Account a = existing(ctx.queryParam("broadcaster_id"));
            List<String> segmentIds = ctx.queryParams("id");
            // Segments come in the order they were added, and a recurring segment is listed once.
            // Twitch sorts by start time and repeats a recurring segment every week.
            List<JsonObject> found = a.segments.stream().filter(s -> segmentIds.isEmpty()
                    || segmentIds.contains(s.getString("id", ""))).limit(first(ctx, 25)).toList();
            if (found.isEmpty()) {
                throw new Fail(404, "Segments were either all deleted or none exist");
            }
            json(ctx, Json.object().add("data", schedule(a, found)).add("pagination", Json.object()));
        });
        app.post("/helix/schedule/segment", ctx -> {
            Account a = owner(ctx, "channel:manage:schedule", ctx.queryParam("broadcaster_id"));
            JsonObject body = body(ctx);
            Instant start = OffsetDateTime.parse(text(body, "start_time")).toInstant();
            // The timezone is only checked to be a valid zone id and is then dropped. start_time
            // is kept as the instant given and is not moved to the zone.
            ZoneId.of(text(body, "timezone"));
            String duration = text(body, "duration"), category = text(body, "category_id");
            Game game = category == null ? null : game(category);
            if (category != null && game == null) {
                throw new Fail(400, "Invalid category_id");
            }
            JsonObject segment = Json.object().add("id", UUID.randomUUID().toString()).add("start_time", start.toString())
                    .add("end_time", start.plus(Integer.parseInt(duration == null ? "240" : duration), ChronoUnit.MINUTES).toString())
                    .add("title", body.getString("title", "")).add("canceled_until", Json.NULL)
                    .add("category", game == null ? Json.NULL : Json.object().add("id", game.id()).add("name", game.name()))
                    .add("is_recurring", body.getBoolean("is_recurring", false));
            a.segments.add(segment);
            json(ctx, Json.object().add("data", schedule(a, List.of(segment))));
        });
        app.patch("/helix/schedule/settings", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:schedule", arg(ctx, body, "broadcaster_id"));
            String on = arg(ctx, body, "is_vacation_enabled");
            if ("true".equals(on)) {
                Instant start = OffsetDateTime.parse(arg(ctx, body, "vacation_start_time")).toInstant();
                Instant end = OffsetDateTime.parse(arg(ctx, body, "vacation_end_time")).toInstant();
                ZoneId.of(arg(ctx, body, "timezone"));
                a.vacation = Json.object().add("start_time", start.toString()).add("end_time", end.toString());
            } else if ("false".equals(on)) {
                a.vacation = Json.NULL;
            }
            ctx.status(204);
        });
    }

    private void rewards(Javalin app) {
        app.post("/helix/channel_points/custom_rewards", ctx -> {
            Account a = owner(ctx, "channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            if (a.rewards.size() >= 50) {
                throw new Fail(400, "CREATE_CUSTOM_REWARD_TOO_MANY_REWARDS");
            }
            Reward r = rewardFrom(a, null, body(ctx), grant(ctx).client());
            a.rewards.add(r);
            json(ctx, Json.object().add("data", new JsonArray().add(reward(a, r, true))));
        });
        app.patch("/helix/channel_points/custom_rewards", ctx -> {
            Account a = owner(ctx, "channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            Reward old = manageable(ctx, a, ctx.queryParam("id")), r = rewardFrom(a, old, body(ctx), old.client());
            a.rewards.set(a.rewards.indexOf(old), r);
            json(ctx, Json.object().add("data", new JsonArray().add(reward(a, r, true))));
        });
        app.delete("/helix/channel_points/custom_rewards", ctx -> {
            Account a = owner(ctx, "channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            a.rewards.remove(manageable(ctx, a, ctx.queryParam("id")));
            ctx.status(204);
        });
        app.get("/helix/channel_points/custom_rewards/redemptions", ctx -> {
            Account a = owner(ctx, "channel:read:redemptions|channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            String reward = manageable(ctx, a, ctx.queryParam("reward_id")).id(), status = ctx.queryParam("status");
            List<String> redemptionIds = ctx.queryParams("id");
            if (redemptionIds.isEmpty() && !List.of("CANCELED", "FULFILLED", "UNFULFILLED").contains(String.valueOf(status))) {
                throw new Fail(400, "status is CANCELED, FULFILLED or UNFULFILLED");
            }
            List<JsonObject> found = new ArrayList<>(a.redemptions.stream().filter(r -> redeemed(r, reward)
                    && (status == null || status.equals(r.getString("status", "")))
                    && (redemptionIds.isEmpty() || redemptionIds.contains(r.getString("id", "")))).toList());
            if ("NEWEST".equals(ctx.queryParam("sort"))) {
                Collections.reverse(found);
            }
            json(ctx, page(found, first(ctx, 50), ctx.queryParam("after"), r -> r));
        });
        app.patch("/helix/channel_points/custom_rewards/redemptions", ctx -> {
            Account a = owner(ctx, "channel:manage:redemptions", ctx.queryParam("broadcaster_id"));
            String reward = manageable(ctx, a, ctx.queryParam("reward_id")).id(), status = text(body(ctx), "status");
            List<String> redemptionIds = ctx.queryParams("id");
            if (redemptionIds.isEmpty() || redemptionIds.size() > 50 || !List.of("CANCELED", "FULFILLED").contains(String.valueOf(status))) {
                throw new Fail(400, "1 to 50 ids, and the status CANCELED or FULFILLED, are required");
            }
            List<JsonObject> found = a.redemptions.stream().filter(r -> redeemed(r, reward)
                    && redemptionIds.contains(r.getString("id", "")) && r.getString("status", "").equals("UNFULFILLED")).toList();
            if (found.isEmpty()) {
                throw new Fail(404, "No unfulfilled redemptions with these ids");
            }
            found.forEach(r -> r.set("status", status));
            json(ctx, Json.object().add("data", arr(found, r -> r)));
        });
    }

    /** A reward made from, or an old one changed by, a request body's fields, checked as Twitch checks them. */
    private static Reward rewardFrom(Account a, Reward old, JsonObject body, String client) {
        String title = Objects.requireNonNullElse(text(body, "title"), old == null ? "" : old.title());
        int cost = Integer.parseInt(Objects.requireNonNullElse(text(body, "cost"), old == null ? "0" : String.valueOf(old.cost())));
        if (title.isBlank() || title.length() > 45 || cost < 1) {
            throw new Fail(400, "A title of 1 to 45 characters and a cost of 1 or more are required");
        }
        if (a.rewards.stream().anyMatch(r -> r != old && r.title().equalsIgnoreCase(title))) {
            throw new Fail(400, "CREATE_CUSTOM_REWARD_DUPLICATE_REWARD");
        }
        return new Reward(old == null ? UUID.randomUUID().toString() : old.id(), client, title,
                Objects.requireNonNullElse(text(body, "prompt"), old == null ? "" : old.prompt()),
                cost,
                flag(body, "is_user_input_required", old != null && old.input()), flag(body, "is_enabled", old == null || old.enabled()),
                flag(body, "is_paused", old != null && old.paused()),
                Objects.requireNonNullElse(text(body, "background_color"), old == null ? "#9147FF" : old.color()));
    }

    private static boolean flag(JsonObject body, String key, boolean otherwise) {
        return text(body, key) == null ? otherwise : Boolean.parseBoolean(text(body, key));
    }

    /** The channel's reward of this id, if the app asking made it: only that app may manage it and its redemptions. */
    private Reward manageable(Context ctx, Account a, String id) {
        Reward r = a.rewards.stream().filter(x -> x.id().equals(id)).findFirst()
                .orElseThrow(() -> new Fail(404, "No custom reward with this id in the channel"));
        if (!Objects.equals(r.client(), grant(ctx).client())) {
            throw new Fail(403, "The ID in the Client-Id header must match the client ID used to create the custom reward.");
        }
        return r;
    }

    private static boolean redeemed(JsonObject redemption, String reward) {
        return redemption.get("reward").asObject().getString("id", "").equals(reward);
    }

    private void moderation(Javalin app) {
        app.get("/helix/moderation/banned", ctx -> {
            Account a = owner(ctx, "moderation:read|moderator:manage:banned_users", ctx.queryParam("broadcaster_id"));
            List<String> userIds = ctx.queryParams("user_id");
            json(ctx, page(a.bans.values().stream().filter(b -> (b.expires() == null || b.expires().isAfter(Instant.now()))
                            && (userIds.isEmpty() || userIds.contains(b.user().id))).sorted(Comparator.comparing(Ban::at).reversed()).toList(),
                    first(ctx, 100), ctx.queryParam("after"), this::banned));
        });
        app.get("/helix/moderation/banned/events", ctx -> events(ctx, owner(ctx, "moderation:read", ctx.queryParam("broadcaster_id")).banEvents));
        app.get("/helix/moderation/moderators/events", ctx -> events(ctx, owner(ctx, "moderation:read", ctx.queryParam("broadcaster_id")).modEvents));
        app.post("/helix/moderation/enforcements/status", ctx -> {
            owner(ctx, "moderation:read", ctx.queryParam("broadcaster_id"));
            JsonValue data = body(ctx).get("data");
            if (data == null || !data.isArray() || data.asArray().isEmpty() || data.asArray().size() > 100) {
                throw new Fail(400, "data must hold 1 to 100 messages");
            }
            json(ctx, Json.object().add("data", arr(data.asArray().values(), m -> {
                String id = text(m.asObject(), "msg_id"), text = text(m.asObject(), "msg_text");
                if (id == null || text == null) {
                    throw new Fail(400, "Each message needs msg_id and msg_text");
                }
                // A message is held when its lowercased text contains any held word as a
                // substring, so "losers" is held too. Twitch's AutoMod judges by the channel's own
                // AutoMod level instead.
                return Json.object().add("msg_id", id).add("is_permitted", HELD_WORDS.stream().noneMatch(text.toLowerCase()::contains));
            })));
        });
    }

    /** A channel's ban or moderator events, newest first, of the users asked for (or all). */
    private static void events(Context ctx, List<JsonObject> events) {
        List<String> userIds = ctx.queryParams("user_id");
        json(ctx, page(events.stream().filter(e -> userIds.isEmpty()
                        || userIds.contains(e.get("event_data").asObject().getString("user_id", ""))).toList(),
                first(ctx, 100), ctx.queryParam("after"), e -> e));
    }

    private void engagement(Javalin app) {
        app.get("/helix/bits/leaderboard", ctx -> {
            Account a = user(ctx, "bits:read");
            int count = Integer.parseInt(Objects.requireNonNullElse(ctx.queryParam("count"), "10"));
            String period = Objects.requireNonNullElse(ctx.queryParam("period"), "all"), start = ctx.queryParam("started_at");
            if (count < 1 || count > 100 || !List.of("day", "week", "month", "year", "all").contains(period)) {
                throw new Fail(400, "count is 1 to 100, period day, week, month, year or all");
            }
            // the bits map holds what was cheered since the stand-in started: period and started_at set only date_range
            List<String> ranked = a.bits.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(Map.Entry::getKey).toList();
            Account around = byId(ctx.queryParam("user_id"));
            int from = around == null ? 0 : Math.max(0, Math.min(ranked.indexOf(around.login) - (count - 1) / 2, ranked.size() - count));
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(ranked.size(), from + count); i++) {
                data.add(person(accounts.get(ranked.get(i))).add("rank", i + 1).add("score", a.bits.get(ranked.get(i))));
            }
            JsonObject range = Json.object().add("started_at", "").add("ended_at", "");
            if (start != null && !period.equals("all")) {
                ZonedDateTime day = OffsetDateTime.parse(start).atZoneSameInstant(ZoneId.of("America/Los_Angeles")).truncatedTo(ChronoUnit.DAYS);
                ZonedDateTime since = switch (period) {
                    case "week" -> day.with(DayOfWeek.MONDAY);
                    case "month" -> day.withDayOfMonth(1);
                    case "year" -> day.withDayOfYear(1);
                    default -> day;
                };
                range = Json.object().add("started_at", since.toInstant().toString())
                        .add("ended_at", since.plus(1, ChronoUnit.valueOf(period.toUpperCase() + "S")).toInstant().toString());
            }
            json(ctx, Json.object().add("data", data).add("date_range", range).add("total", data.size()));
        });
        app.get("/helix/bits/cheermotes", ctx -> {
            grant(ctx);
            json(ctx, Json.object().add("data", arr(CHEERMOTES, this::cheermote)));
        });
        app.get("/helix/subscriptions", ctx -> {
            Account a = owner(ctx, "channel:read:subscriptions", ctx.queryParam("broadcaster_id"));
            List<String> userIds = ctx.queryParams("user_id");
            List<Account> subscribers = a.months.keySet().stream().map(accounts::get)
                    .filter(s -> userIds.isEmpty() || userIds.contains(s.id)).toList();
            int points = a.plans.values().stream().mapToInt(p -> p.equals("3000") ? 6 : p.equals("2000") ? 2 : 1).sum();
            json(ctx, page(subscribers, first(ctx, 100), ctx.queryParam("after"), s -> broadcaster(a).merge(person(s))
                    .add("gifter_id", "").add("gifter_login", "").add("gifter_name", "").add("is_gift", false)
                    .add("plan_name", "Channel Subscription (" + a.login + ")")
                    .add("tier", a.plans.get(s.login).equals("Prime") ? "1000" : a.plans.get(s.login)))
                    .add("total", a.months.size()).add("points", points));
        });
        app.get("/helix/hypetrain/events", ctx -> {
            Account a = owner(ctx, "channel:read:hype_train", ctx.queryParam("broadcaster_id"));
            String eventId = ctx.queryParam("id");
            json(ctx, page(a.hypeEvents.stream().filter(e -> eventId == null || eventId.equals(e.getString("id", ""))).toList(),
                    ctx.queryParam("first") == null ? 1 : first(ctx, 100), ctx.queryParam("cursor"), e -> e));
        });
        app.get("/helix/polls", ctx -> {
            Account a = owner(ctx, "channel:read:polls|channel:manage:polls", ctx.queryParam("broadcaster_id"));
            json(ctx, page(pick(ctx, a.polls), first(ctx, 20), ctx.queryParam("after"), TwitchStandIn::poll));
        });
        app.post("/helix/polls", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:polls", text(body, "broadcaster_id"));
            String title = Objects.requireNonNullElse(text(body, "title"), "");
            JsonArray choices = body.get("choices") == null ? new JsonArray() : body.get("choices").asArray();
            int duration = Integer.parseInt(Objects.requireNonNullElse(text(body, "duration"), "0"));
            boolean points = flag(body, "channel_points_voting_enabled", false);
            int perVote = Integer.parseInt(Objects.requireNonNullElse(text(body, "channel_points_per_vote"), "0"));
            if (title.isBlank() || title.length() > 60 || choices.size() < 2 || choices.size() > 5 || duration < 15 || duration > 1800
                    || points && (perVote < 1 || perVote > 1000000) || !titled(choices)) {
                throw new Fail(400, "A title of 1 to 60 characters, 2 to 5 choices of 1 to 25 and a duration of 15 to 1800 are required");
            }
            if (a.polls.stream().anyMatch(p -> poll(p).getString("status", "").equals("ACTIVE"))) {
                throw new Fail(400, "The broadcaster already has a poll that's running");
            }
            JsonObject poll = broadcaster(a).add("id", UUID.randomUUID().toString()).add("title", title)
                    .add("choices", arr(choices.values(), c -> Json.object().add("id", UUID.randomUUID().toString())
                            .add("title", text(c.asObject(), "title")).add("votes", 0).add("channel_points_votes", 0).add("bits_votes", 0)))
                    .add("bits_voting_enabled", false).add("bits_per_vote", 0).add("channel_points_voting_enabled", points)
                    .add("channel_points_per_vote", points ? perVote : 0).add("status", "ACTIVE").add("duration", duration)
                    .add("started_at", now().toString()).add("ended_at", Json.NULL);
            a.polls.add(0, poll);
            json(ctx, Json.object().add("data", new JsonArray().add(poll)));
        });
        app.patch("/helix/polls", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:polls", text(body, "broadcaster_id"));
            String status = text(body, "status");
            JsonObject poll = poll(find(a.polls, text(body, "id"), "poll"));
            if (!List.of("TERMINATED", "ARCHIVED").contains(String.valueOf(status)) || !poll.getString("status", "").equals("ACTIVE")) {
                throw new Fail(400, "An active poll may be TERMINATED or ARCHIVED");
            }
            poll.set("status", status).set("ended_at", now().toString());
            json(ctx, Json.object().add("data", new JsonArray().add(poll)));
        });
        app.get("/helix/predictions", ctx -> {
            Account a = owner(ctx, "channel:read:predictions|channel:manage:predictions", ctx.queryParam("broadcaster_id"));
            json(ctx, page(pick(ctx, a.predictions), first(ctx, 25), ctx.queryParam("after"), TwitchStandIn::prediction));
        });
        app.post("/helix/predictions", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:predictions", text(body, "broadcaster_id"));
            String title = Objects.requireNonNullElse(text(body, "title"), "");
            JsonArray outcomes = body.get("outcomes") == null ? new JsonArray() : body.get("outcomes").asArray();
            int window = Integer.parseInt(Objects.requireNonNullElse(text(body, "prediction_window"), "0"));
            if (title.isBlank() || title.length() > 45 || outcomes.size() < 2 || outcomes.size() > 10 || window < 30 || window > 1800
                    || !titled(outcomes)) {
                throw new Fail(400, "A title of 1 to 45 characters, 2 to 10 outcomes of 1 to 25 and a window of 30 to 1800 are required");
            }
            if (a.predictions.stream().anyMatch(p -> List.of("ACTIVE", "LOCKED").contains(prediction(p).getString("status", "")))) {
                throw new Fail(400, "The broadcaster already has a prediction that's running");
            }
            JsonObject prediction = broadcaster(a).add("id", UUID.randomUUID().toString()).add("title", title)
                    .add("winning_outcome_id", Json.NULL).add("outcomes", arr(outcomes.values(), o -> Json.object()
                            .add("id", UUID.randomUUID().toString()).add("title", text(o.asObject(), "title")).add("users", 0)
                            .add("channel_points", 0).add("top_predictors", Json.NULL)
                            .add("color", outcomes.size() == 2 && o != outcomes.get(0) ? "PINK" : "BLUE")))
                    .add("prediction_window", window).add("status", "ACTIVE").add("created_at", now().toString())
                    .add("ended_at", Json.NULL).add("locked_at", Json.NULL);
            a.predictions.add(0, prediction);
            json(ctx, Json.object().add("data", new JsonArray().add(prediction)));
        });
        app.patch("/helix/predictions", ctx -> {
            JsonObject body = body(ctx);
            Account a = owner(ctx, "channel:manage:predictions", text(body, "broadcaster_id"));
            JsonObject prediction = prediction(find(a.predictions, text(body, "id"), "prediction"));
            String status = String.valueOf(text(body, "status")), was = prediction.getString("status", ""), winner = text(body, "winning_outcome_id");
            boolean open = was.equals("ACTIVE") || was.equals("LOCKED") && !status.equals("LOCKED");
            if (!open || !List.of("RESOLVED", "CANCELED", "LOCKED").contains(status) || status.equals("RESOLVED")
                    && prediction.get("outcomes").asArray().values().stream().noneMatch(o -> o.asObject().getString("id", "").equals(winner))) {
                throw new Fail(400, "An active prediction may be LOCKED, an active or locked one RESOLVED (with a winning_outcome_id of its outcomes) or CANCELED");
            }
            prediction.set("status", status).set(status.equals("LOCKED") ? "locked_at" : "ended_at", now().toString());
            if (status.equals("RESOLVED")) {
                prediction.set("winning_outcome_id", winner);
            }
            json(ctx, Json.object().add("data", new JsonArray().add(prediction)));
        });
    }

    /** The polls or predictions asked for by id, or all of them. */
    private static List<JsonObject> pick(Context ctx, List<JsonObject> items) {
        List<String> itemIds = ctx.queryParams("id");
        return items.stream().filter(i -> itemIds.isEmpty() || itemIds.contains(i.getString("id", ""))).toList();
    }

    private static JsonObject find(List<JsonObject> items, String id, String what) {
        return items.stream().filter(i -> i.getString("id", "").equals(id)).findFirst()
                .orElseThrow(() -> new Fail(404, "No " + what + " with this id in the channel"));
    }

    /** Whether each choice or outcome has a title of 1 to 25 characters. */
    private static boolean titled(JsonArray items) {
        return items.values().stream().allMatch(c -> c.isObject() && text(c.asObject(), "title") != null
                && !text(c.asObject(), "title").isBlank() && text(c.asObject(), "title").length() <= 25);
    }

    /** A poll, completed once its duration has passed. */
    private static JsonObject poll(JsonObject poll) {
        return settle(poll, "started_at", "duration", "COMPLETED", "ended_at");
    }

    /** A prediction, locked once its window has passed. */
    private static JsonObject prediction(JsonObject prediction) {
        return settle(prediction, "created_at", "prediction_window", "LOCKED", "locked_at");
    }

    private static JsonObject settle(JsonObject o, String start, String seconds, String status, String stamp) {
        Instant end = Instant.parse(o.getString(start, "")).plusSeconds(o.getInt(seconds, 0));
        if (o.getString("status", "").equals("ACTIVE") && !end.isAfter(Instant.now())) {
            o.set("status", status).set(stamp, end.toString());
        }
        return o;
    }

    private void content(Javalin app) {
        app.get("/helix/channels/editors", ctx -> {
            Account a = owner(ctx, "channel:read:editors", ctx.queryParam("broadcaster_id"));
            json(ctx, Json.object().add("data", arr(a.editors.entrySet(), e -> Json.object().add("user_id", accounts.get(e.getKey()).id)
                    .add("user_name", accounts.get(e.getKey()).display).add("created_at", e.getValue().toString()))));
        });
        app.get("/helix/streams/key", ctx -> {
            Account a = owner(ctx, "channel:read:stream_key", ctx.queryParam("broadcaster_id"));
            json(ctx, Json.object().add("data", new JsonArray().add(Json.object().add("stream_key", a.streamKey))));
        });
        app.get("/helix/streams/markers", ctx -> {
            Account user = user(ctx, "user:read:broadcast|channel:manage:broadcast");
            String userId = ctx.queryParam("user_id"), videoId = ctx.queryParam("video_id");
            if ((userId == null) == (videoId == null)) {
                throw new Fail(400, "Either user_id or video_id is required");
            }
            Video v = videos.stream().filter(x -> userId == null ? x.id.equals(videoId) : x.owner.id.equals(userId)).findFirst()
                    .orElseThrow(() -> new Fail(404, "No such video, or the user has no videos"));
            if (v.owner != user && !v.owner.editors.containsKey(user.login)) {
                throw new Fail(403, "The user must be the broadcaster or one of the broadcaster's editors");
            }
            JsonObject page = page(v.markers, first(ctx, 100), ctx.queryParam("after"), m -> Json.object().merge(m).set("id", m.get("id").toString())
                    .add("URL", "https://twitch.tv/videos/" + v.id + "?t=" + duration(m.getInt("position_seconds", 0))));
            json(ctx, page.set("data", new JsonArray().add(person(v.owner).add("videos", new JsonArray()
                    .add(Json.object().add("video_id", v.id).add("markers", page.get("data")))))));
        });
        app.get("/helix/videos", ctx -> {
            grant(ctx);
            List<String> videoIds = ctx.queryParams("id");
            String userId = ctx.queryParam("user_id"), gameId = ctx.queryParam("game_id"), language = ctx.queryParam("language");
            String type = Objects.requireNonNullElse(ctx.queryParam("type"), "all"), period = Objects.requireNonNullElse(ctx.queryParam("period"), "all");
            if ((videoIds.isEmpty() ? 0 : 1) + (userId == null ? 0 : 1) + (gameId == null ? 0 : 1) != 1
                    || !List.of("all", "archive", "highlight", "upload").contains(type) || !List.of("all", "day", "week", "month").contains(period)) {
                throw new Fail(400, "One of id, user_id or game_id is required; type is all, archive, highlight or upload; period all, day, week or month");
            }
            // sort is not read, so videos always come newest first, because live() adds each at
            // the front. Every video here is an archive, so type highlight or upload always gives
            // an empty list.
            Instant since = period.equals("all") ? Instant.EPOCH : Instant.now().minus(period.equals("day") ? 1 : period.equals("week") ? 7 : 30, ChronoUnit.DAYS);
            json(ctx, page(videos.stream().filter(v -> (videoIds.isEmpty() || videoIds.contains(v.id))
                    && (userId == null || v.owner.id.equals(userId)) && (gameId == null || v.gameId.equals(gameId))
                    && (language == null || v.language.equals(language)) && (type.equals("all") || type.equals("archive"))
                    && v.at.isAfter(since)).toList(), first(ctx, 100), ctx.queryParam("after"), this::video));
        });
        app.delete("/helix/videos", ctx -> {
            Account a = user(ctx, "channel:manage:videos");
            List<String> videoIds = ctx.queryParams("id");
            if (videoIds.isEmpty() || videoIds.size() > 5) {
                throw new Fail(400, "1 to 5 ids are required");
            }
            List<Video> own = videos.stream().filter(v -> videoIds.contains(v.id) && v.owner == a && v.end != null).toList();
            boolean all = own.size() == videoIds.size();
            if (all) {
                videos.removeAll(own);
            }
            json(ctx, Json.object().add("data", arr(all ? videoIds : List.<String>of(), Json::value)));
        });
        app.post("/helix/clips", ctx -> {
            Account creator = user(ctx, "clips:edit"), a = existing(ctx.queryParam("broadcaster_id"));
            if (a.liveSince == null) {
                throw new Fail(404, "The broadcaster must be broadcasting live");
            }
            String id = secret();
            Video v = recording(a);
            // The clip can be listed at once through GET /helix/clips, with a fixed 30 second
            // length. On Twitch a new clip appears there only after processing.
            clips.add(0, Json.object().add("id", id).add("url", "https://clips.twitch.tv/" + id)
                    .add("embed_url", "https://clips.twitch.tv/embed?clip=" + id).add("broadcaster_id", a.id)
                    .add("broadcaster_name", a.display).add("creator_id", creator.id).add("creator_name", creator.display)
                    .add("video_id", v.id).add("game_id", a.gameId).add("language", a.language).add("title", a.title)
                    .add("view_count", 0).add("created_at", now().toString())
                    .add("thumbnail_url", "https://clips-media-assets2.twitch.tv/" + id + "-preview-480x272.jpg")
                    .add("duration", 30.0).add("vod_offset", (int) Duration.between(v.at, Instant.now()).getSeconds())
                    .add("is_featured", false));
            ctx.status(202);
            json(ctx, Json.object().add("data", new JsonArray().add(Json.object().add("id", id)
                    .add("edit_url", "https://clips.twitch.tv/" + id + "/edit"))));
        });
        app.get("/helix/clips", ctx -> {
            grant(ctx);
            List<String> clipIds = ctx.queryParams("id");
            String broadcasterId = ctx.queryParam("broadcaster_id"), gameId = ctx.queryParam("game_id");
            String startedAt = ctx.queryParam("started_at"), endedAt = ctx.queryParam("ended_at");
            if ((clipIds.isEmpty() ? 0 : 1) + (broadcasterId == null ? 0 : 1) + (gameId == null ? 0 : 1) != 1) {
                throw new Fail(400, "One of broadcaster_id, game_id or id is required");
            }
            Instant from = startedAt == null ? Instant.EPOCH : OffsetDateTime.parse(startedAt).toInstant();
            Instant to = endedAt != null ? OffsetDateTime.parse(endedAt).toInstant() : startedAt == null ? Instant.MAX : from.plus(7, ChronoUnit.DAYS);
            json(ctx, page(clips.stream().filter(c -> (clipIds.isEmpty() || clipIds.contains(c.getString("id", "")))
                    && (broadcasterId == null || broadcasterId.equals(c.getString("broadcaster_id", "")))
                    && (gameId == null || gameId.equals(c.getString("game_id", "")))
                    && !Instant.parse(c.getString("created_at", "")).isBefore(from) && Instant.parse(c.getString("created_at", "")).isBefore(to))
                    .toList(), first(ctx, 100), ctx.queryParam("after"), c -> c));
        });
        app.get("/helix/games/top", ctx -> {
            grant(ctx);
            // Games are ranked by the chatters of live channels playing them, where Twitch uses
            // viewers. Games with no live channel keep their seeded order, since the sort is
            // stable.
            json(ctx, page(games.stream().sorted(Comparator.comparingInt(g -> -accounts.values().stream()
                            .filter(a -> a.liveSince != null && a.gameId.equals(g.id())).mapToInt(a -> a.chatters.size()).sum())).toList(),
                    first(ctx, 100), ctx.queryParam("after"), this::game));
        });
        app.get("/helix/search/channels", ctx -> {
            grant(ctx);
            String query = required(ctx, "query").toLowerCase();
            boolean liveOnly = "true".equals(ctx.queryParam("live_only"));
            // Only the login is matched, as a lowercase substring. Results come live channels
            // first, then by login, with no relevance ranking, and tag_ids is always empty.
            json(ctx, page(accounts.values().stream().filter(a -> a.login.contains(query) && (!liveOnly || a.liveSince != null))
                    .sorted(Comparator.comparing((Account a) -> a.liveSince == null).thenComparing(a -> a.login)).toList(),
                    first(ctx, 100), ctx.queryParam("after"), a -> Json.object().add("broadcaster_language", a.language)
                            .add("broadcaster_login", a.login).add("display_name", a.display).add("game_id", a.gameId)
                            .add("game_name", gameName(a.gameId)).add("id", a.id).add("is_live", a.liveSince != null)
                            .add("tag_ids", new JsonArray()).add("tags", tagNames(a)).add("thumbnail_url", "").add("title", a.title)
                            .add("started_at", a.liveSince == null ? "" : a.liveSince.toString())));
        });
        app.get("/helix/chat/emotes", ctx -> {
            grant(ctx);
            emotes(ctx, channelEmotes(existing(ctx.queryParam("broadcaster_id"))));
        });
        app.get("/helix/chat/emotes/global", ctx -> {
            grant(ctx);
            emotes(ctx, emotes);
        });
        app.get("/helix/chat/emotes/set", ctx -> {
            grant(ctx);
            List<String> sets = ctx.queryParams("emote_set_id");
            if (sets.isEmpty() || sets.size() > 25) {
                throw new Fail(400, "1 to 25 emote_set_id are required");
            }
            List<Emote> all = new ArrayList<>(emotes);
            accounts.values().forEach(a -> all.addAll(channelEmotes(a)));
            emotes(ctx, all.stream().filter(e -> sets.contains(e.set())).toList());
        });
        app.get("/helix/chat/badges", ctx -> {
            grant(ctx);
            Account a = existing(ctx.queryParam("broadcaster_id"));
            json(ctx, Json.object().add("data", new JsonArray().add(badges(a.id, "subscriber", List.of("0", "3", "6", "12", "24")))));
        });
        app.get("/helix/chat/badges/global", ctx -> {
            grant(ctx);
            JsonArray data = new JsonArray().add(badges("", "bits", Arrays.stream(BADGE_TIERS).mapToObj(String::valueOf).toList()));
            List.of("broadcaster", "moderator", "vip", "premium").forEach(set -> data.add(badges("", set, List.of("1"))));
            json(ctx, Json.object().add("data", data.add(badges("", "subscriber", List.of("0")))));
        });
    }

    /** The video a live channel is recording. */
    private Video recording(Account a) {
        return videos.stream().filter(v -> v.owner == a && v.streamId.equals(a.streamId)).findFirst().orElseThrow();
    }

    private JsonObject video(Video v) {
        Instant end = v.end != null ? v.end : Instant.now();
        return Json.object().add("id", v.id).add("stream_id", v.streamId).merge(person(v.owner)).add("title", v.title)
                .add("description", "").add("created_at", v.at.toString()).add("published_at", v.at.toString())
                .add("url", "https://www.twitch.tv/videos/" + v.id)
                .add("thumbnail_url", "https://static-cdn.jtvnw.net/cf_vods/" + v.id + "/thumb/thumb0-%{width}x%{height}.jpg")
                .add("viewable", "public").add("view_count", 0).add("language", v.language).add("type", "archive")
                .add("duration", duration(Duration.between(v.at, end).getSeconds())).add("muted_segments", Json.NULL);
    }

    /** Seconds as Twitch writes a video's length or offset: 1h2m3s. */
    private static String duration(long s) {
        return (s >= 3600 ? s / 3600 + "h" : "") + (s >= 60 ? s % 3600 / 60 + "m" : "") + s % 60 + "s";
    }

    /** A channel's subscriber emotes: one a tier, each tier its own set. */
    private static List<Emote> channelEmotes(Account a) {
        return List.of("1000", "2000", "3000").stream().map(t -> new Emote("emotesv2_" + a.id + "_" + t,
                a.login.replaceAll("[^a-z0-9]", "") + "Tier" + t.charAt(0), a.id + t, a.id, t, "subscriptions")).toList();
    }

    private void emotes(Context ctx, List<Emote> list) {
        json(ctx, Json.object().add("data", arr(list, e -> {
            String url = base + "/emoticons/v2/" + e.id() + "/static/light/";
            return Json.object().add("id", e.id()).add("name", e.name()).add("images", Json.object().add("url_1x", url + "1.0")
                            .add("url_2x", url + "2.0").add("url_4x", url + "3.0")).add("tier", e.tier()).add("emote_type", e.type())
                    .add("emote_set_id", e.set()).add("owner_id", e.owner()).add("format", new JsonArray().add("static"))
                    .add("scale", new JsonArray().add("1.0").add("2.0").add("3.0")).add("theme_mode", new JsonArray().add("light").add("dark"));
        })).add("template", base + "/emoticons/v2/{{id}}/{{format}}/{{theme_mode}}/{{scale}}"));
    }

    /** A badge set, its images on the stand-in's blank badge path. */
    private JsonObject badges(String owner, String set, List<String> versions) {
        return Json.object().add("set_id", set).add("versions", arr(versions, v -> {
            String url = base + "/badges/v1/" + UUID.nameUUIDFromBytes((owner + set + v).getBytes(StandardCharsets.UTF_8)) + "/";
            return Json.object().add("id", v).add("image_url_1x", url + 1).add("image_url_2x", url + 2).add("image_url_4x", url + 3)
                    .add("title", set + " " + v).add("description", set + " " + v).add("click_action", Json.NULL).add("click_url", Json.NULL);
        }));
    }

    private JsonObject cheermote(String prefix) {
        return Json.object().add("prefix", prefix).add("tiers", arr(new TreeSet<>(CHEER_TIERS.keySet()), bits -> {
            JsonObject images = new JsonObject();
            for (String theme : List.of("dark", "light")) {
                JsonObject kinds = new JsonObject();
                for (String kind : List.of("animated", "static")) {
                    JsonObject scales = new JsonObject();
                    List.of("1", "1.5", "2", "3", "4").forEach(s -> scales.add(s,
                            base + "/emoticons/cheer/" + prefix + "/" + theme + "/" + kind + "/" + bits + "/" + s));
                    kinds.add(kind, scales);
                }
                images.add(theme, kinds);
            }
            return Json.object().add("min_bits", bits).add("id", String.valueOf(bits)).add("color", CHEER_TIERS.get(bits))
                    .add("images", images).add("can_cheer", true).add("show_in_bits_card", true);
        })).add("type", "global_first_party").add("order", CHEERMOTES.indexOf(prefix) + 1)
                .add("last_updated", started.toString()).add("is_charitable", false);
    }

    private void apps(Javalin app) {
        app.post("/helix/eventsub/subscriptions", ctx -> {
            String client = client(ctx);
            JsonObject body = body(ctx);
            JsonValue condition = body.get("condition"), transport = body.get("transport");
            String type = Objects.requireNonNullElse(text(body, "type"), ""), version = text(body, "version");
            // Any dotted lowercase type and any version are accepted. Twitch refuses a type or
            // version it does not offer, and checks the condition fields each type needs.
            if (!type.matches("[a-z_]+(\\.[a-z_]+)+") || version == null || condition == null || !condition.isObject()
                    || transport == null || !transport.isObject()) {
                throw new Fail(400, "type, version, condition and transport are required");
            }
            String method = text(transport.asObject(), "method"), callback = Objects.requireNonNullElse(text(transport.asObject(), "callback"), "");
            String secret = Objects.requireNonNullElse(text(transport.asObject(), "secret"), "");
            // Only the webhook transport is accepted here; Twitch also takes websocket
            // subscriptions.
            if (!"webhook".equals(method) || !callback.startsWith("https://") || secret.length() < 10 || secret.length() > 100) {
                throw new Fail(400, "The transport is a webhook with an https callback and a secret of 10 to 100 characters");
            }
            JsonObject hook = Json.object().add("method", method).add("callback", callback);
            if (eventSubs.stream().anyMatch(s -> s.owner().equals(client) && s.json().get("type").asString().equals(type)
                    && s.json().get("condition").equals(condition) && s.json().get("transport").equals(hook))) {
                throw new Fail(409, "A subscription already exists for the specified event type and condition combination");
            }
            Account user = byId(Objects.requireNonNullElse(text(condition.asObject(), "broadcaster_user_id"), text(condition.asObject(), "user_id")));
            boolean authorized = user != null && tokens.values().stream().anyMatch(g -> user.login.equals(g.login()) && client.equals(g.client()));
            // the stand-in sends no challenge to the callback, so the subscription stays pending
            JsonObject sub = Json.object().add("id", UUID.randomUUID().toString()).add("status", "webhook_callback_verification_pending")
                    .add("type", type).add("version", version).add("condition", condition).add("created_at", now().toString())
                    .add("transport", hook).add("cost", authorized ? 0 : 1);
            eventSubs.add(new Owned(client, sub));
            ctx.status(202);
            json(ctx, eventSubPage(client, List.of(sub)));
        });
        app.get("/helix/eventsub/subscriptions", ctx -> {
            String client = client(ctx), status = ctx.queryParam("status"), type = ctx.queryParam("type"), userId = ctx.queryParam("user_id");
            List<JsonObject> found = eventSubs.stream().filter(s -> s.owner().equals(client)).map(Owned::json)
                    .filter(s -> (status == null || status.equals(s.getString("status", ""))) && (type == null || type.equals(s.getString("type", "")))
                            && (userId == null || s.get("condition").asObject().names().stream()
                            .anyMatch(n -> userId.equals(text(s.get("condition").asObject(), n))))).toList();
            JsonObject page = page(found, 100, ctx.queryParam("after"), s -> s);
            json(ctx, eventSubPage(client, found).add("pagination", page.get("pagination")).set("data", page.get("data")));
        });
        app.delete("/helix/eventsub/subscriptions", ctx -> {
            String client = client(ctx), id = required(ctx, "id");
            if (!eventSubs.removeIf(s -> s.owner().equals(client) && s.json().getString("id", "").equals(id))) {
                throw new Fail(404, "The subscription was not found");
            }
            ctx.status(204);
        });
        app.get("/helix/webhooks/subscriptions", ctx -> {
            client(ctx);
            first(ctx, 100);
            // the hub that made these subscriptions is gone from Twitch, and nothing here makes one
            json(ctx, page(new JsonArray()).add("total", 0));
        });
        app.get("/helix/users/extensions/list", ctx -> {
            user(ctx, "user:read:broadcast|user:edit:broadcast");
            json(ctx, Json.object().add("data", arr(extensions, e -> Json.object().add("id", e.id()).add("version", e.version())
                    .add("name", e.name()).add("can_activate", true).add("type", arr(e.types(), Json::value)))));
        });
        app.get("/helix/extensions/transactions", ctx -> {
            client(ctx);
            String extension = required(ctx, "extension_id");
            List<String> transactionIds = ctx.queryParams("id");
            json(ctx, page(transactions.stream().filter(t -> t.owner().equals(extension)).map(Owned::json)
                    .filter(t -> transactionIds.isEmpty() || transactionIds.contains(t.getString("id", ""))).toList(),
                    first(ctx, 100), ctx.queryParam("after"), t -> t));
        });
        app.get("/helix/analytics/extensions", ctx -> report(ctx, "analytics:read:extensions", "extension_id",
                extensions.stream().map(Extension::id).toList()));
        app.get("/helix/analytics/games", ctx -> report(ctx, "analytics:read:games", "game_id", games.stream().map(Game::id).toList()));
    }

    private JsonObject eventSubPage(String client, List<JsonObject> data) {
        List<JsonObject> all = eventSubs.stream().filter(s -> s.owner().equals(client)).map(Owned::json).toList();
        return Json.object().add("data", arr(data, s -> s)).add("total", all.size())
                .add("total_cost", all.stream().mapToInt(s -> s.getInt("cost", 0)).sum()).add("max_total_cost", 10000);
    }

    /** The analytics reports (one a game or extension the stand-in knows) for the window asked for, else the last year. */
    private void report(Context ctx, String scope, String key, List<String> known) {
        user(ctx, scope);
        String id = ctx.queryParam(key), start = ctx.queryParam("started_at"), end = ctx.queryParam("ended_at");
        if ((start == null) != (end == null) || !"overview_v2".equals(Objects.requireNonNullElse(ctx.queryParam("type"), "overview_v2"))) {
            throw new Fail(400, "started_at and ended_at go together; type is overview_v2");
        }
        Instant to = end == null ? now().truncatedTo(ChronoUnit.DAYS) : OffsetDateTime.parse(end).toInstant();
        Instant from = start == null ? to.minus(365, ChronoUnit.DAYS) : OffsetDateTime.parse(start).toInstant();
        json(ctx, page(known.stream().filter(k -> id == null || id.equals(k)).toList(), first(ctx, 100), ctx.queryParam("after"),
                k -> Json.object().add(key, k).add("URL", "https://twitch-piper-reports.s3-us-west-2.amazonaws.com/"
                                + key.replace("_id", "s") + "/" + k + "/overview_v2-" + from + ".csv").add("type", "overview_v2")
                        .add("date_range", Json.object().add("started_at", from.toString()).add("ended_at", to.toString()))));
    }

    private void streams(Context ctx, List<Account> channels) {
        json(ctx, page(arr(channels.stream().filter(a -> a.liveSince != null)
                .sorted(Comparator.comparingInt(a -> -a.chatters.size())).limit(first(ctx, 100)).toList(), this::stream)));
    }

    private JsonObject user(Account a) {
        return Json.object().add("id", a.id).add("login", a.login).add("display_name", a.display).add("type", "")
                .add("broadcaster_type", "").add("description", "").add("profile_image_url", "").add("offline_image_url", "")
                .add("view_count", 0);
    }

    private JsonObject person(Account a) {
        return Json.object().add("user_id", a.id).add("user_login", a.login).add("user_name", a.display);
    }

    private static JsonObject broadcaster(Account a) {
        return Json.object().add("broadcaster_id", a.id).add("broadcaster_login", a.login).add("broadcaster_name", a.display);
    }

    private JsonObject banned(Ban b) {
        return person(b.user()).add("expires_at", b.expires() == null ? "" : b.expires().toString()).add("created_at", b.at().toString())
                .add("reason", b.reason()).add("moderator_id", b.moderator().id).add("moderator_login", b.moderator().login)
                .add("moderator_name", b.moderator().display);
    }

    /** An event as Helix lists the hype train's and the moderation ones. */
    private static JsonObject event(String type, JsonObject data) {
        return Json.object().add("id", UUID.randomUUID().toString()).add("event_type", type)
                .add("event_timestamp", now().toString()).add("version", "1.0").add("event_data", data);
    }

    private JsonArray tagNames(Account a) {
        return arr(tags.stream().filter(t -> a.language.equals(t.language())).toList(), t -> Json.value(t.name()));
    }

    private JsonObject channel(Account a) {
        return Json.object().add("broadcaster_id", a.id).add("broadcaster_login", a.login).add("broadcaster_name", a.display)
                .add("broadcaster_language", a.language).add("game_id", a.gameId).add("game_name", gameName(a.gameId))
                .add("title", a.title).add("delay", a.delay);
    }

    private JsonObject stream(Account a) {
        return Json.object().add("id", a.streamId).add("user_id", a.id).add("user_login", a.login).add("user_name", a.display)
                .add("game_id", a.gameId).add("game_name", gameName(a.gameId)).add("type", "live").add("title", a.title)
                .add("tags", tagNames(a))
                .add("viewer_count", a.chatters.size()).add("started_at", a.liveSince.toString()).add("language", a.language)
                .add("thumbnail_url", "https://static-cdn.jtvnw.net/previews-ttv/live_user_" + a.login + "-{width}x{height}.jpg")
                .add("is_mature", false);
    }

    private JsonObject game(Game g) {
        return Json.object().add("id", g.id()).add("name", g.name())
                .add("box_art_url", "https://static-cdn.jtvnw.net/ttv-boxart/" + g.id() + "-{width}x{height}.jpg");
    }

    private JsonObject follow(Follow f) {
        return Json.object().add("from_id", f.from().id).add("from_login", f.from().login).add("from_name", f.from().display)
                .add("to_id", f.to().id).add("to_login", f.to().login).add("to_name", f.to().display)
                .add("followed_at", f.at().toString());
    }

    private JsonObject tag(Tag t) {
        return Json.object().add("tag_id", t.id()).add("is_auto", t.language() != null)
                .add("localization_names", Json.object().add("en-us", t.name()))
                .add("localization_descriptions", Json.object().add("en-us", t.language() != null
                        ? "Streams in " + t.name() : "Streams tagged " + t.name()));
    }

    private static JsonObject schedule(Account a, List<JsonObject> segments) {
        return Json.object().add("segments", arr(segments, s -> s)).add("broadcaster_id", a.id)
                .add("broadcaster_name", a.display).add("broadcaster_login", a.login).add("vacation", a.vacation);
    }

    // ---- chat and PubSub -------------------------------------------------------------------

    private void sockets(Javalin app) {
        app.ws("/irc", ws -> {
            ws.onConnect(ctx -> chats.put(ctx.sessionId(), new Socket(ctx)));
            ws.onMessage(ctx -> chatLine(chats.get(ctx.sessionId()), ctx.message()));
            ws.onClose(ctx -> {
                Socket s = chats.remove(ctx.sessionId());
                s.joined.forEach(channel -> leave(accounts.get(channel), s.nick));
            });
        });
        app.ws("/pubsub", ws -> {
            ws.onConnect(ctx -> pubsubs.put(ctx.sessionId(), new Socket(ctx)));
            ws.onMessage(ctx -> pubsubFrame(pubsubs.get(ctx.sessionId()), ctx.message()));
            ws.onClose(ctx -> pubsubs.remove(ctx.sessionId()));
        });
    }

    /** One IRC line from a chat socket (one line a frame, as Twitch's WebSocket chat takes them). */
    private void chatLine(Socket s, String line) {
        System.out.println("irc " + Objects.requireNonNullElse(s.nick, "-") + ": " + (line.startsWith("PASS ") ? "PASS oauth:***" : line));
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0].toUpperCase()) {
            case "PASS" -> s.grant = tokens.get(rest.replaceFirst("^oauth:", ""));
            case "NICK" -> {
                // The nick must equal the token's login. Twitch's anonymous justinfan logins,
                // which need no token, are therefore refused here.
                if (s.grant == null || !rest.equalsIgnoreCase(s.grant.login()) || !s.grant.scopes().contains("chat:read")) {
                    s.send(":tmi.twitch.tv NOTICE * :Login authentication failed");
                } else {
                    s.nick = s.grant.login();
                    // Only the 001 line is sent. Twitch follows it with 002 to 004 and the 375,
                    // 372 and 376 lines, and with GLOBALUSERSTATE when the commands capability was
                    // asked for.
                    s.send(":tmi.twitch.tv 001 " + s.nick + " :Welcome, GLHF!");
                }
            }
            case "CAP" -> {
                s.tags |= rest.contains("twitch.tv/tags");
                // Every requested capability is acknowledged, including ones Twitch would answer
                // with NAK. Only twitch.tv/tags changes what this socket receives. Membership and
                // commands lines are never sent.
                s.send(":tmi.twitch.tv CAP * ACK " + rest.replaceFirst("^REQ ", ""));
            }
            case "PING" -> s.send("PONG :tmi.twitch.tv");
            case "JOIN" -> {
                for (String name : s.nick == null ? new String[0] : rest.split(",")) {
                    Account a = accounts.get(name.replaceFirst("^#", "").toLowerCase());
                    if (a != null && s.joined.add(a.login)) {
                        a.chatters.add(s.nick);
                        // Only the JOIN echo is sent. Twitch also sends the 353 and 366 names
                        // lines, and ROOMSTATE and USERSTATE under the commands capability. A
                        // channel with no account is skipped without a reply.
                        s.send(":" + s.nick + "!" + s.nick + "@" + s.nick + ".tmi.twitch.tv JOIN #" + a.login);
                    }
                }
            }
            case "PART" -> {
                Account a = accounts.get(rest.replaceFirst("^#", "").toLowerCase());
                // No PART line is echoed to the socket here, unlike the JOIN; Twitch echoes both.
                // A PART for a channel that was not joined is ignored.
                if (a != null && s.joined.remove(a.login)) {
                    leave(a, s.nick);
                }
            }
            case "PRIVMSG" -> {
                String[] target = rest.split(" :", 2);
                Account a = accounts.get(target[0].replaceFirst("^#", "").toLowerCase());
                if (s.nick == null || a == null || !s.joined.contains(a.login) || target.length < 2) {
                    return;
                }
                if (!s.grant.scopes().contains("chat:edit")) {
                    s.send(":tmi.twitch.tv NOTICE #" + a.login + " :You need chat:edit to send messages");
                } else if (!target[1].startsWith("/") && !target[1].startsWith(".")) { // commands are not chat lines
                    // The sender gets nothing back. Twitch answers the sender with a USERSTATE
                    // line when the commands capability is on. Badges come only from being the
                    // broadcaster or in the channel's mods, so a subscriber sending from a socket
                    // has no subscriber badge.
                    String badges = a.login.equals(s.nick) ? "broadcaster/1" : a.mods.contains(s.nick) ? "moderator/1" : "";
                    say(a, accounts.get(s.nick), badges, "", "", "", target[1], s);
                }
            }
            default -> { } // PONG, and what Twitch would ignore
        }
    }

    private void leave(Account channel, String nick) {
        if (chats.values().stream().noneMatch(s -> nick.equals(s.nick) && s.joined.contains(channel.login))) {
            channel.chatters.remove(nick);
        }
    }

    /**
     * Sends a chat line to every chat socket in the channel but the sender's, with Twitch's tags
     * (in Twitch's order) to those that asked for them; returns how many got it.
     */
    private int say(Account channel, Account from, String badges, String color, String emotes, String extraTags,
                    String text, Socket sender) {
        String line = ":" + from.login + "!" + from.login + "@" + from.login + ".tmi.twitch.tv PRIVMSG #" + channel.login + " :" + text;
        boolean mod = badges.contains("moderator/"), sub = badges.contains("subscriber/");
        String tagged = "@badge-info=" + (sub ? badges.replaceAll(".*(subscriber/\\d+).*", "$1") : "") + ";badges=" + badges
                + extraTags + ";color=" + color + ";display-name=" + from.display + ";emotes=" + emotes + ";first-msg=0;flags=;id="
                + UUID.randomUUID() + ";mod=" + (mod ? 1 : 0) + ";room-id=" + channel.id + ";subscriber=" + (sub ? 1 : 0)
                + ";tmi-sent-ts=" + System.currentTimeMillis() + ";turbo=0;user-id=" + from.id + ";user-type=" + (mod ? "mod" : "")
                + " " + line;
        int count = 0;
        for (Socket s : chats.values()) {
            if (s != sender && s.nick != null && s.joined.contains(channel.login)) {
                s.send(s.tags ? tagged : line);
                count++;
            }
        }
        return count;
    }

    /** One PubSub frame: LISTEN (each topic needs its scope and the token's own user id) or PING. */
    private void pubsubFrame(Socket s, String frame) {
        System.out.println("pubsub: " + frame.replaceAll("\"auth_token\":\"[^\"]*\"", "\"auth_token\":\"***\""));
        JsonObject in;
        try {
            in = Json.parse(frame).asObject();
        } catch (ParseException | UnsupportedOperationException e) {
            s.send("{\"type\":\"RESPONSE\",\"error\":\"ERR_BADMESSAGE\",\"nonce\":\"\"}");
            return;
        }
        String type = in.getString("type", ""), error = "";
        if (type.equals("PING")) {
            s.send("{\"type\":\"PONG\"}");
            return;
        }
        JsonObject data = in.get("data") != null && in.get("data").isObject() ? in.get("data").asObject() : new JsonObject();
        List<String> topics = data.get("topics") != null && data.get("topics").isArray()
                ? data.get("topics").asArray().values().stream().map(v -> v.isString() ? v.asString() : "").toList() : List.of();
        Grant grant = tokens.get(data.getString("auth_token", ""));
        for (String topic : topics) {
            String scope = TOPIC_SCOPES.get(topic.split("\\.")[0]);
            if (scope == null || topic.split("\\.").length < 2) {
                error = "ERR_BADTOPIC";
            } else if (grant == null || grant.login() == null || !grant.scopes().contains(scope)
                    || !topic.split("\\.")[1].equals(accounts.get(grant.login()).id)) {
                error = "ERR_BADAUTH";
            }
        }
        // UNLISTEN is not handled: it gets ERR_BADMESSAGE and the topics stay joined until the
        // socket closes. Twitch removes them. If any topic in a LISTEN fails, none of its topics
        // is added, and the last failing topic's error is the one sent.
        if (!type.equals("LISTEN") || topics.isEmpty()) {
            error = "ERR_BADMESSAGE";
        }
        if (error.isEmpty()) {
            s.joined.addAll(topics);
        }
        s.send(Json.object().add("type", "RESPONSE").add("error", error).add("nonce", in.getString("nonce", "")).toString());
    }

    /** Sends a MESSAGE on every listened-to topic that matches; returns how many got it. */
    private int publish(Predicate<String> topics, JsonValue message) {
        int count = 0;
        for (Socket s : pubsubs.values()) {
            for (String topic : s.joined) {
                if (topics.test(topic)) {
                    s.send(Json.object().add("type", "MESSAGE")
                            .add("data", Json.object().add("topic", topic).add("message", message)).toString());
                    count++;
                }
            }
        }
        return count;
    }

    // ---- a channel's events -----------------------------------------------------------------

    private void events(Javalin app) {
        app.post("/stand-in/live", ctx -> ctx.result(live(account(arg(ctx, "channel")), true)));
        app.post("/stand-in/offline", ctx -> ctx.result(live(account(arg(ctx, "channel")), false)));
        app.post("/stand-in/chat", ctx -> {
            Account channel = account(arg(ctx, "channel")), from = viewer(channel, ctx);
            String badges = arg(ctx, "badges");
            if (badges.contains("moderator/")) {
                channel.mods.add(from.login);
            }
            ctx.result(sent(say(channel, from, badges, arg(ctx, "color"), arg(ctx, "emotes"), "", required(ctx, "text"), null), "chat line(s)"));
        });
        app.post("/stand-in/cheer", ctx -> {
            Account channel = account(arg(ctx, "channel"));
            boolean anonymous = arg(ctx, "user").isEmpty();
            Account from = anonymous ? null : viewer(channel, ctx);
            int bits = Integer.parseInt(required(ctx, "bits"));
            if (bits < 1) {
                throw new Fail(400, "bits must be 1 or more");
            }
            String text = arg(ctx, "text").isBlank() ? "Cheer" + bits : arg(ctx, "text"), time = now().toString();
            if (!arg(ctx, "extension").isEmpty()) {
                Extension extension = extensions.stream().filter(e -> e.id().equals(arg(ctx, "extension"))
                        || e.name().equalsIgnoreCase(arg(ctx, "extension"))).findFirst().orElseThrow(() -> new Fail(400, "No such extension"));
                transactions.add(new Owned(extension.id(), broadcaster(channel).add("id", UUID.randomUUID().toString())
                        .add("timestamp", time).merge(person(Objects.requireNonNull(from, "user is required")))
                        .add("product_type", "BITS_IN_EXTENSION").add("product_data", Json.object()
                                .add("domain", "twitch.ext." + extension.id()).add("sku", "bits" + bits)
                                .add("cost", Json.object().add("amount", bits).add("type", "bits")).add("inDevelopment", false)
                                .add("displayName", text).add("expiration", "").add("broadcast", false))));
                ctx.result(from.login + " spent " + bits + " bits in " + extension.name() + "\n");
                return;
            }
            int total = anonymous ? bits : channel.bits.merge(from.login, bits, Integer::sum);
            if (!anonymous) {
                hype(channel, from, "BITS", bits);
            }
            int tier = tier(total), previous = tier(total - bits);
            JsonValue userName = anonymous ? Json.NULL : Json.value(from.login), userId = anonymous ? Json.NULL : Json.value(from.id);
            JsonObject v2 = Json.object().add("user_name", userName).add("channel_name", channel.login).add("user_id", userId)
                    .add("channel_id", channel.id).add("time", time).add("chat_message", text).add("bits_used", bits)
                    .add("total_bits_used", total).add("is_anonymous", anonymous).add("context", "cheer")
                    .add("badge_entitlement", anonymous || tier == previous ? Json.NULL
                            : Json.object().add("new_version", tier).add("previous_version", previous));
            String id = UUID.randomUUID().toString();
            int count = publish(("channel-bits-events-v2." + channel.id)::equals, Json.value(Json.object().add("data", v2)
                    .add("version", "1.0").add("message_type", "bits_event").add("message_id", id).toString()));
            count += publish(("channel-bits-events-v1." + channel.id)::equals, Json.value(Json.object().add("bits_used", bits)
                    .add("channel_id", channel.id).add("channel_name", channel.login).add("chat_message", text)
                    .add("context", "cheer").add("anonymous", String.valueOf(anonymous)).add("message_id", id)
                    .add("message_type", "bits_event").add("time", time).add("total_bits_used", total).add("user_id", userId)
                    .add("user_name", userName).add("version", "1.0").toString()));
            if (!anonymous && tier != previous) {
                count += publish(("channel-bits-badge-unlocks." + channel.id)::equals, Json.value(Json.object()
                        .add("user_id", from.id).add("user_name", from.login).add("channel_id", channel.id)
                        .add("channel_name", channel.login).add("badge_tier", String.valueOf(tier)).add("chat_message", text)
                        .add("time", time).toString()));
            }
            if (!anonymous) {
                say(channel, from, arg(ctx, "badges"), arg(ctx, "color"), "", ";bits=" + bits, text, null);
            }
            ctx.result(sent(count, "PubSub message(s)"));
        });
        app.post("/stand-in/redeem", ctx -> {
            Account channel = account(arg(ctx, "channel")), from = viewer(channel, ctx);
            String title = required(ctx, "reward"), input = arg(ctx, "input");
            Reward reward = channel.rewards.stream().filter(r -> r.title().equalsIgnoreCase(title)).findFirst().orElseGet(() -> {
                Reward made = new Reward(UUID.randomUUID().toString(), null, title, "", 100, !input.isEmpty(), true, false, "#9147FF");
                channel.rewards.add(made);
                return made;
            });
            if (reward.input() == input.isEmpty() || !reward.enabled() || reward.paused()) {
                throw new Fail(400, !reward.enabled() || reward.paused() ? "This reward is disabled or paused"
                        : reward.input() ? "This reward asks for input" : "This reward takes no input");
            }
            String id = UUID.randomUUID().toString();
            channel.redemptions.add(broadcaster(channel).add("id", id).merge(person(from)).add("user_input", input)
                    .add("status", "UNFULFILLED").add("redeemed_at", now().toString()).add("reward", Json.object().add("id", reward.id())
                            .add("title", reward.title()).add("prompt", reward.prompt()).add("cost", reward.cost())));
            JsonObject redemption = Json.object().add("id", id)
                    .add("user", Json.object().add("id", from.id).add("login", from.login).add("display_name", from.display))
                    .add("channel_id", channel.id).add("redeemed_at", now().toString()).add("reward", reward(channel, reward, false));
            if (reward.input()) {
                redemption.add("user_input", input);
            }
            JsonObject message = Json.object().add("type", "reward-redeemed").add("data", Json.object()
                    .add("timestamp", now().toString()).add("redemption", redemption.add("status", "UNFULFILLED")));
            ctx.result(sent(publish(("channel-points-channel-v1." + channel.id)::equals, Json.value(message.toString())), "PubSub message(s)"));
        });
        app.post("/stand-in/subscribe", ctx -> {
            Account channel = account(arg(ctx, "channel")), from = viewer(channel, ctx);
            String plan = arg(ctx, "tier").isEmpty() ? "1000" : arg(ctx, "tier");
            if (!List.of("Prime", "1000", "2000", "3000").contains(plan)) {
                throw new Fail(400, "tier is Prime, 1000, 2000 or 3000");
            }
            int months = channel.months.merge(from.login, 1, Integer::sum);
            channel.plans.put(from.login, plan);
            hype(channel, from, "SUBS", plan.equals("3000") ? 2500 : plan.equals("2000") ? 1000 : 500);
            JsonObject message = Json.object().add("user_name", from.login).add("display_name", from.display)
                    .add("channel_name", channel.login).add("user_id", from.id).add("channel_id", channel.id)
                    .add("time", now().toString()).add("sub_plan", plan).add("sub_plan_name", "Channel Subscription (" + channel.login + ")")
                    .add("cumulative-months", months).add("streak-months", months).add("context", months == 1 ? "sub" : "resub")
                    .add("is_gift", false).add("sub_message", Json.object().add("message", arg(ctx, "text")).add("emotes", new JsonArray()));
            // sent as an object, not as text: that is how ChannelSubscriptionEvent reads it
            ctx.result(sent(publish(("channel-subscribe-events-v1." + channel.id)::equals, message), "PubSub message(s)"));
        });
        app.post("/stand-in/whisper", ctx -> {
            Account to = account(arg(ctx, "to")), from = account(arg(ctx, "user"));
            String ids = Long.parseLong(from.id) < Long.parseLong(to.id) ? from.id + "_" + to.id : to.id + "_" + from.id;
            JsonObject data = Json.object().add("message_id", UUID.randomUUID().toString()).add("id", next()).add("thread_id", ids)
                    .add("body", required(ctx, "text")).add("sent_ts", Instant.now().getEpochSecond())
                    .add("from_id", Integer.parseInt(from.id)).add("tags", Json.object().add("login", from.login)
                            .add("display_name", from.display).add("color", arg(ctx, "color")).add("emotes", new JsonArray())
                            .add("badges", new JsonArray()))
                    .add("recipient", Json.object().add("id", to.id).add("username", to.login).add("display_name", to.display)
                            .add("color", "").add("profile_image", ""))
                    .add("nonce", UUID.randomUUID().toString());
            JsonObject message = Json.object().add("type", "whisper_received").add("data", data.toString()).add("data_object", data);
            ctx.result(sent(publish(("whispers." + to.id)::equals, Json.value(message.toString())), "PubSub message(s)"));
        });
        app.post("/stand-in/follow", ctx -> {
            Account channel = account(arg(ctx, "channel")), from = account(arg(ctx, "user"));
            if (from == channel || follows.stream().anyMatch(f -> f.from() == from && f.to() == channel)) {
                throw new Fail(400, from.login + " cannot follow " + channel.login + " (again)");
            }
            follows.add(0, new Follow(from, channel, now()));
            ctx.result(from.login + " follows " + channel.login + "\n");
        });
        app.post("/stand-in/editor", ctx -> {
            Account channel = account(arg(ctx, "channel")), editor = account(arg(ctx, "user"));
            boolean remove = "true".equals(arg(ctx, "remove"));
            if (remove) {
                channel.editors.remove(editor.login);
            } else {
                channel.editors.putIfAbsent(editor.login, now());
            }
            ctx.result(editor.login + (remove ? " is no editor of " : " is an editor of ") + channel.login + "\n");
        });
        app.post("/stand-in/moderate", ctx -> {
            Account channel = account(arg(ctx, "channel")), moderator = account(arg(ctx, "user"));
            String action = required(ctx, "action");
            List<String> args = arg(ctx, "args").isEmpty() ? List.of() : List.of(arg(ctx, "args").split(","));
            Account target = args.isEmpty() ? null : accounts.get(args.get(0).toLowerCase());
            if (moderator != channel && !channel.mods.contains(moderator.login)) {
                throw new Fail(400, moderator.login + " is not a moderator of " + channel.login);
            }
            if (target != null) {
                moderate(channel, moderator, target, action, args);
            }
            JsonObject data = Json.object().add("type", "chat_login_moderation").add("moderation_action", action)
                    .add("args", arr(args, Json::value)).add("created_by", moderator.login).add("created_by_user_id", moderator.id)
                    .add("msg_id", "").add("target_user_id", target == null ? "" : target.id)
                    .add("target_user_login", target == null ? "" : target.login).add("from_automod", false);
            ctx.result(sent(publish(t -> t.startsWith("chat_moderator_actions.") && t.endsWith("." + channel.id),
                    Json.value(Json.object().add("type", "moderation_action").add("data", data).toString())), "PubSub message(s)"));
        });
    }

    /** What a moderator's action does to the channel's moderators and bans, with the events Helix lists. */
    private void moderate(Account channel, Account moderator, Account target, String action, List<String> args) {
        boolean timeout = action.equals("timeout"), mod = action.equals("mod");
        switch (action) {
            case "mod", "unmod" -> {
                if (mod ? channel.mods.add(target.login) : channel.mods.remove(target.login)) {
                    channel.modEvents.add(0, event("moderation.moderator." + (mod ? "add" : "remove"), broadcaster(channel).merge(person(target))));
                }
            }
            case "ban", "timeout" -> {
                Ban ban = new Ban(target, moderator, String.join(",", args.subList(Math.min(args.size(), timeout ? 2 : 1), args.size())),
                        now(), timeout ? now().plusSeconds(args.size() > 1 ? Long.parseLong(args.get(1)) : 600) : null);
                channel.bans.put(target.login, ban);
                channel.banEvents.add(0, event("moderation.user.ban", broadcaster(channel).merge(banned(ban)).remove("created_at")));
            }
            case "unban", "untimeout" -> {
                if (channel.bans.remove(target.login) != null) {
                    channel.banEvents.add(0, event("moderation.user.unban", broadcaster(channel)
                            .merge(banned(new Ban(target, moderator, "", now(), null))).remove("created_at")));
                }
            }
            default -> { }
        }
    }

    /** A cheer or subscription adds to the channel's hype train, starting one when none ran in the last five minutes; each makes an event. */
    private void hype(Account a, Account from, String type, int amount) {
        JsonObject last = a.hypeEvents.isEmpty() ? null : a.hypeEvents.get(0).get("event_data").asObject();
        boolean running = last != null && Instant.parse(last.getString("expires_at", "")).isAfter(Instant.now());
        String train = running ? last.getString("id", "") : UUID.randomUUID().toString();
        JsonObject contribution = Json.object().add("total", amount).add("type", type).add("user", from.id);
        Map<String, Integer> sums = new HashMap<>(); // by type and user
        Stream.concat(a.hypeEvents.stream().map(e -> e.get("event_data").asObject()).filter(d -> d.getString("id", "").equals(train))
                .map(d -> d.get("last_contribution").asObject()), Stream.of(contribution))
                .forEach(c -> sums.merge(c.getString("type", "") + " " + c.getString("user", ""), c.getInt("total", 0), Integer::sum));
        JsonArray top = new JsonArray();
        for (String t : List.of("BITS", "SUBS")) {
            sums.entrySet().stream().filter(e -> e.getKey().startsWith(t + " ")).max(Map.Entry.comparingByValue()).ifPresent(e -> top.add(
                    Json.object().add("total", e.getValue()).add("type", t).add("user", e.getKey().substring(t.length() + 1))));
        }
        // Every level needs the same HYPE_GOAL of further points. For example, 2000 points give
        // level 2 with a goal of 3200.
        int total = sums.values().stream().mapToInt(Integer::intValue).sum(), level = total / HYPE_GOAL + 1;
        Instant expires = now().plus(5, ChronoUnit.MINUTES);
        a.hypeEvents.add(0, event("hypetrain.progression", Json.object().add("broadcaster_id", a.id)
                .add("cooldown_end_time", expires.plus(1, ChronoUnit.HOURS).toString()).add("expires_at", expires.toString())
                .add("goal", level * HYPE_GOAL).add("id", train).add("last_contribution", contribution).add("level", level)
                .add("started_at", running ? last.getString("started_at", "") : now().toString()).add("top_contributions", top)
                .add("total", total)));
    }

    /** A viewer acting in a channel: an account from then on, and one of its chatters. */
    private Account viewer(Account channel, Context ctx) {
        Account viewer = account(arg(ctx, "user"));
        channel.chatters.add(viewer.login);
        return viewer;
    }

    private static int tier(int total) {
        return Arrays.stream(BADGE_TIERS).filter(t -> t <= total).max().orElse(0);
    }

    private static String sent(int count, String what) {
        return "sent " + count + " " + what + "\n";
    }

    /** A custom reward as Helix lists it, or as PubSub's redemption messages carry it. */
    private JsonObject reward(Account a, Reward r, boolean helix) {
        String limit = helix ? "_setting" : "";
        String image = "https://static-cdn.jtvnw.net/custom-reward-images/default-";
        JsonObject reward = Json.object().add("id", r.id()).add("title", r.title()).add("prompt", r.prompt()).add("cost", r.cost())
                .add("is_user_input_required", r.input()).add("image", Json.NULL).add("default_image", Json.object()
                        .add("url_1x", image + "1.png").add("url_2x", image + "2.png").add("url_4x", image + "4.png"))
                .add("background_color", r.color()).add("is_enabled", r.enabled()).add("is_paused", r.paused()).add("is_in_stock", true)
                .add("max_per_stream" + limit, Json.object().add("is_enabled", false).add("max_per_stream", 0))
                .add("max_per_user_per_stream" + limit, Json.object().add("is_enabled", false).add("max_per_user_per_stream", 0))
                .add("global_cooldown" + limit, Json.object().add("is_enabled", false).add("global_cooldown_seconds", 0))
                .add("should_redemptions_skip_request_queue", false).add("cooldown_expires_at", Json.NULL);
        return helix ? reward.merge(broadcaster(a))
                .add("redemptions_redeemed_current_stream", Json.NULL)
                : reward.add("channel_id", a.id).add("is_sub_only", false).add("template_id", Json.NULL)
                .add("updated_for_indicator_at", now().toString());
    }

    /** A blank square PNG, for the badge and emote images. */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private String live(Account a, boolean live) {
        if (live && a.liveSince == null) {
            a.liveSince = now();
            a.streamId = next();
            videos.add(0, new Video(next(), a));
        } else if (!live && a.liveSince != null) {
            recording(a).end = now();
            a.liveSince = null;
        }
        return a.login + (live ? " is live\n" : " is offline\n");
    }

    // ---- state and request helpers ----------------------------------------------------------

    /** The account of this login, made on first use; the login as typed is its display name. */
    private Account account(String login) {
        if (login == null || !login.matches(LOGIN)) {
            throw new Fail(400, "A login of 1 to 25 letters, digits or underscores is required");
        }
        return accounts.computeIfAbsent(login.toLowerCase(), l -> new Account(next(), login));
    }

    private Account byId(String id) {
        return accounts.values().stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    private Account existing(String id) {
        Account a = byId(id);
        if (a == null) {
            throw new Fail(400, "Unknown broadcaster_id");
        }
        return a;
    }

    private Game game(String id) {
        return games.stream().filter(g -> g.id().equals(id)).findFirst().orElse(null);
    }

    private String gameName(String id) {
        Game game = game(id);
        return game == null ? "" : game.name();
    }

    private String next() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static String secret() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 30);
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static long first(Context ctx, int max) {
        int first = Integer.parseInt(Objects.requireNonNullElse(ctx.queryParam("first"), "20"));
        if (first < 1 || first > max) {
            throw new Fail(400, "first must be 1 to " + max);
        }
        return first;
    }

    private static String required(Context ctx, String key) {
        if (arg(ctx, key).isBlank()) {
            throw new Fail(400, key + " is required");
        }
        return arg(ctx, key);
    }

    /** A parameter from the query string or a form body. */
    private static String arg(Context ctx, String key) {
        return Objects.requireNonNullElse(ctx.queryParam(key), Objects.requireNonNullElse(ctx.formParam(key), ""));
    }

    /** A parameter from the query string or, as jtwitch sends some, the JSON body. */
    private static String arg(Context ctx, JsonObject body, String key) {
        return ctx.queryParam(key) != null ? ctx.queryParam(key) : text(body, key);
    }

    private static JsonObject body(Context ctx) {
        return ctx.body().isBlank() ? new JsonObject() : Json.parse(ctx.body()).asObject();
    }

    /** A member as text, whether it was sent as a string or a number. */
    private static String text(JsonObject o, String key) {
        JsonValue v = o.get(key);
        return v == null || v.isNull() ? null : v.isString() ? v.asString() : v.toString();
    }

    private static <T> JsonArray arr(Collection<T> items, Function<T, JsonValue> f) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(f.apply(i)));
        return array;
    }

    private static JsonObject page(JsonArray data) {
        return Json.object().add("data", data).add("pagination", Json.object());
    }

    /** A page as Helix gives one: first items from the cursor on, and a cursor to the rest while more remain. */
    private static <T> JsonObject page(List<T> items, long first, String after, Function<T, JsonValue> f) {
        // The cursor is the index of the next item as plain text, not Twitch's opaque string. For
        // example, 45 items with first 20 give cursor "20", then "40", then none. An after that is
        // not a number raises NumberFormatException, an IllegalArgumentException, so the request
        // gets a 400.
        int from = after == null ? 0 : Math.max(0, Math.min(items.size(), Integer.parseInt(after)));
        int to = (int) Math.min(items.size(), from + first);
        return Json.object().add("data", arr(items.subList(from, to), f))
                .add("pagination", to < items.size() ? Json.object().add("cursor", String.valueOf(to)) : Json.object());
    }

    private static void json(Context ctx, JsonValue v) {
        ctx.contentType("application/json").result(v.toString());
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
