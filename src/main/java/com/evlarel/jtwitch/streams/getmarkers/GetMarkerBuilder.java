/*
 * Builds the Options for a marker lookup keyed by either a user id or a video id, chosen by the
 * MarkerQuery given to the constructor. Optional cursors and a page size come from chained
 * setters, and build() adds only the fields that were set, so unset options never reach the
 * request.
 */
package com.evlarel.jtwitch.streams.getmarkers;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.enums.MarkerQuery;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

public class GetMarkerBuilder {
    private String userId;
    private String videoId;
    private String after;
    private String before;
    private String first;

    /**
     * Only the field that matches idType is filled. The other stays null and build() leaves it
     * out, so one builder never sends both ids.
     */
    public GetMarkerBuilder(MarkerQuery idType, String id){
        if(idType.equals(MarkerQuery.USER_ID)){
            this.userId = id;
        }
        if(idType.equals(MarkerQuery.VIDEO_ID)){
            this.videoId = id;
        }
    }

    public GetMarkerBuilder setAfter(String cursor){
        this.after = cursor;
        return this;
    }

    public GetMarkerBuilder setBefore(String cursor){
        this.before = cursor;
        return this;
    }

    /**
     * Accepts 1 to 100 inclusive, and 0 or 101 throws before the field changes. An accepted value
     * is kept as text, so 25 is stored as "25" and build() passes it on unchanged.
     */
    public GetMarkerBuilder setFirst(int first) throws NumberOutOfRangeException {
        if(first < 1){
            throw new NumberOutOfRangeException("first can not be less then 1");
        }else if(first > 100){
            throw new NumberOutOfRangeException("first can not be larger then 100");
        }
        this.first = String.valueOf(first);
        return this;
    }

    public Options build(){
        Options options = new Options();

        if(this.userId != null){
            options.add("user_id", this.userId);
        }
        if(this.videoId != null){
            options.add("video_id", this.videoId);
        }
        if(this.after != null){
            options.add("after", this.after);
        }
        if(this.before != null){
            options.add("before", this.before);
        }
        if(this.first != null){
            options.add("first", this.first);
        }

        return options;
    }
}
