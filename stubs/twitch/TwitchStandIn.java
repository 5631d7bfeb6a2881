/*
 * Twitch stand-in: a small local server that takes Twitch's place so that jtwitch and Hobby can
 * run on a machine without Twitch. It is not Twitch. On one loopback port it answers as Twitch's
 * sign-in service (/oauth2) and its Helix API (/helix), from state kept in memory and lost when it
 * stops: accounts, their tokens and granted scopes, channels, games, custom rewards, follows, the
 * live flag with markers and commercials, streams, stream tags and schedules. Under /stand-in/ a
 * person or a test makes things happen in a channel (see README). Start it with the port as the
 * only argument and point jtwitch at the base URL it prints: -Djtwitch.host=http://127.0.0.1:7000.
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
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class TwitchStandIn {
    private static final String LOGIN = "[A-Za-z0-9_]{1,25}";
    private static final int USER_LIFE = 14400, APP_LIFE = 5184000, AD_COOLDOWN = 480;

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
        Javalin app = Javalin.create(c -> c.showJavalinBanner = false);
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
        app.post("/stand-in/live", ctx -> ctx.result(live(account(arg(ctx, "channel")), true)));
        app.post("/stand-in/offline", ctx -> ctx.result(live(account(arg(ctx, "channel")), false)));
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
            if (login == null || !login.matches(LOGIN)) {
                ctx.html(signInPage(ctx, scope, login != null));
                return;
            }
            account(login);
            String code = secret();
            List<String> scopes = Arrays.stream(scope.split(" ")).filter(s -> !s.isBlank()).toList();
            codes.put(code, new Code(new Grant(ctx.queryParam("client_id"), login.toLowerCase(), scopes, secret()), redirect));
            String state = ctx.queryParam("state");
            ctx.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&scope=" + encode(scope)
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
                .append("<p>Sign in as (login): <input name=\"login\" autofocus> <button>Authorize</button></p>")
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
                    .filter(r -> rewardIds.isEmpty() || rewardIds.contains(r.id())).toList(), r -> reward(a, r))));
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

    private JsonObject reward(Account a, Reward r) {
        JsonObject image = Json.object().add("url_1x", "https://static-cdn.jtvnw.net/custom-reward-images/default-1.png")
                .add("url_2x", "https://static-cdn.jtvnw.net/custom-reward-images/default-2.png")
                .add("url_4x", "https://static-cdn.jtvnw.net/custom-reward-images/default-4.png");
        return Json.object().add("broadcaster_name", a.display).add("broadcaster_login", a.login).add("broadcaster_id", a.id)
                .add("id", r.id()).add("image", Json.NULL).add("background_color", r.color()).add("is_enabled", true)
                .add("cost", r.cost()).add("title", r.title()).add("prompt", "").add("is_user_input_required", r.input())
                .add("max_per_stream_setting", Json.object().add("is_enabled", false).add("max_per_stream", 0))
                .add("max_per_user_per_stream_setting", Json.object().add("is_enabled", false).add("max_per_user_per_stream", 0))
                .add("global_cooldown_setting", Json.object().add("is_enabled", false).add("global_cooldown_seconds", 0))
                .add("is_paused", false).add("is_in_stock", true).add("default_image", image)
                .add("should_redemptions_skip_request_queue", false).add("redemptions_redeemed_current_stream", Json.NULL)
                .add("cooldown_expires_at", Json.NULL);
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

    // ---- a channel's events -----------------------------------------------------------------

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
