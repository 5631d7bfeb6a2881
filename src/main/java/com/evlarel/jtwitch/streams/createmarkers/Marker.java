/*
 * Read-only view over one created marker's JSON object. Each getter looks up its key on every
 * call, so nothing is cached and a missing key surfaces only when that getter runs.
 */
package com.evlarel.jtwitch.streams.createmarkers;

import com.eclipsesource.json.JsonObject;

@SuppressWarnings("unused")
public class Marker {
    private final JsonObject rawData;

    public Marker(JsonObject rawData){
        this.rawData = rawData;
    }

    public String getRawData(){
        return this.rawData.toString();
    }

    public int getId(){
        return this.rawData.get("id").asInt();
    }

    public String getCreatedAt(){
        return this.rawData.get("created_at").asString();
    }

    public String getDescription(){
        return this.rawData.get("description").asString();
    }

    public int getPosistionSeconds(){
        return this.rawData.get("position_seconds").asInt();
    }
}
