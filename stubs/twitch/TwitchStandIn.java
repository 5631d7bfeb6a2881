/*
 * Twitch stand-in: a small local server that takes Twitch's place so that jtwitch and Hobby can
 * run on a machine without Twitch. It is not Twitch. On one loopback port it answers as Twitch's
 * sign-in service (/oauth2), its Helix API (/helix), chat (IRC over WebSocket, /irc), PubSub
 * (WebSocket, /pubsub), the badge and emote images (blank) and TwitchInsights' bot list, from
 * state kept in memory and lost when it stops: accounts, their tokens and granted scopes, channels,
 * games, custom rewards, follows, the live flag with markers and commercials, streams, stream tags
 * and schedules. Under /stand-in/ a person or a test makes viewers act in a channel (see README).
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
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TwitchStandIn {
    private static final String LOGIN = "[A-Za-z0-9_]{1,25}";
    private static final int USER_LIFE = 14400, APP_LIFE = 5184000, AD_COOLDOWN = 480;
    private static final int[] BADGE_TIERS = {1, 100, 1000, 5000, 10000, 25000, 50000, 75000, 100000};
    /** The scope a PubSub topic needs, by the topic's first part. */
    private static final Map<String, String> TOPIC_SCOPES = Map.of("channel-bits-events-v1", "bits:read",
            "channel-bits-events-v2", "bits:read", "channel-bits-badge-unlocks", "bits:read",
            "channel-points-channel-v1", "channel:read:redemptions", "channel-subscribe-events-v1", "channel:read:subscriptions",
            "chat_moderator_actions", "channel:moderate", "automod-queue", "channel:moderate",
            "user-moderation-notifications", "chat:read", "whispers", "whispers:read");

    /** An account and its channel. */
    static final class Account {
        final String id, login, display;
        String title = "", gameId = "", language = "en", streamId;
        int delay;
        Instant liveSince, adAt;
        JsonValue vacation = Json.NULL;
        final Set<String> chatters = ConcurrentHashMap.newKeySet(), mods = ConcurrentHashMap.newKeySet();
        final List<Reward> rewards = new CopyOnWriteArrayList<>();
        final List<JsonObject> markers = new CopyOnWriteArrayList<>(), segments = new CopyOnWriteArrayList<>();
        /** Bits cheered and months subscribed, by the viewer's login. */
        final Map<String, Integer> bits = new ConcurrentHashMap<>(), months = new ConcurrentHashMap<>();

        Account(String id, String display) {
            this.id = id;
            this.login = display.toLowerCase();
            this.display = display;
        }
    }

    /** What one sign-in granted; an app token has no login, scopes or refresh token. */
    record Grant(String client, String login, List<String> scopes, String refresh) {}
    record Code(Grant grant, String redirect) {}
    record Reward(String id, String title, int cost, boolean input, String color) {}
    record Follow(Account from, Account to, Instant at) {}
    record Game(String id, String name) {}
    record Tag(String id, String name, String language) {}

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
    private final Map<String, Socket> chats = new ConcurrentHashMap<>(), pubsubs = new ConcurrentHashMap<>();

    public TwitchStandIn() {
        for (String name : List.of("Just Chatting", "Minecraft", "Terraria", "Stardew Valley", "Software and Game Development")) {
            games.add(new Game(next(), name));
        }
        tags.add(new Tag(UUID.randomUUID().toString(), "English", "en"));
        tags.add(new Tag(UUID.randomUUID().toString(), "German", "de"));
        tags.add(new Tag(UUID.randomUUID().toString(), "Casual Playthrough", null));
        tags.add(new Tag(UUID.randomUUID().toString(), "Speedrun", null));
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
        return "http://127.0.0.1:" + app.port();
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
            long age = Duration.between(issued.get(token), Instant.now()).getSeconds();
            json(ctx, reply.add("scopes", arr(grant.scopes(), Json::value))
                    .add("expires_in", Math.max(0, (grant.login() == null ? APP_LIFE : USER_LIFE) - age)));
        });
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
                a.markers.add(marker);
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

    private JsonObject channel(Account a) {
        return Json.object().add("broadcaster_id", a.id).add("broadcaster_login", a.login).add("broadcaster_name", a.display)
                .add("broadcaster_language", a.language).add("game_id", a.gameId).add("game_name", gameName(a.gameId))
                .add("title", a.title).add("delay", a.delay);
    }

    private JsonObject stream(Account a) {
        return Json.object().add("id", a.streamId).add("user_id", a.id).add("user_login", a.login).add("user_name", a.display)
                .add("game_id", a.gameId).add("game_name", gameName(a.gameId)).add("type", "live").add("title", a.title)
                .add("tags", arr(tags.stream().filter(t -> a.language.equals(t.language())).toList(), t -> Json.value(t.name())))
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
                if (s.grant == null || !rest.equalsIgnoreCase(s.grant.login()) || !s.grant.scopes().contains("chat:read")) {
                    s.send(":tmi.twitch.tv NOTICE * :Login authentication failed");
                } else {
                    s.nick = s.grant.login();
                    s.send(":tmi.twitch.tv 001 " + s.nick + " :Welcome, GLHF!");
                }
            }
            case "CAP" -> {
                s.tags |= rest.contains("twitch.tv/tags");
                s.send(":tmi.twitch.tv CAP * ACK " + rest.replaceFirst("^REQ ", ""));
            }
            case "PING" -> s.send("PONG :tmi.twitch.tv");
            case "JOIN" -> {
                for (String name : s.nick == null ? new String[0] : rest.split(",")) {
                    Account a = accounts.get(name.replaceFirst("^#", "").toLowerCase());
                    if (a != null && s.joined.add(a.login)) {
                        a.chatters.add(s.nick);
                        s.send(":" + s.nick + "!" + s.nick + "@" + s.nick + ".tmi.twitch.tv JOIN #" + a.login);
                    }
                }
            }
            case "PART" -> {
                Account a = accounts.get(rest.replaceFirst("^#", "").toLowerCase());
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
            int total = anonymous ? bits : channel.bits.merge(from.login, bits, Integer::sum);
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
                Reward made = new Reward(UUID.randomUUID().toString(), title, 100, !input.isEmpty(), "#9147FF");
                channel.rewards.add(made);
                return made;
            });
            if (reward.input() == input.isEmpty()) {
                throw new Fail(400, reward.input() ? "This reward asks for input" : "This reward takes no input");
            }
            JsonObject redemption = Json.object().add("id", UUID.randomUUID().toString())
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
        app.post("/stand-in/moderate", ctx -> {
            Account channel = account(arg(ctx, "channel")), moderator = account(arg(ctx, "user"));
            String action = required(ctx, "action");
            List<String> args = arg(ctx, "args").isEmpty() ? List.of() : List.of(arg(ctx, "args").split(","));
            Account target = args.isEmpty() ? null : accounts.get(args.get(0).toLowerCase());
            if (moderator != channel && !channel.mods.contains(moderator.login)) {
                throw new Fail(400, moderator.login + " is not a moderator of " + channel.login);
            }
            if (target != null && action.equals("mod")) {
                channel.mods.add(target.login);
            } else if (target != null && action.equals("unmod")) {
                channel.mods.remove(target.login);
            }
            JsonObject data = Json.object().add("type", "chat_login_moderation").add("moderation_action", action)
                    .add("args", arr(args, Json::value)).add("created_by", moderator.login).add("created_by_user_id", moderator.id)
                    .add("msg_id", "").add("target_user_id", target == null ? "" : target.id)
                    .add("target_user_login", target == null ? "" : target.login).add("from_automod", false);
            ctx.result(sent(publish(t -> t.startsWith("chat_moderator_actions.") && t.endsWith("." + channel.id),
                    Json.value(Json.object().add("type", "moderation_action").add("data", data).toString())), "PubSub message(s)"));
        });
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
        JsonObject reward = Json.object().add("id", r.id()).add("title", r.title()).add("prompt", "").add("cost", r.cost())
                .add("is_user_input_required", r.input()).add("image", Json.NULL).add("default_image", Json.object()
                        .add("url_1x", image + "1.png").add("url_2x", image + "2.png").add("url_4x", image + "4.png"))
                .add("background_color", r.color()).add("is_enabled", true).add("is_paused", false).add("is_in_stock", true)
                .add("max_per_stream" + limit, Json.object().add("is_enabled", false).add("max_per_stream", 0))
                .add("max_per_user_per_stream" + limit, Json.object().add("is_enabled", false).add("max_per_user_per_stream", 0))
                .add("global_cooldown" + limit, Json.object().add("is_enabled", false).add("global_cooldown_seconds", 0))
                .add("should_redemptions_skip_request_queue", false).add("cooldown_expires_at", Json.NULL);
        return helix ? reward.add("broadcaster_name", a.display).add("broadcaster_login", a.login).add("broadcaster_id", a.id)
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
        } else if (!live) {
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
