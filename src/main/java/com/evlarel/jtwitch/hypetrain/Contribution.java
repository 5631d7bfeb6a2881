/*
 * Reads the total, type and user of one contribution from its JSON object each time a getter is
 * called, so a missing or mistyped field only fails when its own getter runs.
 */
package com.evlarel.jtwitch.hypetrain;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store the contribution data.
 */
public class Contribution {

    private final JsonObject rawData;

    /**
     * Constructor.
     * @param data The contribution json.
     */
    public Contribution(JsonObject data) {
        rawData = data;
    }

    /**
     * An integer representing the contribution total.
     * @return Contribution total.
     */
    public int getTotal() {
        // Read with asInt, so a total that is not a JSON number throws here.
        return rawData.get("total").asInt();
    }

    /**
     * The type of the contribution.
     * @return The contribution type.
     */
    public String getType() {
        return rawData.get("type").asString();
    }

    /**
     * The contributing user.
     * @return A string representing the contributing user.
     */
    public String getUser() {
        return rawData.get("user").asString();
    }
}
