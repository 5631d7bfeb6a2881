/*
 * Wraps one stream entry together with the full response it came from, and reads each field from
 * the JSON on every getter call.
 */
package com.evlarel.jtwitch.streams;

import com.eclipsesource.json.JsonObject;

public class Stream {
    private final JsonObject rawData;
    private final JsonObject rawResponse;

    public Stream(JsonObject data, JsonObject response) {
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
