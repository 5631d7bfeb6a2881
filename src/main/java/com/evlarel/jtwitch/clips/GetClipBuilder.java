/*
 * Collects parameters for fetching clips and turns them into an Options object in build. The
 * ClipsQuery given to the constructor picks which one of broadcaster id, game id or id list is
 * required and sent; values for the other two are kept but never added. Optional paging and time
 * filters are added only when set, with null strings and -1 marking unset values.
 */
package com.evlarel.jtwitch.clips;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.enums.ClipsQuery;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class GetClipBuilder {

    /**
     * Compared with three ClipsQuery constants in build. Any other value adds no selector, so only
     * the optional fields are added.
     */
    private ClipsQuery type;

    private String broadcasterId;
    private String gameId;
    /**
     * Starts empty and grows through addId up to 100 entries; it is read only when the type is
     * ClipsQuery.ID.
     */
    private List<String> ids;

    private String after;
    private String before;
    private String endedAt;
    /**
     * -1 means unset. setFirst stores only values from 1 to 100, so -1 can come only from the
     * constructor.
     */
    private int first;
    private String startedAt;

    /**
     * Create a new GetClipBuilder Object
     * 
     * @param type Clip Query type
     */
    public GetClipBuilder(ClipsQuery type) {
        this.ids = new ArrayList<String>();
        this.first = -1;
        this.type = type;
    }

    /**
     * @param broadcasterId broadcaster id
     * @return GetClipsBuilder
     */
    public GetClipBuilder setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
        return this;
    }

    /**
     * @param gameId game id
     * @return GetClipsBuilder
     */
    public GetClipBuilder setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * @param Id Add an id to search get clips
     * @return GetClipsBuilder
     * @throws NumberOutOfRangeException
     */
    public GetClipBuilder addId(String Id) throws NumberOutOfRangeException {
        // Checks whether one more id would go past 100. With 99 ids stored the call succeeds and
        // makes 100; with 100 stored it throws and the list is unchanged. Duplicate ids are not
        // filtered.
        if ((this.ids.size() + 1) > 100) {
            throw new NumberOutOfRangeException("You may not specify more then 100 ids");
        }

        this.ids.add(Id);
        return this;
    }

    /**
     * @param after after
     * @return GetClipsBuilder
     */
    public GetClipBuilder setAfter(String after) {
        this.after = after;
        return this;
    }

    /**
     * @param before before
     * @return GetClipsBuilder
     */
    public GetClipBuilder setBefore(String before) {
        this.before = before;
        return this;
    }

    /**
     * @param endedAt ended at
     * @return GetClipsBuilder
     */
    public GetClipBuilder setEndedAt(String endedAt) {
        this.endedAt = endedAt;
        return this;
    }

    /**
     * Set maximum clips returned
     * 
     * @param first max clips returned
     * @return GetClipsBuilder
     * @throws NumberOutOfRangeException
     */
    public GetClipBuilder setFirst(int first) throws NumberOutOfRangeException {
        // Bounds are checked before the value is assigned, so a rejected value leaves the earlier
        // limit or the -1 marker in place.
        if (first < 1) {
            throw new NumberOutOfRangeException("first may not be less then 1");
        }

        if (first > 100) {
            throw new NumberOutOfRangeException("first may not be larger then 100");
        }

        this.first = first;
        return this;
    }

    /**
     * @param startedAt started at
     * @return GetClipsBuilder
     */
    public GetClipBuilder setStartedAt(String startedAt) {
        this.startedAt = startedAt;
        return this;
    }

    /**
     * Build Options for GetClips
     * 
     * @return Compiled Options
     * @throws MissingRequiredOptionException
     */
    public Options build() throws MissingRequiredOptionException {
        Options options = new Options();

        // Each selector is checked only for its own type. Building with BROADCASTER_ID while only
        // a game id is set throws MissingRequiredOptionException naming broadcaster_id.
        if (this.type == ClipsQuery.BROADCASTER_ID) {
            if (this.broadcasterId == null) {
                throw new MissingRequiredOptionException("broadcaster_id");
            }

            options.add("broadcaster_id", this.broadcasterId);
        }

        if (this.type == ClipsQuery.GAME_ID) {
            if (this.gameId == null) {
                throw new MissingRequiredOptionException("game_id");
            }

            options.add("game_id", this.gameId);
        }

        if (this.type == ClipsQuery.ID) {
            if (this.ids.size() == 0) {
                throw new MissingRequiredOptionException("id");
            }

            // add is called once for each stored id under the same key, in the order the ids were
            // added.
            for (String id : this.ids) {
                options.add("id", id);
            }
        }

        // Optional values are added after the selector and only when set; they are passed through
        // as given, with no format check.
        if (this.after != null) {
            options.add("after", this.after);
        }
        if (this.before != null) {
            options.add("before", this.before);
        }
        if (this.endedAt != null) {
            options.add("ended_at", this.endedAt);
        }
        if (this.first != -1) {
            options.add("first", String.valueOf(this.first));
        }
        if (this.startedAt != null) {
            options.add("started_at", this.startedAt);
        }

        return options;
    }

}
