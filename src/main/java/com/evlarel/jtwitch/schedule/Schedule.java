/*
 * Read-only view over a channel's stream schedule. It is given either the schedule object itself
 * or a whole reply that holds it under "data", and unwraps the latter.
 */
package com.evlarel.jtwitch.schedule;

import com.eclipsesource.json.JsonObject;

public class Schedule {
    private final JsonObject rawData;

    public Schedule(JsonObject data) {
        this.rawData = data.get("data") != null ? data.get("data").asObject() : data;
    }

    public String getRawData() {
        return rawData.toString();
    }
}
