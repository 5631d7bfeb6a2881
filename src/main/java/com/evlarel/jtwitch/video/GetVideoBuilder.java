/*
 * Gathers query parameters for fetching videos and turns them into an Options object. Two modes
 * are kept apart: a list of video ids, or filters by user, game, cursors, page size, language,
 * period, sort and type. Each setter fails once any id is present, and addId fails once any filter
 * is non-null, so whichever mode is used first decides which later calls fail. build writes only
 * the values that were set.
 */
package com.evlarel.jtwitch.video;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.enums.Period;
import com.evlarel.jtwitch.enums.Sort;
import com.evlarel.jtwitch.enums.VideoType;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for the options of the Get Videos Endpoint
 */
public class GetVideoBuilder {
    /**
     * Kept in insertion order, and each id becomes its own "id" parameter in build; duplicates are
     * not filtered out.
     */
    private List<String> ids=new ArrayList<>();
    private String userId;
    private String gameId;
    private String after;
    private String before;
    /**
     * setFirst validates the int and stores it as text, which build copies into Options as-is.
     */
    private String first;
    private String language;
    /**
     * Period, sort and type stay as enum values and are handed to Options whole in build.
     */
    private Period period;
    private Sort sort;
    private VideoType videoType;

    /**
     * Adds a video id
     * Ids cannot be combined with any other options, only other ID's
     * @param videoId the id of the video to get
     * @return this
     * @throws NumberOutOfRangeException if you pass more then 100 video ids
     * @throws Exception if a user id is specified
     * @throws Exception if a game id is specified
     * @throws Exception if after, before, first, language, period, sort, or videoType is set
     */
    public GetVideoBuilder addId(String videoId) throws Exception {
        // Checked before the mode conflicts, so a 101st id fails with NumberOutOfRangeException
        // even if filters are also set; exactly 100 ids are accepted.
        if(ids.size()+1>100)
            throw new NumberOutOfRangeException("You can not add more then 100 video ids");
        if(userId!=null)
            throw new Exception("video id can not be added when a user id is set");
        if(gameId!=null)
            throw new Exception("video id can not be added when game id is set");
        // Only a non-null filter blocks ids, so a setter called with null, e.g. setUserId(null),
        // does not count as set.
        if(after!=null || before!=null || first!=null || language!=null || period!=null ||sort!=null || videoType !=null)
            throw new Exception("You can not add an id if after, before, first, language, period, sort, or type is set");
        ids.add(videoId);
        return this;
    }

    /**
     * Sets the user id
     * @param userId The id of the user who's list of videos you want to get
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setUserId(String userId) throws Exception {
        // Calling again simply replaces the earlier user id; user id and game id are not checked
        // against each other.
        if(ids.size()!=0)
            throw new Exception("User id can not be set when using video ids");
        this.userId=userId;
        return this;
    }

    /**
     * Sets the game id
     * @param gameId The id of the game who's list of videos you want to get
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setGameId(String gameId) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Game id can not be set wehn using video ids");
        this.gameId=gameId;
        return this;
    }

    /**
     * Sets the after cursor
     * Cannot be used with video ids
     * @param cursor cursor for forward pagination
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setAfter(String cursor) throws Exception {
        if(ids.size()!=0)
            throw new Exception("After can not be set when using video ids");
        // Cursors are stored as given; nothing here stops after and before from both being set.
        after=cursor;
        return this;
    }

    /**
     * Sets the before cursor
     * Cannot be used with video ids
     * @param cursor cursor for backward pagination
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setBefore(String cursor) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Before can not be set when using video ids");
        before=cursor;
        return this;
    }

    /**
     * Sets the page size
     * Cannot be used with video ids
     * @param first number of videos to return per page
     * @return this
     * @throws Exception if video ids are used
     * @throws NumberOutOfRangeException if number is less then 1 or greater then 100
     */
    public GetVideoBuilder setFirst(int first) throws Exception {
        if(ids.size()!=0)
            throw new Exception("First can not be set when using video ids");
        // Bounds are inclusive: 1 and 100 pass, 0 or 101 throw, and a rejected value leaves the
        // previous page size in place.
        if(first<1)
            throw new NumberOutOfRangeException("First can not be less then 1");
        if(first>100)
            throw new NumberOutOfRangeException("First can not be greater then 100");
        this.first=String.valueOf(first);
        return this;
    }

    /**
     * Sets the language
     * uses an ISO 639-1 Code or "other"
     * @param language language of the videos
     * @return this
     * @throws Exception if video ids are used or the language is not valid
     */
    public GetVideoBuilder setLanguage(String language) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Language can not be set when using video ids");
        // Only the length is checked for codes, so "en" and "xx" pass while "eng" fails; "other"
        // is accepted in any letter case. A null language throws NullPointerException at this
        // call.
        if(!language.equalsIgnoreCase("other") && language.length()!=2)
            throw new Exception("Language must be other or an ISO 639-1 two letter code");
        this.language=language;
        return this;
    }

    /**
     * Sets the period
     * @param period period of the videos
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setPeriod(Period period) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Period can not be set when using video ids");
        this.period=period;
        return this;
    }

    /**
     * Sets the sort order
     * @param sort sort order
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setSort(Sort sort) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Sort can not be set when using video ids");
        this.sort=sort;
        return this;
    }

    /**
     * Sets the video type
     * @param videoType video type to return
     * @return this
     * @throws Exception if video ids are used
     */
    public GetVideoBuilder setType(VideoType videoType) throws Exception {
        if(ids.size()!=0)
            throw new Exception("Type can not be set when using video ids");
        this.videoType=videoType;
        return this;
    }

    /**
     * Constructs the Get Videos Parameters
     * @return Options object
     */
    public Options build(){
        Options options=new Options();
        // Parameters are added in this fixed order whatever order the setters ran in; because of
        // the mode checks, the output holds either the id entries or the filter entries, never
        // both.
        for(String id:ids)
            options.add("id", id);
        if(userId!=null)
            options.add("user_id", userId);
        if(gameId!=null)
            options.add("game_id", gameId);
        if(after!=null)
            options.add("after", after);
        if(before!=null)
            options.add("before", before);
        if(first!=null)
            options.add("first", first);
        if(language!=null)
            options.add("language", language);
        // Options receives the enum itself, so the parameter name and text for period, sort and
        // type come from that Options overload, not from this class.
        if(period!=null)
            options.add(period);
        if(sort!=null)
            options.add(sort);
        if(videoType !=null)
            options.add(videoType);
        return options;
    }

}
