/*
 * Middle level of the marker result: one video's JSON entry. It exposes the entry's video_id and,
 * on every getMarkers call, turns each element of the markers array into a new Marker.
 */
package com.evlarel.jtwitch.streams.getmarkers;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class Video {
    private final JsonObject rawData;

    public Video(JsonObject data){
        this.rawData = data;
    }


    public String getId(){
        return this.rawData.get("video_id").asString();
    }

    public List<Marker> getMarkers(){
        List<Marker> markers = new ArrayList<>();
        for(JsonValue marker : this.rawData.get("markers").asArray()){
            markers.add(new Marker(marker.asObject()));
        }
        return markers;
    }
}
