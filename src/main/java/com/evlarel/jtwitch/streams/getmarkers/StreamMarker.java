/*
 * Top level of the marker lookup result: one user's JSON entry, paired with the pagination cursor
 * string the caller supplies. getVideos turns the videos array into Video objects, and their
 * getMarkers calls in turn yield the individual Marker views.
 */
package com.evlarel.jtwitch.streams.getmarkers;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class StreamMarker {

    private final String pagination;
    private final JsonObject rawData;

    public StreamMarker(JsonObject data, String pagination){
        this.pagination = pagination;
        this.rawData = data;
    }

    public String getUserId(){
        return this.rawData.get("user_id").asString();
    }

    public String getUserName(){
        return this.rawData.get("user_name").asString();
    }

    public String getUserLogin(){
        return this.rawData.get("user_login").asString();
    }

    /**
     * A new list is built on every call, so editing the returned list leaves the wrapped JSON
     * untouched.
     */
    public List<Video> getVideos(){
        List<Video> videos = new ArrayList<>();
        for(JsonValue video : this.rawData.get("videos").asArray()){
            videos.add(new Video(video.asObject()));
        }
        return videos;
    }

    public String getPagination(){
        return this.pagination;
    }

}
