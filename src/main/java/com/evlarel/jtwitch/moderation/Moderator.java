/*
 * Reads one moderator's user id and name from an entry of a list response, and keeps the whole
 * response for the pagination cursor. Fields are looked up on each getter call, so a missing field
 * fails only when its getter runs.
 */
package com.evlarel.jtwitch.moderation;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store the data from the get moderator event.
 */
public class Moderator {

    private final JsonObject rawData, rawResponse;

    /**
     * Constructor.
     * @param data The data json.
     * @param response The response json.
     */
    public Moderator(JsonObject data, JsonObject response) {
        rawData = data;
        rawResponse = response;
    }

    /**
     * Gets the raw data json.
     * @return The raw data json.
     */
    public String getRawData() {
        return rawData.toString();
    }

    /**
     * Gets the raw response json.
     * @return The raw response json.
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * User ID associated with the moderator
     * @return The moderator's id.
     */
    public String getUserId() {
        return rawData.get("user_id").asString();
    }

    /**
     * User name associated with the moderator
     * @return The moderator's name
     */
    public String getUserName() {
        return rawData.get("user_name").asString();
    }

    /**
     * The cursor used to get the next page of results. The pagination object in the
     * response contains the cursor's value.
     * @return The pagination cursor.
     */
    public String getPaginationCursor() {
        // Every Moderator made from the same response returns this same cursor, since it is read
        // from the response rather than the entry; null on the last page, which has no cursor.
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
