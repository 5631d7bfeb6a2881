/*
 * Reads one banned or timed-out user from an entry of a list response, and keeps the whole
 * response for pagination. User fields come from the entry. The cursor comes from the response's
 * pagination object, so all entries built from one response return the same cursor.
 */
package com.evlarel.jtwitch.moderation;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store the data from the get banned users event.
 */
public class BannedUser {

    private final JsonObject rawData, rawResponse;

    /**
     * Constructor.
     * @param data The data json.
     * @param response The response json.
     */
    public BannedUser(JsonObject data, JsonObject response) {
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
     * The ID of the banned user.
     * @return The id of the banned user.
     */
    public String getUserId() {
        return rawData.get("user_id").asString();
    }

    /**
     * The name of the banned user.
     * @return The name of the banned user.
     */
    public String getUserName() {
        return rawData.get("user_name").asString();
    }

    /**
     * The date and time of when the time-out expires.
     * @return The date the time-out expires.
     */
    public String getExpiresAt() {
        // Read with asString, so an expires_at that is JSON null rather than a string throws
        // instead of returning null.
        return rawData.get("expires_at").asString();
    }

    /**
     * The cursor used to get the next page of results. The pagination object in the response
     * contains the cursor's value.
     * @return The cursor to request the next page of data.
     */
    public String getPaginationCursur() {
        // Null on the last page, which has no cursor.
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
