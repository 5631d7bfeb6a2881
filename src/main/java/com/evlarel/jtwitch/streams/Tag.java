/*
 * Wraps one stream tag entry together with the full response it came from.
 */
package com.evlarel.jtwitch.streams;

import com.eclipsesource.json.JsonObject;

public class Tag {
    private final JsonObject rawData;
    private final JsonObject rawResponse;

    public Tag(JsonObject data, JsonObject response) {
        rawData = data;
        rawResponse = response;
    }

    public String getRawData() {
        return rawData.toString();
    }

    public String getRawResponse() {
        return rawResponse.toString();
    }
}
