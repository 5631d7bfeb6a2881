/*
 * Read-only view over the reply to a started commercial. It is given the whole reply and reads the
 * first entry of its data array on every call.
 */
package com.evlarel.jtwitch.streams;

import com.eclipsesource.json.JsonObject;

public class Commercial {
    private final JsonObject rawResponse;

    public Commercial(JsonObject response) {
        this.rawResponse = response;
    }

    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * @return the seconds until the next commercial can be started
     */
    public int retryAfter() {
        return rawResponse.get("data").asArray().get(0).asObject().get("retry_after").asInt();
    }
}
