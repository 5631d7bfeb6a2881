/*
 * Wraps one channel's information held as JSON and reads each field by its key on every call. It
 * keeps no state besides the object given to the constructor.
 */
package com.evlarel.jtwitch.channel;

import com.eclipsesource.json.JsonObject;

public class Channel {
    /**
     * Kept as passed in and read by every getter, so a change made to this same object elsewhere
     * shows up in later calls.
     */
    private final JsonObject rawData;

    /**
     * Create a new Channel Object
     * 
     * @param data Raw channel data
     */
    public Channel(JsonObject data) {
        this.rawData = data;
    }

    /**
     * Get the broadcaster id
     * 
     * @return broadcaster id
     */
    public String getBroadcasterId() {
        // Each getter calls get without a default, so the object must contain the key that getter
        // asks for.
        return rawData.get("broadcaster_id").asString();
    }

    /**
     * Get the broadcaster login
     * 
     * @return broadcaster login
     */
    public String getBroadcasterLogin() {
        return rawData.get("broadcaster_login").asString();
    }

    /**
     * Get the broadcaster name
     * 
     * @return broadcaster name
     */
    public String getBroadcasterName() {
        return rawData.get("broadcaster_name").asString();
    }

    /**
     * Get the broadcaster language
     * 
     * @return broadcaster language
     */
    public String getBroadcasterLanguage() {
        return rawData.get("broadcaster_language").asString();
    }

    /**
     * Get the game id
     * 
     * @return game id
     */
    public String getGameId() {
        return rawData.get("game_id").asString();
    }

    /**
     * Get the game name
     * 
     * @return game name
     */
    public String getGameName() {
        return rawData.get("game_name").asString();
    }

    /**
     * Get the channel title
     * 
     * @return channel title
     */
    public String getTitle() {
        return rawData.get("title").asString();
    }

    /**
     * Get the channel delay
     * 
     * @return channel delay
     */
    public int getDelay() {
        // The delay is the only numeric field here and is read with asInt; every other getter
        // expects a string value under its key.
        return rawData.get("delay").asInt();
    }
}
