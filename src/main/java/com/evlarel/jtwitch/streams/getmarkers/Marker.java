/*
 * Read-only view over one marker in a video's marker list, created by Video.getMarkers. Every
 * getter reads its key from the wrapped JSON on each call, and the link is read from the
 * upper-case URL key.
 */
package com.evlarel.jtwitch.streams.getmarkers;

import com.eclipsesource.json.JsonObject;

public class Marker {

    private final JsonObject rawData;

    public Marker(JsonObject data){
        this.rawData = data;
    }

    public String getId(){
        return this.rawData.get("id").asString();
    }

    public String getCreatedAt(){
        return this.rawData.get("created_at").asString();
    }

    public String getDescription(){
        return this.rawData.get("description").asString();
    }

    public int getPositionSeconds(){
        return this.rawData.get("position_seconds").asInt();
    }

    public String getUrl(){
        return this.rawData.get("URL").asString();
    }

}
