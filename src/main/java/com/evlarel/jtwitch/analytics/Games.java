/*
 * Keeps a reference to one game analytics JSON object and returns it unchanged through getRawData.
 */
package com.evlarel.jtwitch.analytics;

import com.eclipsesource.json.JsonObject;

public class Games {
    private final JsonObject rawData;

    public Games(JsonObject data) {
        this.rawData = data;
    }

    public JsonObject getRawData() {
        return rawData;
    }
}
