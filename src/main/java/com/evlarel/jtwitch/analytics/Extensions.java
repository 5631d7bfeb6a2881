/*
 * Keeps a reference to an analytics JSON object and returns it unchanged through getRawData.
 */
package com.evlarel.jtwitch.analytics;

import com.eclipsesource.json.JsonObject;

public class Extensions {
    private final JsonObject rawData;

    public Extensions(JsonObject data, int index) {
        this.rawData = data;
    }

    public JsonObject getRawData() {
        return rawData;
    }
}
