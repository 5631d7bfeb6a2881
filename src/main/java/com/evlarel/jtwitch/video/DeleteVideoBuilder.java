/*
 * Collects up to five video ids and turns them into an Options object with one "id" entry per
 * video, in the order they were added. The constructor supplies the first id, addVideoId appends
 * more, and build can be called at any point.
 */
package com.evlarel.jtwitch.video;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for the options of the Delete Videos Endpoint
 */
public class DeleteVideoBuilder {
    private List<String> ids=new ArrayList<>();

    /**
     * Constructor
     * @param videoId The video id to remove
     */
    public DeleteVideoBuilder(String videoId){
        ids.add(videoId);

    }

    /**
     * Adds additional ids to delete
     * @param videoId The video id to remove
     * @return DeleteVideoBuilder
     * @throws NumberOutOfRangeException if more than 5 ids would be specified
     */
    public DeleteVideoBuilder addVideoId(String videoId) throws NumberOutOfRangeException{
        // The constructor's id counts toward the limit, so four more can be added after it; the
        // call that would make a sixth throws and leaves the list unchanged.
        if(ids.size()+1>5)
            throw new NumberOutOfRangeException("You may not specify more then 5 video ids");
        ids.add(videoId);
        return this;
    }

    /**
     * Constructs the Delete Videos Parameters
     * @return Options object
     */
    public Options build(){
        Options options=new Options();
        for(String id:ids)
            options.add("id", id);
        return options;
    }

}
