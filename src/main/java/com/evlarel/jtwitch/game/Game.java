/*
 * Wraps one game entry together with the full response it came from, and reads fields from them
 * when a getter is called. Item fields come from the game object. The pagination cursor comes from
 * the response, so every Game built from the same response reports the same cursor.
 */
package com.evlarel.jtwitch.game;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store game data.
 */
public class Game {

    private final JsonObject rawData, rawResponse;

    /**
     * Constructor.
     * @param game The game json.
     * @param response The response json.
     */
    public Game(JsonObject game, JsonObject response) {
        rawData = game;
        rawResponse = response;
    }

    /**
     * Responds with the raw json string.
     * @return The raw json data.
     */
    public String getRawData() {
        // The JSON is serialized again on each call.
        return rawData.toString();
    }

    /**
     * Responds with the raw json response.
     * @return The raw json response data.
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * Responds with the URL to the game's box art.
     * @return URL
     */
    public String getBoxArtUrl() {
        // In minimal-json, get returns null for a missing member, so an absent field ends in a
        // NullPointerException rather than a default.
        return rawData.get("box_art_url").asString();
    }

    /**
     * Responds with the ID of the game.
     * @return The game ID.
     */
    public String getId() {
        return rawData.get("id").asString();
    }

    /**
     * Responds with the name of the game.
     * @return The game name.
     */
    public String getName() {
        return rawData.get("name").asString();
    }

    /**
     * Returns the cursor to the next page.
     * @return the next page cursor.
     */
    public String getPaginationCursor() {
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
