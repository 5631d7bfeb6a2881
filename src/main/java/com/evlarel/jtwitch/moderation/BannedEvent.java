/*
 * Keeps an event's JSON object and its enclosing response and offers only their serialized text
 * through two getters. No field is parsed here, so callers read individual values from the
 * returned strings.
 */
package com.evlarel.jtwitch.moderation;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store the data from a channel ban/unban event.
 */
public class BannedEvent {

    private final JsonObject rawData, rawResponse;

    /**
     * Constructor.
     * @param data The data json.
     * @param response The response json.
     */
    public BannedEvent(JsonObject data, JsonObject response) {
        rawData = data;
        rawResponse = response;
    }

    /**
     * Gets the raw json string.
     * @return The raw data json.
     */
    public String getRawData() {
        return rawData.toString();
    }

    /**
     * Gets the raw response json string.
     * @return The raw response json.
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }
}
