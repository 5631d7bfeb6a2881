/*
 * Wraps the Twitch Helix REST endpoints, the chat socket and the PubSub socket behind one object
 * that holds a fixed client credential pair and at most one signed-in user. Most request methods
 * follow the same path: check that userAuth exists, check the granted scope with hasRequiredScope,
 * build Options or a JSON body, send it through the shared QueryAPI, then map the response's
 * "data" array into model objects. Many read-only methods send as the user when one is signed in
 * and fall back to app credentials otherwise, so they work before authentication. The listener
 * list registered through addListener is shared with whichever chat and PubSub sessions exist.
 */
package com.evlarel.jtwitch;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.evlarel.jtwitch.analytics.Extensions;
import com.evlarel.jtwitch.analytics.Games;
import com.evlarel.jtwitch.auth.ClientAuth;
import com.evlarel.jtwitch.auth.UserAuth;
import com.evlarel.jtwitch.automod.AutoModStatus;
import com.evlarel.jtwitch.automod.AutoModStatusBuilder;
import com.evlarel.jtwitch.badges.ChatBadges;
import com.evlarel.jtwitch.bits.LeaderBoard;
import com.evlarel.jtwitch.channel.Channel;
import com.evlarel.jtwitch.channel.ChannelInformationBuilder;
import com.evlarel.jtwitch.channel.SearchChannel;
import com.evlarel.jtwitch.channel.SearchChannelsBuilder;
import com.evlarel.jtwitch.clips.Clip;
import com.evlarel.jtwitch.clips.CreateClipBuilder;
import com.evlarel.jtwitch.clips.GetClipBuilder;
import com.evlarel.jtwitch.emotes.ChannelEmote;
import com.evlarel.jtwitch.emotes.EmoteSet;
import com.evlarel.jtwitch.emotes.Emotes;
import com.evlarel.jtwitch.emotes.GetEmoteSetBuilder;
import com.evlarel.jtwitch.emotes.GlobalEmote;
import com.evlarel.jtwitch.enums.ClipsQuery;
import com.evlarel.jtwitch.enums.CommercialLength;
import com.evlarel.jtwitch.enums.GameQuery;
import com.evlarel.jtwitch.enums.MarkerQuery;
import com.evlarel.jtwitch.enums.OnBehalfOf;
import com.evlarel.jtwitch.enums.PollStatus;
import com.evlarel.jtwitch.enums.PubSubTopic;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.eventsub.CreateEventSubBuilder;
import com.evlarel.jtwitch.eventsub.GetEventSubBuilder;
import com.evlarel.jtwitch.exceptions.InvalidOptionException;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;
import com.evlarel.jtwitch.exceptions.QueryReturnedFailureException;
import com.evlarel.jtwitch.exceptions.RefreshTokenInvalidException;
import com.evlarel.jtwitch.exceptions.StreamOfflineException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.extensions.ExtensionTransactionBuilder;
import com.evlarel.jtwitch.game.Game;
import com.evlarel.jtwitch.hypetrain.GetHypeTrainBuilder;
import com.evlarel.jtwitch.hypetrain.HypeTrain;
import com.evlarel.jtwitch.moderation.BannedEvent;
import com.evlarel.jtwitch.moderation.BannedUser;
import com.evlarel.jtwitch.moderation.Moderator;
import com.evlarel.jtwitch.moderation.ModeratorEvent;
import com.evlarel.jtwitch.moderation.Subscription;
import com.evlarel.jtwitch.polls.EndPollBuilder;
import com.evlarel.jtwitch.polls.Poll;
import com.evlarel.jtwitch.polls.PollBuilder;
import com.evlarel.jtwitch.predictions.CreatePredictionBuilder;
import com.evlarel.jtwitch.predictions.EndPredictionBuilder;
import com.evlarel.jtwitch.predictions.GetPredictionsBuilder;
import com.evlarel.jtwitch.predictions.Prediction;
import com.evlarel.jtwitch.query.QueryAPI;
import com.evlarel.jtwitch.query.ResponseCode;
import com.evlarel.jtwitch.rewards.CustomReward;
import com.evlarel.jtwitch.rewards.CustomRewardBuilder;
import com.evlarel.jtwitch.rewards.CustomRewardRedemption;
import com.evlarel.jtwitch.rewards.CustomRewardRedemptionBuilder;
import com.evlarel.jtwitch.rewards.UpdateRedemptionStatusBuilder;
import com.evlarel.jtwitch.schedule.CreateChannelScheduleSegmentBuilder;
import com.evlarel.jtwitch.schedule.GetChannelScheduleBuilder;
import com.evlarel.jtwitch.schedule.Schedule;
import com.evlarel.jtwitch.schedule.UpdateChannelScheduleBuilder;
import com.evlarel.jtwitch.streams.Commercial;
import com.evlarel.jtwitch.streams.GetStreamsBuilder;
import com.evlarel.jtwitch.streams.Stream;
import com.evlarel.jtwitch.streams.Tag;
import com.evlarel.jtwitch.streams.createmarkers.CreateMarkerBuilder;
import com.evlarel.jtwitch.streams.createmarkers.Marker;
import com.evlarel.jtwitch.streams.getmarkers.GetMarkerBuilder;
import com.evlarel.jtwitch.streams.getmarkers.StreamMarker;
import com.evlarel.jtwitch.user.ChannelEditor;
import com.evlarel.jtwitch.user.Extension;
import com.evlarel.jtwitch.user.Follower;
import com.evlarel.jtwitch.user.User;
import com.evlarel.jtwitch.user.UsersFollowsBuilder;
import com.evlarel.jtwitch.user.Viewers;
import com.evlarel.jtwitch.video.DeleteVideoBuilder;
import com.evlarel.jtwitch.video.GetVideoBuilder;
import com.evlarel.jtwitch.video.Video;
import com.evlarel.jtwitch.webhooks.Webhook;
import com.evlarel.jtwitch.websocket.Chat;
import com.evlarel.jtwitch.websocket.ListenerAdapter;
import com.evlarel.jtwitch.websocket.PubSub;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Twitch {

  /**
   * Every user returned by getUsers is appended here. Entries are never removed or deduplicated in
   * this class, so looking up the same id twice stores two entries.
   */
  private final List<User> usersCache = new ArrayList<>();
  /**
   * Socket address that startChat passes to Chat.Connect.
   */
  private final String chatServer = "wss://irc-ws.chat.twitch.tv:443";
  private final String ircChatServer = "irc://irc.chat.twitch.tv:6697";
  /**
   * Built once in the constructor and passed to every request, so every call carries the same
   * client credentials.
   */
  private final ClientAuth clientAuth;
  private final String clientId;
  /**
   * Stays null until an authenticateUser overload runs. The "userAuth == null" checks throughout
   * the class depend on it. Once created it is reused by later authentications; revokeUserAccess
   * sets it back to null.
   */
  private UserAuth userAuth;
  /**
   * One QueryAPI instance is shared by every request method.
   */
  private final QueryAPI query = new QueryAPI();
  /**
   * Null until startPubSub runs. addListener and sendTestBits both check it before touching it.
   */
  private PubSub pubSub;
  /**
   * Null until startChat runs. While it is null, sendChatMessage drops messages without any error.
   */
  private Chat chat;

  // Creates and initializes the object that is needed to create connections to the Twitch api's.
  public Twitch(String clientId, String clientSecret) {
    this.clientId = clientId;
    clientAuth = new ClientAuth(clientId, clientSecret);
  }

  // Returns the users refresh token. Needed to re authenticate a user without prompting for
  // permissions.
  public String getUserRefreshToken() {
    // Returns null instead of throwing, so callers can use this to test whether a user has signed
    // in yet.
    if (userAuth == null) {
      return null;
    }
    return userAuth.getRefreshToken();
  }

  /**
   * Returns the user login or null if the user is not initialised
   *
   * @return the user login or null if the user is not initialised
   */
  public String getUserLogin() {
    if (userAuth == null) {
      return null;
    }
    return userAuth.getLogin();
  }

  /**
   * Returns the used ID or null if the user is not initialised
   *
   * @return The user id or null if the user is not initialised
   */
  public String getUserId() {
    if (userAuth == null) {
      return null;
    }
    return userAuth.getUserID();
  }

  // Authenticates a user connection from a refresh token.
  public boolean authenticateUser(String refreshToken) throws RefreshTokenInvalidException {
    // An existing UserAuth is reused, so authenticating a second time re-authorizes the same
    // object instead of replacing it.
    if (userAuth == null) {
      userAuth = new UserAuth();
    }

    userAuth.authorizeUser(clientAuth, refreshToken);

    // Always true when authorizeUser returns normally. An invalid token is reported only through
    // RefreshTokenInvalidException.
    return true;
  }

  /**
   * Authenticates a user access with the desired scope.
   *
   * @param scope The scopes being requested through OAuth2.
   * @return If the user completed the authenticating process correctly
   */
  public boolean authenticateUser(Scopes scope) {
    // Wraps the single scope in a one-element list so that both overloads share the list-based
    // path.
    List<Scopes> scopes = new ArrayList<>();
    scopes.add(scope);
    return authenticateUser(scopes);
  }

  // Authenticates a user access with the desired scopes.
  public boolean authenticateUser(List<Scopes> scopes) throws NullPointerException {
    // A NullPointerException from creating or authorizing the user is rethrown as a new exception
    // that carries no message and no cause. Any other exception propagates unchanged.
    try {
      if (userAuth == null) {
        userAuth = new UserAuth();
      }
      userAuth.authorizeUser(clientAuth, scopes);
      return true;
    } catch (NullPointerException e) {
      throw new NullPointerException();
    }
  }

  // Revokes the current user access token.
  public Twitch revokeUserAccess() {
    // With no user there is nothing to revoke, so no request is made. userAuth is cleared after
    // revoking, so later calls act as before any sign-in instead of using the revoked token.
    if (userAuth == null) {
      return this;
    }
    userAuth.revokeAccess(clientAuth);
    userAuth = null;
    return this;
  }

  /* Starts a commercial on the users channel with a length of 30 seconds */
  public Commercial startCommercial()
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to the signed-in user's own channel and a 30-second length.
    return startCommercial(userAuth.getUserID(), CommercialLength.SECONDS_30);
  }

  /* Start a commercial on the users channel with the desired length. */
  public Commercial startCommercial(CommercialLength length)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    return startCommercial(userAuth.getUserID(), length);
  }

  /* Start a commercial on broadcasters channel with the desired length. */
  public Commercial startCommercial(String broadcasterId, CommercialLength length)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // The scope check runs before the payload is built, so a missing scope throws
    // MissingRequiredScopeException without any request being sent.
    hasRequiredScope(Scopes.CHANNEL_EDIT_COMMERCIAL);
    JsonObject payload =
        new JsonObject().add("broadcaster_id", broadcasterId);

    // Maps the enum to seconds, e.g. SECONDS_90 adds "length": 90 to the payload. Any constant not
    // listed leaves "length" out of the payload, and a null length throws NullPointerException at
    // the switch.
    switch (length) {
      case SECONDS_30 -> payload.add("length", 30);
      case SECONDS_60 -> payload.add("length", 60);
      case SECONDS_90 -> payload.add("length", 90);
      case SECONDS_120 -> payload.add("length", 120);
      case SECONDS_150 -> payload.add("length", 150);
      case SECONDS_180 -> payload.add("length", 180);
      default -> {
      }
    }

    JsonObject response;
    try {
      // Posts the payload as a JSON body and parses the returned text into an object. Any
      // NullPointerException raised while posting or parsing makes the method return null rather
      // than throw.
      response =
          Json.parse(
                  query.apiPOST(
                          clientAuth,
                          userAuth,
                          "https://api.twitch.tv/helix/channels/commercial",
                          payload.toString(),
                          "application/json",
                          OnBehalfOf.USER)
                      .getReturnedData())
              .asObject();
    } catch (NullPointerException e) {
      return null;
    }

    // A null response and an empty object both map to null, so callers have a single value to test
    // for failure.
    if (response == null) {
      return null;
    }
    if (response.isEmpty()) {
      return null;
    }

    return new Commercial(response);
  }

  /*
   * Analytics API Methods
   * The analytics API has getter methods used to return URLs to CSV files with analytics data.
   */

  public List<Extensions> getAnalyticsExtensions()
      throws UserNotInitializedException, MissingRequiredScopeException {
    return getAnalyticsExtensions(new Options());
  }

  public List<Extensions> getAnalyticsExtensions(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Requires a signed-in user and the extension analytics scope before the request is made.
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.ANALYTICS_READ_EXTENSIONS);
    JsonArray data = query.api(
        clientAuth,
        userAuth,
        "https://api.twitch.tv/helix/analytics/extensions",
        options,
        OnBehalfOf.USER,
        false).get("data").asArray();
    List<Extensions> extensions = new ArrayList<>();
    for (int i = 0; i < data.size(); i++) {
      extensions.add(new Extensions(data.get(i).asObject(), i));
    }
    return extensions;
  }

  public List<Games> getAnalyticsGames()
      throws UserNotInitializedException, MissingRequiredScopeException {
    return getAnalyticsGames(new Options());
  }

  public List<Games> getAnalyticsGames(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Requires a signed-in user and the game analytics scope before the request is made.
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.ANALYTICS_READ_GAMES);
    JsonArray data = query.api(
        clientAuth,
        userAuth,
        "https://api.twitch.tv/helix/analytics/games",
        options,
        OnBehalfOf.USER,
        false).get("data").asArray();
    List<Games> games = new ArrayList<>();
    for (JsonValue game : data) {
      games.add(new Games(game.asObject()));
    }
    return games;
  }

  /*
   * Bits API Methods
   * The bits API has endpoints to get information about bots and broadcasters.
   */

  /** Gets the bits leaderboard on the users channel by default. */
  public List<LeaderBoard> getBitsLeaderboard()
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Sends no query options, so only the server's own parameter handling decides which entries
    // come back.
    return getBitsLeaderBoard(new Options());
  }

  /** Gets the bits leaderboard on the desired channel. Channel is given in options. */
  public List<LeaderBoard> getBitsLeaderBoard(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Bits data needs the bits read scope; the check throws before any request if it was not
    // granted.
    hasRequiredScope(Scopes.BITS_READ);
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/bits/leaderboard",
            options,
            OnBehalfOf.USER,
            false);

    // Assumes the response has a "data" array. If the key is absent, get returns null and asArray
    // throws a NullPointerException to the caller.
    JsonArray data = response.get("data").asArray();
    List<LeaderBoard> leaderBoard = new ArrayList<>();
    for (JsonValue user : data) {
      // The cast assumes every entry is a JSON object; any other element type would raise
      // ClassCastException.
      leaderBoard.add(new LeaderBoard((JsonObject) user));
    }
    return leaderBoard;
  }

  /**
   * Retrieves the global bits cheermote images.
   *
   * @return A list of emote image objects.
   */
  public List<Emotes> getGlobalBitsCheermotes() {
    // Sends as the user when one is signed in and with app credentials otherwise, so this call
    // works before any authentication.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/bits/cheermotes";
    // No broadcaster_id is sent, which limits the request to global cheermotes.
    JsonObject response = query.api(clientAuth, userAuth, url, new Options(), onBehalfOf, false);
    JsonArray data = response.get("data").asArray();

    List<Emotes> emotes = new ArrayList<>();

    for (JsonValue emoteData : data) {
      emotes.add(new Emotes(emoteData.asObject()));
    }

    return emotes;
  }

  /**
   * Retrieves the bits cheermote images on the users channel.
   *
   * @return A list of emote image objects.
   */
  public List<Emotes> getBitsCheermotes() throws UserNotInitializedException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Uses the signed-in user's id as the broadcaster for the channel-specific overload.
    return getBitsCheermotes(getUserId());
  }

  public List<Emotes> getBitsCheermotes(String broadcasterId) {
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }
    // broadcaster_id scopes the cheermotes to that channel; the rest matches the global version.
    Options options = new Options().add("broadcaster_id", broadcasterId);
    String url = "https://api.twitch.tv/helix/bits/cheermotes";
    JsonObject response = query.api(clientAuth, userAuth, url, options, onBehalfOf, false);

    JsonArray data = response.get("data").asArray();

    List<Emotes> emotes = new ArrayList<>();

    for (JsonValue emoteData : data) {
      emotes.add(new Emotes(emoteData.asObject()));
    }

    return emotes;
  }

  /*
   * Extensions API Methods
   * The extensions API has endpoints that interact with Twitch Extensions.
   */

  public JsonObject getExtensionTransactions(ExtensionTransactionBuilder extensionTransactionBuilder) {
    String url = "https://api.twitch.tv/helix/extensions/transactions";
    // Always sent with app credentials, even when a user is signed in. The raw parsed response is
    // returned without being mapped into model objects.
    return query.api(
            clientAuth,
            userAuth,
            url,
            extensionTransactionBuilder.build(),
            OnBehalfOf.CLIENT,
            false);
  }

  /*
   * Channel API Methods
   * The channel API has endpoints to retrieve and modify channels information.
   */

  public Channel getChannelInformation() throws UserNotInitializedException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to the signed-in user's channel.
    return getChannelInformation(getUserId());
  }

  public Channel getChannelInformation(String broadcasterId) {

    // Same user-or-client fallback as the other read methods, so the call also works before
    // authentication.
    OnBehalfOf userReq = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      userReq = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/channels";
    Options options = new Options().add("broadcaster_id", broadcasterId);

    JsonObject response = query.api(clientAuth, userAuth, url, options, userReq, false);
    try {
      // Only the first entry of "data" is used. A missing "data" key or an empty array, as for an
      // unknown broadcaster id, returns null.
      return new Channel(response.get("data").asArray().get(0).asObject());
    } catch (NullPointerException | IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Sets the channels game to either the game name, or the game ID.
   *
   * @param gameName The game name to be set as the stream game.
   * @return If the channel game was successfully set.
   */
  public boolean setStreamGame(String gameName)
      throws UserNotInitializedException, MissingRequiredScopeException {

    // Finds the game id to use as the stream game category for the channel
    try {
      // Looks up games by name, takes the first match and parses its id as an int, e.g. a first
      // result with id "12345" leads to setStreamGame(12345). No match makes get(0) throw
      // IndexOutOfBoundsException and a non-numeric id throws NumberFormatException; both return
      // false without sending a change.
      return setStreamGame(
          Integer.parseInt(getGames(GameQuery.NAME, gameName).get(0).getId()));
    } catch (IndexOutOfBoundsException | NumberFormatException e) {
      return false;
    }
  }

  /** Sets the channels game with the given game ID. */
  public boolean setStreamGame(int gameId)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // The int id is turned back into text because the builder stores the game id as a String.
    ChannelInformationBuilder cib = new ChannelInformationBuilder().setGameId(String.valueOf(gameId));
    return modifyChannelInformation(cib);
  }

  /**
   * Sets the channels language to the given language in the format of a two letter language code
   * (e.g. "EN" for English).
   */
  public boolean setStreamLanguage(String language)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Accepts "other" in any letter case or any two-character string. For example "en" passes and
    // "eng" returns false without a request. A null language throws NullPointerException here.
    if (!language.equalsIgnoreCase("other") && language.length() != 2) {
      return false;
    }
    ChannelInformationBuilder cib = new ChannelInformationBuilder().setLanguage(language);
    return modifyChannelInformation(cib);
  }

  /** Sets a streams channel title. */
  public boolean setStreamTitle(String title)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Only the title is set on the builder, so only that field goes into the channel update.
    ChannelInformationBuilder cib = new ChannelInformationBuilder().setTitle(title);
    return modifyChannelInformation(cib);
  }

  /** Sets the stream delay. */
  public boolean setStreamDelay(int delay)
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Only the delay is set on the builder; the value is passed through without a range check
    // here.
    ChannelInformationBuilder cib = new ChannelInformationBuilder().setDelay(delay);
    return modifyChannelInformation(cib);
  }

  /** Allows setting title, game, language and delay with a single function call. */
  public boolean modifyChannelInformation(ChannelInformationBuilder channelInformationBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Every channel setter above funnels through here, so they all need this broadcast scope.
    hasRequiredScope(Scopes.CHANNEL_MANAGE_BROADCAST);

    Options options = channelInformationBuilder.build();

    // broadcaster_id is appended to the URL and is always the signed-in user, so only the user's
    // own channel can be changed through this method.
    String url = "https://api.twitch.tv/helix/channels?broadcaster_id=" + getUserId();
    // Only the success flag of the PATCH is returned; the response body is not read.
    return query.apiPATCH(clientAuth, userAuth, url, options, OnBehalfOf.USER).success();
  }

  public List<ChannelEditor> getChannelEditors()
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to the signed-in user's channel.
    return getChannelEditors(getUserId());
  }

  /** Gets a list of channel editors for the given channel. */
  public List<ChannelEditor> getChannelEditors(String broadcasterId)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_READ_EDITORS);
    Options options = new Options().add("broadcaster_id", broadcasterId);
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/channels/editors",
            options,
            OnBehalfOf.USER,
            true);

    // A missing "data" key makes asArray throw a NullPointerException to the caller.
    JsonArray data = response.get("data").asArray();

    List<ChannelEditor> channelEditors = new ArrayList<>();

    for (JsonValue editor : data) {
      // Each ChannelEditor is given a reference to this Twitch instance along with its JSON entry.
      channelEditors.add(new ChannelEditor(this, editor.asObject()));
    }
    return channelEditors;
  }

  public CustomReward createCustomReward(CustomRewardBuilder customRewardBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_REDEMPTIONS);

    // broadcaster_id is always the signed-in user, in the query string; the builder's fields go in
    // the JSON body, where Twitch reads them.
    String url = "https://api.twitch.tv/helix/channel_points/custom_rewards?"
        + new Options().add("broadcaster_id", getUserId()).getOptions();
    JsonObject response =
        Json.parse(
                query.apiPOST(clientAuth, userAuth, url, customRewardBuilder.getOptions().getJsonValue().toString(),
                    "application/json", OnBehalfOf.USER).getReturnedData())
            .asObject();

    JsonArray data;

    // A missing "data" key returns null; otherwise only the first created reward is returned.
    try {
      data = response.get("data").asArray();
    } catch (NullPointerException e) {
      return null;
    }

    return new CustomReward(data.get(0).asObject());
  }

  public boolean deleteCustomReward(String rewardId)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_REDEMPTIONS);

    String url = "https://api.twitch.tv/helix/channel_points/custom_rewards";

    // Sends both the user's channel id and the reward id, so the delete always targets a reward on
    // the signed-in user's own channel.
    Options options = new Options().add("broadcaster_id", getUserId()).add("id", rewardId);

    // Only the success flag is returned; the response body is not inspected.
    return query.apiDELETE(clientAuth, userAuth, url, options, OnBehalfOf.USER).success();
  }

  public List<CustomReward> getCustomRewards()
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_READ_REDEMPTIONS);

    List<CustomReward> customRewards = new ArrayList<>();

    // Always sent as the user, because reading custom rewards needs the user's scope.
    OnBehalfOf onBehalfOf = OnBehalfOf.USER;

    Options options = new Options();
    options.add("broadcaster_id", getUserId());

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/channel_points/custom_rewards",
            options,
            onBehalfOf,
            false);

    // The first access only tests that "data" exists; a missing key yields an empty list instead
    // of an exception. The array is then fetched a second time for the loop.
    try {
      response.get("data").asArray();
    } catch (NullPointerException e) {
      return customRewards;
    }

    for (JsonValue reward : response.get("data").asArray()) {
      customRewards.add(new CustomReward(reward.asObject()));
    }
    return customRewards;
  }

  /** Gets custom reward redemptions on the users channel for a reward ID. */
  public List<CustomRewardRedemption> getCustomRewardRedemption(String rewardId)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Builds the query from the signed-in user's channel and the given reward id, then shares the
    // builder-based path.
    CustomRewardRedemptionBuilder crrb =
        new CustomRewardRedemptionBuilder(getUserId(), rewardId);
    return getCustomRewardRedemption(crrb);
  }

  /** Gets custom reward redemptions using the options of the given builder. */
  public List<CustomRewardRedemption> getCustomRewardRedemption(
      CustomRewardRedemptionBuilder customRewardRedemptionBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Reading redemptions needs the redemptions read scope, checked before any request.
    hasRequiredScope(Scopes.CHANNEL_READ_REDEMPTIONS);

    String url = "https://api.twitch.tv/helix/channel_points/custom_rewards/redemptions";

    JsonObject response =
        query.api(clientAuth, userAuth, url, customRewardRedemptionBuilder.build(), OnBehalfOf.USER, false);

    JsonArray data = response.get("data").asArray();

    List<CustomRewardRedemption> customRewardRedemptions = new ArrayList<>();

    for (JsonValue redemption : data) {
      // Every redemption in the page is given the same pagination cursor. getString with a null
      // default gives null when the cursor is absent, but a missing "pagination" object still
      // throws NullPointerException.
      customRewardRedemptions.add(
          new CustomRewardRedemption(
              redemption.asObject(),
              response.get("pagination").asObject().getString("cursor", null)));
    }
    return customRewardRedemptions;
  }

  /** Updates the custom reward with the given id using the CustomRewards builder class. */
  public CustomReward updateCustomReward(String rewardId, CustomRewardBuilder customRewardBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_REDEMPTIONS);

    String url = "https://api.twitch.tv/helix/channel_points/custom_rewards";

    // broadcaster_id is always the signed-in user, so only that channel's rewards can be updated.
    // It and the reward id go in the query string, the builder's fields in the JSON body.
    Options options = new Options().add("broadcaster_id", getUserId()).add("id", rewardId);

    ResponseCode rc = query.apiPATCH(clientAuth, userAuth, url, options, "application/json",
        customRewardBuilder.getOptions().getJsonValue().toString(), OnBehalfOf.USER);

    // On success the first entry of "data" becomes the returned reward; any failed status returns
    // null and the body is never parsed.
    if (rc.success()) {
      return new CustomReward(
          Json.parse(rc.getReturnedData())
              .asObject()
              .get("data")
              .asArray()
              .get(0)
              .asObject());
    }
    return null;
  }

  public List<JsonObject> updateRedemptionStatus(UpdateRedemptionStatusBuilder builder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_REDEMPTIONS);

    String url = "https://api.twitch.tv/helix/channel_points/custom_rewards/redemptions";

    // This PATCH sends both query Options from builder.build() and a JSON body from
    // builder.payload().
    ResponseCode response =
        query.apiPATCH(
            clientAuth,
            userAuth,
            url,
            builder.build(),
            "application/json",
            builder.payload().toString(),
            OnBehalfOf.USER);

    List<JsonObject> updateRedemptionStatus = new ArrayList<>();

    // A failed request returns an empty list, the same result as a successful update that matched
    // nothing.
    if (response.success()) {
      for (JsonValue redemptionStatus :
          Json.parse(response.getReturnedData()).asObject().get("data").asArray()) {
        updateRedemptionStatus.add(redemptionStatus.asObject());
      }
    }
    return updateRedemptionStatus;
  }

  /**
   * Chat API Methods The Chat set of API methods allows a user to retrieve data about emotes and
   * badges either only on the broadcasters channel, or globally.
   */
  public List<ChannelEmote> getChannelEmotes() throws UserNotInitializedException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to the signed-in user's channel.
    return getChannelEmotes(getUserId());
  }

  public List<ChannelEmote> getChannelEmotes(String channelId) {
    // Same user-or-client fallback, so channel emotes can be read without a signed-in user.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/chat/emotes";
    Options options = new Options().add("broadcaster_id", channelId);

    JsonObject response = query.api(clientAuth, userAuth, url, options, onBehalfOf, false);

    JsonArray data = response.get("data").asArray();

    List<ChannelEmote> channelEmotes = new ArrayList<>();
    for (JsonValue emote : data) {
      // Every emote receives the response's top-level "template" string, shared by all entries. If
      // "template" is absent, get returns null and asString throws NullPointerException.
      channelEmotes.add(new ChannelEmote(emote.asObject(), response.get("template").asString()));
    }
    return channelEmotes;
  }

  public List<GlobalEmote> getGlobalEmotes() {
    String url = "https://api.twitch.tv/helix/chat/emotes/global";

    // Always sent with app credentials, even when a user is signed in.
    JsonObject response =
        query.api(clientAuth, userAuth, url, new Options(), OnBehalfOf.CLIENT, false);

    JsonArray data = response.get("data").asArray();

    List<GlobalEmote> globalEmotes = new ArrayList<>();
    for (JsonValue emote : data) {
      // Each global emote receives the same top-level "template" string from the response.
      globalEmotes.add(new GlobalEmote(emote.asObject(), response.get("template").asString()));
    }
    return globalEmotes;
  }

  public List<EmoteSet> getEmoteSets(GetEmoteSetBuilder getEmoteSetBuilder) {

    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/chat/emotes/set";

    // The builder supplies the set ids; the response is mapped like the other emote lists.
    JsonObject response = query.api(clientAuth, userAuth, url, getEmoteSetBuilder.build(), onBehalfOf, false);

    JsonArray data = response.get("data").asArray();

    List<EmoteSet> emoteSets = new ArrayList<>();
    for (JsonValue emoteSet : data) {
      // Like the other emote lists, each set receives the shared "template" string.
      emoteSets.add(new EmoteSet(emoteSet.asObject(), response.get("template").asString()));
    }

    return emoteSets;
  }

  public List<ChatBadges> getChannelChatBadges() throws UserNotInitializedException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // The channel is always the signed-in user's.
    String url = "https://api.twitch.tv/helix/chat/badges";
    JsonObject response = query.api(clientAuth, userAuth, url, new Options().add("broadcaster_id", getUserId()), OnBehalfOf.USER, false);
    JsonArray data = response.get("data").asArray();
    List<ChatBadges> channelChatBadges = new ArrayList<>();
    for (JsonValue channelChatBadge : data) {
      channelChatBadges.add(new ChatBadges(channelChatBadge.asObject()));
    }
    return channelChatBadges;
  }

  public List<ChatBadges> getGlobalChatBadges() {
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/chat/badges/global";
    // Uses the user-or-client fallback, so global badges can be read before authentication.
    JsonObject response = query.api(clientAuth, userAuth, url, new Options(), onBehalfOf, false);
    JsonArray data = response.get("data").asArray();
    List<ChatBadges> globalChatBadges = new ArrayList<>();
    for (JsonValue chatBadge : data) {
      globalChatBadges.add(new ChatBadges(chatBadge.asObject()));
    }
    return globalChatBadges;
  }

  public List<Clip> createClip()
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to a clip of the signed-in user's own broadcast.
    return createClip(new CreateClipBuilder(userAuth.getUserID()));
  }

  /**
   * Creates a clip using the specified parameters in the {@link CreateClipBuilder} object and
   * returns the created clips as a list.
   */
  public List<Clip> createClip(CreateClipBuilder createClipBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Clip creation needs the clips edit scope; the check throws before posting if it is missing.
    hasRequiredScope(Scopes.CLIPS_EDIT);

    Options options = createClipBuilder.build();
    JsonObject response =
        Json.parse(
                query
                    .apiPOST(
                        clientAuth,
                        userAuth,
                        "https://api.twitch.tv/helix/clips",
                        options,
                        OnBehalfOf.USER)
                    .getReturnedData())
            .asObject();

    JsonArray data;
    // A missing "data" key throws NullPointerException here; there is no catch in this method.
    data = response.get("data").asArray();

    List<Clip> clips = new ArrayList<>();
    for (JsonValue clip : data) {
      // Each clip is built from its own entry along with the whole response object.
      clips.add(new Clip((JsonObject) clip, response));
    }

    return clips;
  }

  public List<Clip> getClips()
      throws UserNotInitializedException, MissingRequiredOptionException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Queries clips by broadcaster id, set to the signed-in user.
    return getClips(
        new GetClipBuilder(ClipsQuery.BROADCASTER_ID).setBroadcasterId(getUserId()));
  }

  public List<Clip> getClips(GetClipBuilder getClipBuilder) throws MissingRequiredOptionException {
    // Works without a signed-in user by falling back to app credentials.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    // The builder is built before any request, so an exception from build stops the call with
    // nothing sent.
    Options options = getClipBuilder.build();

    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/clips", options, onBehalfOf, false);

    JsonArray data;
    data = response.get("data").asArray();

    List<Clip> clips = new ArrayList<>();
    for (JsonValue clip : data) {
      // Each clip is built from its own entry along with the whole response object.
      clips.add(new Clip((JsonObject) clip, response));
    }

    return clips;
  }

  /**
   * Code and Drops API Methods
   */

  // TODO Codes
  public void getCodeStatus() {}

  // TODO Drops Entitlements
  public void getDropsEntitlements() {}

  // TODO Drops Entitlements
  public void updateDropsEntitlements() {}

  // TODO Codes
  public void redeemCode() {}

  /**
   * Extensions API Methods
   * The Extensions API has endpoints used to manage Twitch Extensions.
   */

  // TODO Extension Configuration
  public void getExtensionConfigurationSegment() {}

  // TODO Extension Configuration
  public void setExtensionConfigurationSegment() {}

  // TODO Extension Configuration
  public void setExtensionRequiredConfiguration() {}

  // TODO Extension Configuration
  public void sendExtensionPubSubMessage() {}

  // TODO Extension Configuration
  public void getLiveExtensionChannels() {}

  // TODO Extension Configuration
  public void getExtensionSecrets() {}

  // TODO Extension Configuration
  public void createExtensionSecret() {}

  // TODO Extension Configuration
  public void sendExtentionChatMessage() {}

  // TODO Extension Configuration
  public void getExtensions() {}

  // TODO Extension Configuration
  public void getReleasedExtensions() {}

  // TODO Extension Configuration
  public void getExtensionBitsProducts() {}

  // TODO Extension Configuration
  public void updateExtensionBitsProducts() {}

  /**
   * EventSub API Methods
   * The EventSub methods are used to subscribe and unsubscribe to event notifications.
   */

  public JsonObject createEventSubSubscription(CreateEventSubBuilder eventSubBuilder) {
    // Always sent with app credentials. The builder's JSON is posted as the body and the parsed
    // response is returned as-is.
    String url = "https://api.twitch.tv/helix/eventsub/subscriptions";
    return Json.parse(query.apiPOST(clientAuth, userAuth, url, eventSubBuilder.build().toString(),
            "application/json", OnBehalfOf.CLIENT).getReturnedData()).asObject();
  }

  public boolean deleteEventSubSubscription(String id) {
    String url = "https://api.twitch.tv/helix/eventsub/subscriptions";
    // Deletes by subscription id with app credentials and returns only the success flag.
    return query.apiDELETE(clientAuth, userAuth, url, new Options().add("id", id), OnBehalfOf.CLIENT).success();
  }

  public JsonObject getEventSubSubscriptions(GetEventSubBuilder getEventSubBuilder) {
    String url = "https://api.twitch.tv/helix/eventsub/subscriptions";
    // Returns the parsed response unmapped, so callers read "data" and pagination themselves.
    return query.api(clientAuth, userAuth, url, getEventSubBuilder.build(),
            OnBehalfOf.CLIENT, false);
  }

  /**
   * Game API Methods
   * The game methods allow a user to fetch information about games.
   */
  public List<Game> getTopGames() {
    Options options = new Options();
    // No options, so no filters or page size are sent.
    return getTopGames(options);
  }

  public List<Game> getTopGames(Options options) {
    // Same user-or-client fallback; game lookups work before authentication.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/games/top",
            options,
            onBehalfOf,
            false);
    JsonArray data = response.get("data").asArray();

    List<Game> games = new ArrayList<>();
    for (JsonValue game : data) {
      games.add(new Game((JsonObject) game, response));
    }
    return games;
  }

  public List<Game> getGames(GameQuery gameQuery, String id_or_name) {
    Options options = new Options();
    // The query key is the lowercased text of gameQuery, e.g. GameQuery.NAME with "Chess" adds the
    // option name=Chess.
    options.add(gameQuery.toString().toLowerCase(), id_or_name);
    return getGames(options);
  }

  public List<Game> getGames(Options options) {
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/games",
            options,
            onBehalfOf,
            false);

    // A missing "data" key throws NullPointerException to the caller.
    JsonArray data = response.get("data").asArray();
    List<Game> games = new ArrayList<>();
    for (JsonValue game : data) {
      games.add(new Game((JsonObject) game, response));
    }

    return games;
  }

  /**
   * Hype Train API Methods
   * The hype train methods allow a user to fetch information about the hype train.
   */
  public List<HypeTrain> GetHypeTrainEvents(GetHypeTrainBuilder getHypeTrainBuilder)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Requires the hype train read scope before the request.
    hasRequiredScope(Scopes.CHANNEL_READ_HYPE_TRAIN);

    // broadcaster_id is always the signed-in user, added to the builder's own options.
    String url = "https://api.twitch.tv/helix/hypetrain/events";
    JsonObject response = query.api(clientAuth, userAuth, url, getHypeTrainBuilder.build().add("broadcaster_id", getUserId()),
            OnBehalfOf.USER, false);

    JsonArray data = response.get("data").asArray();
    List<HypeTrain> hypeTrain = new ArrayList<>();
    for (JsonValue hypeTrainEvent : data) {
      // The last page has no cursor, and then the event gets null.
      hypeTrain.add(new HypeTrain(hypeTrainEvent.asObject(),
              response.get("pagination").asObject().getString("cursor", null)));
    }
    return hypeTrain;
  }

  /**
   * Moderation API Methods
   * The moderation API methods are used to retrieve information about moderation information for a
   * live stream. Most of these methods require the {@link Scopes#MODERATION_READ} scope.
   */
  public List<AutoModStatus> checkAutoModStatus(AutoModStatusBuilder autoModStatusBuilder)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Checking AutoMod status needs the moderation read scope.
    hasRequiredScope(Scopes.MODERATION_READ);

    // The broadcaster is always the signed-in user, placed in the URL; the messages to check go in
    // the JSON body.
    String url = "https://api.twitch.tv/helix/moderation/enforcements/status?broadcaster_id=" + getUserId();
    JsonObject response = Json.parse(
            query.apiPOST(clientAuth, userAuth, url, autoModStatusBuilder.build().toString(),
                    "application/json", OnBehalfOf.USER).getReturnedData()).asObject();

    JsonArray data;
    // A missing "data" key returns null rather than an empty list.
    try {
      data = response.get("data").asArray();
    } catch (NullPointerException e) {
      return null;
    }

    List<AutoModStatus> autoModStatus = new ArrayList<>();
    for (JsonValue status : data) {
      autoModStatus.add(new AutoModStatus(status.asObject()));
    }
    return autoModStatus;
  }

  public void manageHeldAutoModMessages() throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.MODERATOR_MANAGE_AUTOMOD);
    // TODO
  }

  /**
   * The Get Banned Event gets all users that were banned in a channel.
   */
  public List<BannedEvent> getBannedEvents()
      throws UserNotInitializedException, MissingRequiredScopeException {
    // Empty Options, so the overload fills in the user's own channel.
    return getBannedEvents(new Options());
  }

  public List<BannedEvent> getBannedEvents(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.MODERATION_READ);

    // Fills in the user's own channel only when the caller did not set one. The Options object
    // passed in is modified, so reusing it later keeps that broadcaster_id.
    if (!options.keyPresent("broadcaster_id")) {
      options.add("broadcaster_id", userAuth.getUserID());
    }

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/moderation/banned/events",
            options,
            OnBehalfOf.USER,
            false);
    JsonArray data = response.get("data").asArray();
    List<BannedEvent> banEvents = new ArrayList<>();
    for (JsonValue banEvent : data) {
      // Each event is built from its entry along with the whole response.
      banEvents.add(new BannedEvent((JsonObject) banEvent, response));
    }

    return banEvents;
  }

  public List<BannedUser> getBannedUsers()
      throws UserNotInitializedException, MissingRequiredScopeException {
    return getBannedUsers(new Options());
  }

  public List<BannedUser> getBannedUsers(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.MODERATION_READ);

    // Fills in the user's own channel only when absent; the caller's Options object is changed in
    // place.
    if (!options.keyPresent("broadcaster_id")) {
      options.add("broadcaster_id", userAuth.getUserID());
    }

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/moderation/banned",
            options,
            OnBehalfOf.USER,
            false);
    // A missing "data" key throws NullPointerException here.
    JsonArray data = response.get("data").asArray();
    List<BannedUser> bannedUsers = new ArrayList<>();
    for (JsonValue bannedUser : data) {
      bannedUsers.add(new BannedUser((JsonObject) bannedUser, response));
    }

    return bannedUsers;
  }

  public List<Moderator> getModerators()
      throws UserNotInitializedException, MissingRequiredScopeException {
    return getModerators(new Options());
  }

  public List<Moderator> getModerators(Options options)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.MODERATION_READ);

    // Same default and in-place change of the caller's Options as the other moderation reads.
    if (!options.keyPresent("broadcaster_id")) {
      options.add("broadcaster_id", userAuth.getUserID());
    }

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/moderation/moderators",
            options,
            OnBehalfOf.USER,
            false);

    JsonArray data;

    // Any exception while reading "data" returns an empty list, which is a broader catch than the
    // other moderation methods use.
    try {
      data = response.get("data").asArray();
    } catch (Exception e) {
      return new ArrayList<>();
    }

    List<Moderator> moderators = new ArrayList<>();
    for (JsonValue moderator : data) {
      moderators.add(new Moderator((JsonObject) moderator, response));
    }

    return moderators;
  }

  public List<ModeratorEvent> getModeratorEvents()
          throws UserNotInitializedException, MissingRequiredScopeException {
    return getModeratorEvents(new Options());
  }

  public List<ModeratorEvent> getModeratorEvents(Options options)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.MODERATION_READ);

    // Same default and in-place change of the caller's Options as the other moderation reads.
    if (!options.keyPresent("broadcaster_id")) {
      options.add("broadcaster_id", userAuth.getUserID());
    }

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/moderation/moderators/events",
            options,
            OnBehalfOf.USER,
            false);
    // A missing "data" key throws NullPointerException to the caller.
    JsonArray data = response.get("data").asArray();
    List<ModeratorEvent> moderatorEvents = new ArrayList<>();
    for (JsonValue moderatorEvent : data) {
      moderatorEvents.add(new ModeratorEvent((JsonObject) moderatorEvent, response));
    }

    return moderatorEvents;
  }

  public List<Poll> getPolls()
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_READ_POLLS);

    // Always reads polls on the signed-in user's channel.
    Options options = new Options().add("broadcaster_id", getUserId());

    String url = "https://api.twitch.tv/helix/polls";

    JsonObject response =
            query.api(clientAuth, userAuth, url, options, OnBehalfOf.USER, false);

    // A missing "data" key throws NullPointerException to the caller.
    JsonArray data = response.get("data").asArray();

    List<Poll> polls = new ArrayList<>();
    for (JsonValue poll : data) {
      polls.add(new Poll(poll.asObject()));
    }

    return polls;
  }

  public Poll createPoll(PollBuilder newPoll)
          throws UserNotInitializedException, MissingRequiredScopeException, NumberOutOfRangeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_POLLS);

    // The builder returns JSON text, which is parsed so broadcaster_id can be added before the
    // body is serialized again.
    JsonObject poll = Json.parse(newPoll.build()).asObject();
    poll.add("broadcaster_id", getUserId());

    String url = "https://api.twitch.tv/helix/polls";

    JsonObject response =
            Json.parse(query.apiPOST(clientAuth,
                            userAuth,
                            url,
                            poll.toString(),
                            "application/json",
                            OnBehalfOf.USER).getReturnedData())
                    .asObject();

    // Returns the first created poll; a missing "data" key or an empty array throws instead of
    // returning null.
    return new Poll(response.get("data").asArray().get(0).asObject());
  }

  public Poll endPoll(String pollId, PollStatus status)
          throws UserNotInitializedException, InvalidOptionException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Builds the end request for the user's own channel and shares the builder-based path.
    EndPollBuilder builder =
            new EndPollBuilder(getUserId(), pollId, status);
    return endPoll(builder);
  }

  public Poll endPoll(EndPollBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_POLLS);

    String url = "https://api.twitch.tv/helix/polls";

    // The Options are empty; every field goes in the JSON body from the builder.
    ResponseCode response = query.apiPATCH(
            clientAuth,
            userAuth,
            url,
            new Options(),
            "application/json",
            builder.build().toString(),
            OnBehalfOf.USER);

    // On success the reply's first entry, the ended poll, becomes the Poll; any failed status
    // returns null.
    if (response.success()) {
      return new Poll(Json.parse(response.getReturnedData()).asObject().get("data").asArray().get(0).asObject());
    }
    return null;
  }

  public List<Prediction> getPredictions(GetPredictionsBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Reading predictions needs the predictions read scope.
    hasRequiredScope(Scopes.CHANNEL_READ_PREDICTIONS);

    String url = "https://api.twitch.tv/helix/predictions";

    JsonObject response = query.api(clientAuth, userAuth, url, builder.build(), OnBehalfOf.USER, false);
    List<Prediction> predictions = new ArrayList<>();

    for (JsonValue data : response.get("data").asArray()) {
      // The last page has no cursor, and then the prediction gets null.
      predictions.add(new Prediction(data.asObject(),
              response.get("pagination").asObject().getString("cursor", null)));
    }

    return predictions;
  }

  public Prediction createPrediction(CreatePredictionBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException, QueryReturnedFailureException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_PREDICTIONS);

    String url = "https://api.twitch.tv/helix/predictions";

    // The builder output is posted as a JSON body.
    ResponseCode response = query.apiPOST(clientAuth, userAuth, url, builder.build(), "application/json", OnBehalfOf.USER);

    if (response.success()) {
      // On success the first entry becomes the result, with an empty cursor. A failed status
      // throws QueryReturnedFailureException carrying the response, so this method never returns
      // null.
      return new Prediction(Json.parse(response.getReturnedData()).asObject().get("data").asArray().get(0).asObject(), "");
    }
    throw new QueryReturnedFailureException(response);
  }

  public Prediction endPrediction(EndPredictionBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException, MissingRequiredOptionException, QueryReturnedFailureException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_PREDICTIONS);

    String url = "https://api.twitch.tv/helix/predictions";

    // Empty Options; the builder's output is sent as the JSON body.
    ResponseCode response = query.apiPATCH(clientAuth,
            userAuth,
            url,
            new Options(),
            "application/json",
            builder.build(),
            OnBehalfOf.USER);

    if (response.success()) {
      // Same handling as createPrediction: the first entry on success, otherwise an exception that
      // carries the response.
      return new Prediction(Json.parse(response.getReturnedData()).asObject().get("data").asArray().get(0).asObject(), "");
    }
    throw new QueryReturnedFailureException(response);
  }


  /**
   * Schedule API Methods
   * The schedule API allows information for a channels stream schedule, as well as allowing requests
   * from the user to create a schedule segment, update a channel, delete a segment etc.
   */
  public Schedule getChannelStreamSchedule(GetChannelScheduleBuilder builder) {
    // Same user-or-client fallback, so schedules can be read without a signed-in user.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    String url = "https://api.twitch.tv/helix/schedule";
    JsonObject response =
            query.api(clientAuth, userAuth, url, builder.build(), onBehalfOf, false);
    try {
      // Here "data" is a single object rather than an array; a missing key returns null.
      return new Schedule(response.get("data").asObject());
    } catch (NullPointerException e) {
      return null;
    }
  }

  public void getChanneliCalendar() {
    // TODO
  }

  /**
   * Allows you to update the stream schedule settings using the given
   * {@link UpdateChannelScheduleBuilder}.
   */
  public boolean updateChannelStreamSchedule(UpdateChannelScheduleBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException, MissingRequiredOptionException, QueryReturnedFailureException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_SCHEDULE);

    String url = "https://api.twitch.tv/helix/schedule/settings";
    // Settings are sent as Options from the builder, with no JSON body.
    ResponseCode response = query.apiPATCH(
            clientAuth,
            userAuth,
            url,
            builder.build(),
            OnBehalfOf.USER);

    // Returns true on success and throws otherwise, so this method never returns false.
    if (response.success()) {
      return response.success();
    }
    throw new QueryReturnedFailureException(response);
  }

  public Schedule createChannelStreamSchedueSegment(CreateChannelScheduleSegmentBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException, QueryReturnedFailureException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_SCHEDULE);

    // The text from the built options' getOptions() is appended after "?" as the query string,
    // while the segment fields go in the JSON body from payload().
    String url = "https://api.twitch.tv/helix/schedule/segment?" + builder.build().getOptions();
    ResponseCode response = query.apiPOST(
            clientAuth,
            userAuth,
            url,
            builder.payload(),
            "application/json",
            OnBehalfOf.USER);

    if (response.success()) {
      // The whole parsed response becomes the Schedule; a failed status throws with the response
      // attached.
      return new Schedule(Json.parse(response.getReturnedData()).asObject());
    }
    throw new QueryReturnedFailureException(response);
  }

  public void updateChannelStreamScheduleSegment() {
    // TODO
  }

  public void deleteChannelStreamScheduleSegment() {
    // TODO
  }

  /**
   * Search API Methods
   * The search API Methods can be used to search for video game categories, or terms.
   */
  public void searchCategories() {
    // TODO Do the search category endpoint
  }

  public List<SearchChannel> searchChannels(SearchChannelsBuilder builder) {
    // Same user-or-client fallback, so search works before authentication.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }
    String url = "https://api.twitch.tv/helix/search/channels";
    JsonObject response =
            query.api(clientAuth, userAuth, url, builder.build(), onBehalfOf, false);

    List<SearchChannel> searchChannels = new ArrayList<>();
    for (JsonValue data : response.get("data").asArray()) {
      // Every result receives the same cursor; an absent cursor gives null, while a missing
      // "pagination" object throws NullPointerException.
      searchChannels.add(new SearchChannel(data.asObject(),
              response.get("pagination").asObject().getString("cursor", null)));
    }

    return searchChannels;
  }

  /**
   * Stream API Methods
   * The streams API Methods allow information about a channels live stream.
   */

  /**
   * Gets the stream key of the users channel.
   */
  public String getStreamKey() throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Reading the stream key needs its own scope, checked before any request.
    hasRequiredScope(Scopes.CHANNEL_READ_STREAM_KEY);

    String url = "https://api.twitch.tv/helix/streams/key";
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            url,
            new Options().add("broadcaster_id", getUserId()),
            OnBehalfOf.USER,
            false);

    JsonArray data = response.get("data").asArray();
    // Only the first entry's "stream_key" is returned. An empty "data" array throws
    // IndexOutOfBoundsException.
    return data.get(0).asObject().get("stream_key").asString();
  }

  /**
   * Gets a list of streams using the specified options from the {@link GetStreamsBuilder} object.
   */
  public List<Stream> getStreams(GetStreamsBuilder builder) {
    // Builds the builder's Options and shares the Options-based path.
    return getStreams(builder.build());
  }

  public List<Stream> getStreams(Options options) {
    // Same user-or-client fallback, so stream lookups work before authentication.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/streams", options, onBehalfOf, false);

    JsonArray data = response.get("data").asArray();
    List<Stream> streams = new ArrayList<>();
    for (JsonValue stream : data) {
      // Each stream is built from its entry along with the whole response.
      streams.add(new Stream((JsonObject) stream, response));
    }

    return streams;
  }

  /** Gets a list of streams from followed channels. */
  public List<Stream> getFollowedStreams()
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.USER_READ_FOLLOWS);

    String url = "https://api.twitch.tv/helix/streams/followed";
    // Always reads follows for the signed-in user.
    Options options = new Options().add("user_id", getUserId());

    JsonObject response = query.api(clientAuth, userAuth, url, options, OnBehalfOf.USER, false);

    JsonArray data = response.get("data").asArray();

    List<Stream> streams = new ArrayList<>();
    for (JsonValue stream : data) {
      // Each stream is built from its entry along with the whole response.
      streams.add(new Stream(stream.asObject(), response));
    }

    return streams;
  }

  /**
   * Stream Marker Methods
   * The stream marker methods create and retrieve markers on a channels live stream.
   */
  public Marker createStreamMarker() throws UserNotInitializedException, StreamOfflineException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to a marker on the signed-in user's own stream.
    return createStreamMarker(new CreateMarkerBuilder(getUserId()));
  }

  public Marker createStreamMarker(CreateMarkerBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException, StreamOfflineException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_BROADCAST);

    // The builder's JSON value is posted as the body, and the reply text is parsed before any
    // check.
    JsonObject response =
            Json.parse(query.apiPOST(
                  clientAuth,
                  userAuth,
                            "https://api.twitch.tv/helix/streams/markers",
                  builder.build().getJsonValue().toString(),
                  "application/json",
                  OnBehalfOf.USER).getReturnedData())
                    .asObject();

    JsonArray data;
    try {
      // A missing "data" key returns null rather than throwing.
      data = response.get("data").asArray();
    } catch (NullPointerException e) {
      return null;
    }
    // An empty "data" array is treated as an offline stream and raises StreamOfflineException;
    // otherwise the first marker is returned.
    if (!data.isEmpty()) {
      return new Marker(data.get(0).asObject());
    }
    throw new StreamOfflineException("This action can not be preformed when the stream is offline.");
  }

  public List<StreamMarker> getStreamMarkers() throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Queries markers by user id, set to the signed-in user.
    GetMarkerBuilder builder =
            new GetMarkerBuilder(MarkerQuery.USER_ID, getUserId());
    return getStreamMarkers(builder);
  }

  public List<StreamMarker> getStreamMarkers(GetMarkerBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }

    // Reading markers is checked against the user broadcast read scope.
    hasRequiredScope(Scopes.USER_READ_BROADCAST);

    JsonObject response = query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/streams/markers",
            builder.build(),
            OnBehalfOf.USER,
            false);

    JsonArray data = response.get("data").asArray();
    List<StreamMarker> markers = new ArrayList<>();
    for (JsonValue marker : data) {
      // The last page has no cursor, and then the marker gets null.
      markers.add(new StreamMarker(marker.asObject(), response.get("pagination").asObject().getString("cursor", null)));
    }

    return markers;
  }

  /**
   * Gets the users channels list of subscriber information, or null if the user is not
   * initialised. Requires the {@link Scopes#CHANNEL_READ_SUBSCRIPTIONS} scope.
   */
  public List<Subscription> getBroadcasterSubscriptions()
      throws UserNotInitializedException, MissingRequiredScopeException {
    // With no user this returns null instead of throwing, unlike the Options overload.
    if (userAuth == null) {
      return null;
    }
    Options options = new Options();
    return getBroadcasterSubscriptions(options);
  }

  /**
   * Gets the channels list of subscriber information. Requires the
   * {@link Scopes#CHANNEL_READ_SUBSCRIPTIONS} scope.
   */
  public List<Subscription> getBroadcasterSubscriptions(Options options)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_READ_SUBSCRIPTIONS);
    // Defaults broadcaster_id to the signed-in user only when the caller did not set one; the
    // caller's Options object is changed in place.
    if (!options.keyPresent("broadcaster_id")) {
      options.add("broadcaster_id", userAuth.getUserID());
    }
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/subscriptions",
            options,
            OnBehalfOf.USER,
            false);
    JsonArray data = response.get("data").asArray();

    List<Subscription> subscriptions = new ArrayList<>();
    for (JsonValue subscription : data) {
      // Each subscription is built from its entry along with the whole response.
      subscriptions.add(new Subscription((JsonObject) subscription, response));
    }

    return subscriptions;
  }

  // TODO Checks if a specific user is subscribed to a broadcaster.
  public void checkUserSubscription() {}

  /**
   * Tags API Methods The tags API Methods allow information about what tags can be set for a
   * channel, tags set, or the users channel.
   */
  public List<Tag> getAllStreamTags() {
    // No options, so no filters are sent.
    return getAllStreamTags(new Options());
  }

  public List<Tag> getAllStreamTags(Options options) {
    // Same user-or-client fallback, so the tag list can be read without a signed-in user.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/tags/streams", options, onBehalfOf, false);

    JsonArray data = response.get("data").asArray();

    List<Tag> tags = new ArrayList<>();
    for (JsonValue tag : data) {
      // Each tag is built from its entry along with the whole response.
      tags.add(new Tag((JsonObject) tag, response));
    }

    return tags;
  }

  /** Gets the list of tags set for the current users channel. */
  public List<Tag> getStreamTags() throws UserNotInitializedException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to the signed-in user's channel.
    return getStreamTags(userAuth.getUserID());
  }

  public List<Tag> getStreamTags(String broadcaster_id) {
    // Returns null with no signed-in user instead of falling back to app credentials.
    if (userAuth == null) {
      return null;
    }
    Options options = new Options().add("broadcaster_id", broadcaster_id);

    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/streams/tags", options, OnBehalfOf.USER, false);
    // Starts with an empty array, so a missing "data" key yields an empty list rather than an
    // exception.
    JsonArray data = new JsonArray();
    try {
      data = response.get("data").asArray();
    } catch (NullPointerException e) {
      System.out.println(data);
    }
    List<Tag> tags = new ArrayList<>();
    for (JsonValue tag : data) {
      tags.add(new Tag((JsonObject) tag, response));
    }
    return tags;
  }

  // TODO Sets the tags fir the current users channel.
  public void replaceStreamTags() {}

  /**
   * The Teams API Methods
   * The teams API methods allow information to be retrieved about teams on a channel, or by team id or name.
   */
  public void getChannelTeams() {
    // TODO Get channels team docs
  }

  public void getTeams() {
    // TODO get Teams docs
  }

  /** Gets user information for a single or multiple users using the provided ID numbers. */
  public List<User> getUsersById(String... ids) {
    // Returns null when no user is signed in; getUsers itself also needs a user.
    if (userAuth == null) {
      return null;
    }
    Options options = new Options();
    // One "id" entry is added per argument under the same key, e.g. getUsersById("1", "2") adds
    // id=1 and id=2.
    for (String id : ids) {
      options.add("id", id);
    }
    return getUsers(options);
  }

  /** Gets user information for a single or multiple users using the provided logins/names. */
  public List<User> getUsersByLogin(String... logins) {
    if (userAuth == null) {
      return null;
    }
    Options options = new Options();
    // One "login" entry is added per argument, in the order the logins are given.
    for (String login : logins) {
      options.add("login", login);
    }
    return getUsers(options);
  }

  public List<User> getUsers(Options options) {
    // Always requires a signed-in user; there is no client-credential fallback.
    if (userAuth == null) {
      return null;
    }

    List<User> users = new ArrayList<>();

    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/users", options, OnBehalfOf.USER, false);

    JsonArray data;
    // A missing "data" key gives an empty list rather than an exception.
    try {
      data = response.get("data").asArray();
    } catch (NullPointerException e) {
      data = new JsonArray();
    }

    for (JsonValue user : data) {
      users.add(new User((JsonObject) user, response));
      // The cached entry is a separate User object built from the same JSON, not the instance
      // returned to the caller.
      usersCache.add(new User((JsonObject) user, response));
    }
    return users;
  }

  // TODO Updates a users channels description.
  public void updateUser() {}

  /**
   * Users Follow Methods The users follow endpoints are used to get information about a follow, or
   * to set a follow.
   */
  public List<Follower> getUserFollowsTo()
      throws UserNotInitializedException, MissingRequiredOptionException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Lists the followers of the signed-in user's channel.
    return getUserFollows(new UsersFollowsBuilder().setToId(userAuth.getUserID()));
  }

  public List<Follower> getUserFollowsTo(String userId) throws MissingRequiredOptionException {
    // Needs no signed-in user; getUserFollows falls back to app credentials.
    return getUserFollows(new UsersFollowsBuilder().setToId(userId));
  }

  public List<Follower> getUserFollowsFrom()
          throws UserNotInitializedException, MissingRequiredOptionException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Lists the channels the signed-in user follows.
    return getUserFollows(new UsersFollowsBuilder().setFromId(userAuth.getUserID()));
  }

  public List<Follower> getUserFollowsFrom(String userId) throws MissingRequiredOptionException {
    return getUserFollows(new UsersFollowsBuilder().setFromId(userId));
  }

  /**
   * Gets a list of objects containing relevant follow information. Either the set of users following
   * a broadcaster using the toId variable, or the set of users a user is following using the fromId
   * variable.
   */
  public List<Follower> getUserFollows(UsersFollowsBuilder builder) throws MissingRequiredOptionException {
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    // Same user-or-client fallback, so follow lookups work before authentication.
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/users/follows",
            builder.build(),
            onBehalfOf,
            false);

    JsonArray data = response.get("data").asArray();
    List<Follower> followers = new ArrayList<>();
    for (JsonValue follower : data) {
      // Each follow is built from its entry along with the whole response.
      followers.add(new Follower((JsonObject) follower, response));
    }
    return followers;
  }

  // TODO not sure if this is still a thing
  public void getUserBlockList() {}

  // TODO Not sure if this is still a thing
  public void blockUser() {}

  // TODO not sure if this is still a thing
  public void unblockUser() {}

  /**
   * User Extensions API Methods
   * The user extensions methods allow a user to get and enable an extension on their channel.
   */

  public List<Extension> getUserExtensions()
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Listing extensions is checked against the user broadcast read scope.
    hasRequiredScope(Scopes.USER_READ_BROADCAST);

    Options options = new Options();
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/users/extensions/list",
            options,
            OnBehalfOf.USER,
            false);

    JsonArray data = response.get("data").asArray();

    List<Extension> extensions = new ArrayList<>();
    for (JsonValue extension : data) {
      // Each extension is built from its entry along with the whole response.
      extensions.add(new Extension((JsonObject) extension, response));
    }

    return extensions;
  }

  // TODO Not really sure what this does just yet.
  public void getUserActiveExtensions() {}

  // TODO Updates the users extensions.
  public void updateUserExtensions() {}

  /**
   * Videos API Methods
   * The videos API methods allow information to be retrieved about videos, as well as allowing videos
   * to be deleted.
   */
  public List<Video> getVideos() throws Exception {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Defaults to videos uploaded by the signed-in user.
    return getVideos(new GetVideoBuilder().setUserId(getUserId()));
  }

  public List<Video> getVideos(GetVideoBuilder builder) {
    // These functions do not require user authentication but can be sent with it.
    OnBehalfOf onBehalfOf = OnBehalfOf.CLIENT;
    if (userAuth != null) {
      onBehalfOf = OnBehalfOf.USER;
    }

    Options options = builder.build();
    // When none of id, user_id or game_id is set, the query defaults to the signed-in user's
    // videos. With no user in that case it returns null without any request. An options set that
    // already has game_id is sent unchanged.
    if (!options.keyPresent("id")
        && !options.keyPresent("user_id")
        && !options.keyPresent("game_id")) {
      if (userAuth == null) {
        return null;
      }
      options.add("user_id", userAuth.getUserID());
    }
    JsonObject response =
        query.api(
            clientAuth, userAuth, "https://api.twitch.tv/helix/videos", options, onBehalfOf, false);

    JsonArray data = response.get("data").asArray();

    List<Video> videos = new ArrayList<>();
    for (JsonValue video : data) {
      videos.add(new Video((JsonObject) video, response));
    }

    return videos;
  }

  public ResponseCode deleteVideos(DeleteVideoBuilder builder)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    hasRequiredScope(Scopes.CHANNEL_MANAGE_VIDEOS);

    String url = "https://api.twitch.tv/helix/videos";

    // Returns the raw ResponseCode, so callers inspect the status and body themselves.
    return query.apiDELETE(clientAuth, userAuth, url, builder.build(), OnBehalfOf.USER);
  }

  /**
   * Webhooks API Methods
   * The webhook methods allow a user to query information about webhooks and their subscriptions.
   */
  public List<Webhook> getWebhookSubscriptions() {
    return getWebhookSubscriptions(new Options());
  }

  public List<Webhook> getWebhookSubscriptions(Options options) {
    // Always sent with app credentials, even when a user is signed in.
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/webhooks/subscriptions",
            options,
            OnBehalfOf.CLIENT,
            false);

    JsonArray data = response.get("data").asArray();

    List<Webhook> webhooks = new ArrayList<>();
    for (JsonValue webhook : data) {
      // Each webhook is built from its entry along with the whole response.
      webhooks.add(new Webhook((JsonObject) webhook, response));
    }

    return webhooks;
  }

  /**
   * WebSocket Methods The Twitch class relies on web sockets and a class that adapts external events
   * into locally runnable methods.
   */
  private final List<ListenerAdapter> listeners = new ArrayList<>();

  public Twitch addListener(ListenerAdapter listener) {
    // Listeners are appended without deduplication, and the list is handed again to any session
    // that is already running. Returns this so calls can be chained.
    listeners.add(listener);
    if (pubSub != null) {
      pubSub.setListeners(listeners);
    }
    if (chat != null) {
      chat.setListeners(listeners);
    }
    return this;
  }

  public boolean startChat()
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Joins the signed-in user's own channel by login name.
    return startChat(userAuth.getLogin());
  }

  public boolean startChat(String chatName)
      throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }
    // Reading chat needs the chat read scope; the check runs before any connection.
    hasRequiredScope(Scopes.CHAT_READ);

    // Each call creates a new Chat and replaces the field; a previous session that is connected
    // is closed first.
    if (chat != null && chat.isReady()) {
      try {
        chat.Disconnect();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    chat = new Chat(this, userAuth);

    // Order matters: connect, log in, join the channel, then attach the shared listeners.
    chat.Connect(chatServer).login().join(chatName).setListeners(listeners);

    return true;
  }

  public void sendChatMessage(String msg) throws MissingRequiredScopeException {
    // The scope check runs before the chat check, so a missing scope throws even when no chat is
    // running. hasRequiredScope reads userAuth, so a user must be signed in first.
    hasRequiredScope(Scopes.CHAT_EDIT);
    if (chat != null) {
      chat.sendChatMessage(msg);
    }
  }

  /**
   * @return Viewers object or null if request is incorrect or user is not a moderator
   */
  public Viewers getUsersInChat() throws MissingRequiredScopeException {
    // Uses the signed-in user's login. No user check is made here, so a missing user surfaces as a
    // NullPointerException further down.
    return getUsersInChat(getUserLogin());
  }

  /**
   * Gets users that are in the chat of the given broadcaster's channel, by login.
   *
   * @return Viewers object or null if request is incorrect or user is not a moderator
   */
  public Viewers getUsersInChat(String broadcaster) throws MissingRequiredScopeException {
    // Needs a signed-in user; both the scope check and the Options below read userAuth.
    hasRequiredScope(Scopes.MODERATOR_READ_CHATTERS);

    // broadcaster_id is the id of the broadcaster's login; moderator_id is the signed-in user's id.
    Options options =
        new Options().add("broadcaster_id", getUsersByLogin(broadcaster).get(0).getId()).add("moderator_id", userAuth.getUserID());
    JsonObject response =
        query.api(
            clientAuth,
            userAuth,
            "https://api.twitch.tv/helix/chat/chatters",
            options,
            OnBehalfOf.USER,
            false);
    // A null response returns null; anything else is handed to Viewers as-is.
    if (response == null) {
      return null;
    }
    return new Viewers(response);
  }

  // Gets the last game played by the user
  public String getLastGamePlayed(String userId) {
    // getChannelInformation can return null, which makes this throw NullPointerException.
    return getChannelInformation(userId).getGameName();
  }
  /**
   * Starts PubSub connection with the given topics.
   *
   * @param topics A list of PubSub topics {@link PubSubTopic}
   * @return If the PubSub connection was established.
   */
  public boolean startPubSub(PubSubTopic... topics)
          throws UserNotInitializedException, MissingRequiredScopeException {
    List<PubSubTopic> topicList = new ArrayList<>();
    // Copies the varargs into a list and shares the list-based path.
    Collections.addAll(topicList, topics);
    return startPubSub(topicList);
  }

  /**
   * Allows you to pass in a list of PubSub topics for subscription.
   *
   * @param topics The list of topics that you want to subscribe to.
   * @return If the PubSub connection was established.
   */
  public boolean startPubSub(List<PubSubTopic> topics)
          throws UserNotInitializedException, MissingRequiredScopeException {
    if (userAuth == null) {
      throw new UserNotInitializedException();
    }

    // An empty topic list returns false before any connection is opened.
    if (topics.size() == 0) {
      return false;
    }

    // The socket is opened before any scope is checked, so a missing scope in the loop below
    // throws after the connection already exists; the next call closes it before replacing it.
    if (pubSub != null) {
      try {
        pubSub.Disconnect();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    pubSub = new PubSub(listeners);
    String pubSubServer = "wss://pubsub-edge.twitch.tv";
    pubSub.Connect(pubSubServer);

    // "[StRiNg]" is a placeholder string value; after serialization it appears in quotes and is
    // replaced by the real topic array before registering.
    JsonObject pubSubData =
        new JsonObject().add("topics", "[StRiNg]").add("auth_token", userAuth.getOAuth2Token());

    JsonObject pubSubTopics =
        new JsonObject().add("type", "LISTEN").add("data", pubSubData);

    PubSubTopicData pstd = new PubSubTopicData();
    // Each topic adds one topic string built from the user id, e.g. BITSV2 for user 123 adds
    // "channel-bits-events-v2.123". Topics that appear twice in the list are added twice.
    for (PubSubTopic topic : topics) {
      switch (topic) {
        case BITSV1 -> {
          hasRequiredScope(Scopes.BITS_READ);
          pstd.add("channel-bits-events-v1." + userAuth.getUserID());
        }
        case BITSV2 -> {
          hasRequiredScope(Scopes.BITS_READ);
          pstd.add("channel-bits-events-v2." + userAuth.getUserID());
        } case BITS_BADGE_NOTIFICATION -> {
          hasRequiredScope(Scopes.BITS_READ);
          pstd.add("channel-bits-badge-unlocks." + userAuth.getUserID());
        } case CHANNEL_POINTS -> {
          hasRequiredScope(Scopes.CHANNEL_READ_REDEMPTIONS);
          pstd.add("channel-points-channel-v1." + userAuth.getUserID());
        } case CHANNEL_SUBSCRIPTIONS -> {
          hasRequiredScope(Scopes.CHANNEL_READ_SUBSCRIPTIONS);
          pstd.add("channel-subscribe-events-v1." + userAuth.getUserID());
        } case CHAT_MOD_ACTION -> {
          hasRequiredScope(Scopes.CHANNEL_MODERATE);
          // These moderation topics use the signed-in user's id in both positions.
          pstd.add("chat_moderator_actions." + getUserId() + "." + getUserId());
        } case CHAT_AUTOMOD_QUEUE -> {
          hasRequiredScope(Scopes.CHANNEL_MODERATE);
          pstd.add("automod-queue." + getUserId() + "." + getUserId());
        } case CHAT_MOD_NOTIFICATION -> {
          hasRequiredScope(Scopes.CHAT_READ);
          pstd.add("user-moderation-notifications." + getUserId() + "." + getUserId());
        } case WHISPERS -> {
          hasRequiredScope(Scopes.WHISPERS_READ);
          pstd.add("whispers." + userAuth.getUserID());
        }
        // Any topic not listed is skipped and adds nothing to the request.
        default -> {
        }
      }
    }

    try {
      // Replaces the quoted placeholder with a bracketed list, e.g. two topics a and b give
      // "topics":["a","b"]. Building the array as text keeps it a real JSON array instead of a
      // string.
      pubSub.registerTopics(pubSubTopics
              .toString()
              .replace("\"[StRiNg]\"", "[" + pstd.get() + "]"));
      return true;
    } catch (IOException e) {
      // Registration failure is printed and reported as false; the socket opened above stays in
      // pubSub.
      e.printStackTrace();
      return false;
    }
  }

  // Allows you to add topics as strings to a JSON array
  private static class PubSubTopicData {

    /**
     * Entries are stored already wrapped in double quotes, ready to join into a JSON array body.
     */
    private final List<String> data = new ArrayList<>();

    public void add(String s) {
      // Wraps the value in double quotes without escaping, so topic strings must not contain
      // quotes or backslashes.
      data.add("\"" + s + "\"");
    }

    public String get() {
      // Joins with commas and no brackets, e.g. stored "a" and "b" give "a","b"; the caller
      // supplies the brackets.
      return String.join(",", data);
    }
  }

  public void sendTestBits(boolean anonymous) {
    // nextInt(10) gives 0 to 9, so the amount is 100 to 1000 in steps of 100, e.g. a draw of 4
    // gives (4 + 1) * 100 = 500.
    int bitAmount = (new Random().nextInt(10) + 1) * 100;
    sendTestBits(anonymous, bitAmount);
  }

  public void sendTestBits(boolean anonymous, int testBitAmount) {
    // Does nothing unless PubSub has been started and a user is signed in.
    if (pubSub == null) {
      return;
    }
    if (userAuth == null) {
      return;
    }

    JsonObject testResponse = new JsonObject();
    JsonObject topData = new JsonObject();
    String bitAmount = String.valueOf(testBitAmount);

    // This local list hides the field and is taken from the running PubSub session.
    List<ListenerAdapter> listeners = pubSub.getListeners();

    testResponse.add("type", "MESSAGE");
    testResponse.add("data", topData);
    // The fake event uses the same topic format that startPubSub registers for BITSV2, built from
    // the user id.
    topData.add("topic", "channel-bits-events-v2." + getUserId());

    // The inner message is stored as a JSON string value, not a nested object. The anonymous case
    // uses null user fields and is_anonymous true; the other case fills the channel name and id
    // from the signed-in user.
    if (anonymous) {
      topData.add(
          "message",
              "{\"data\":{\"user_name\":null,\"channel_name\":\"examplechannel\",\"user_id\":null,"
                          + "\"channel_id\":\"100000001\",\"time\":\"2021-05-27T17:50:47.320362745Z\",\"chat_message\":\"Anon1\","
                          + "\"bits_used\":"
                  + bitAmount
                  + ",\"total_bits_used\":"
                  + bitAmount
                  + ",\"is_anonymous\":true,\"context\":\"cheer\",\"badge_entitlement\":null},\"version\":\"1.0\",\"message_type\":\"bits_event\","
                          + "\"message_id\":\"074490d4-b473-5673-b686-82949b055791\"}");
    } else {
      topData.add(
          "message",
              "{\"data\":{\"user_name\":\"randomUser\",\"channel_name\":\""
                  + getUserLogin()
                  + "\",\"user_id\":\"123456789\",\"channel_id\":\""
                  + this.getUserId()
                  + "\",\"time\":\"2021-05-27T17:50:47.320362745Z\","
                  + "\"chat_message\":\"Cheer1\",\"bits_used\":"
                  + bitAmount
                  + ",\"total_bits_used\":"
                  + bitAmount
                  + ",\"is_anonymous\":false,\"context\":\"cheer\",\"badge_entitlement\":null},\"version\":\"1.0\",\"message_type\":\"bits_event\""
                          + ",\"message_id\":\"074490d4-b473-5673-b686-82949b055791\"}");
    }

    // Events go straight to each listener on the calling thread; nothing is sent over the network.
    for (ListenerAdapter listener : listeners) {
      listener.onBitsV2Received(new BitsV2ReceivedEvent(testResponse));
    }
  }

  /**
   * Needs a non-null userAuth because it reads the granted scopes. It returns on the first granted
   * scope that matches exactly or through one of the name pairs below, and throws otherwise.
   */
  private void hasRequiredScope(Scopes scope) throws MissingRequiredScopeException {
    for (String existing : userAuth.getScopes()) {
      // Exact match compares the scope's toString() with the granted scope text.
      if (scope.toString().equals(existing)) {
        return;
      }
      // Each of these checks lets a granted scope under another name satisfy the requested scope,
      // e.g. a granted "channel_subscriptions" passes a check for "channel:read:subscriptions".
      if (existing.equals("channel_subscriptions")
              && scope.toString().equals("channel:read:subscriptions")) {
        return;
      }
      if (existing.equals("channel_commercial")
              && scope.toString().equals("channel:edit:commercial")) {
        return;
      }
      // A granted "channel_editor" satisfies two requested scopes: broadcast management and video
      // management.
      if (existing.equals("channel_editor")) {
        if (scope.toString().equals("channel:manage:broadcast")) {
          return;
        }
        if (scope.toString().equals("channel:manage:videos")) {
          return;
        }
      }
      if (existing.equals("user_follows_edit") && scope.toString().equals("user:edit:follows")) {
        return;
      }
      // A granted "channel_read" satisfies three requested scopes: reading editors, reading the
      // stream key and reading the user's email.
      if (existing.equals("channel_read")) {
        if (scope.toString().equals("channel:read:editors")) {
          return;
        }
        if (scope.toString().equals("channel:read:stream_key")) {
          return;
        }
        if (scope.toString().equals("user:read:email")) {
          return;
        }
      }
      if (existing.equals("user_read") && scope.toString().equals("user:read:email")) {
        return;
      }
      if (existing.equals("user_blocks_read") && scope.toString().equals("user:read:blocked_users")) {
        return;
      }
      if (existing.equals("user_blocks_edit") && scope.toString().equals("user:manage:blocked_users")) {
        return;
      }
      if (existing.equals("user_subscriptions") && scope.toString().equals("user:read:subscriptions")) {
        return;
      }
    }
    // Reached only when no granted scope matches, so an empty scope list always throws.
    throw new MissingRequiredScopeException(scope);
  }
}
