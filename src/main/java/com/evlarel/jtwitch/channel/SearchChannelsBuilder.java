/*
 * Collects search channel parameters and turns them into an Options object in build. The query is
 * always added, while first, after and live_only are added only when they were set, so unset
 * values never reach the request.
 */
package com.evlarel.jtwitch.channel;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

public class SearchChannelsBuilder {

    private String query;
    /**
     * Held as text and null until setFirst succeeds, so build can tell an unset limit from a set
     * one.
     */
    private String first;
    private String after;
    private boolean liveOnly;

    /**
     * Create a new SearchChannelsBuilder object
     * 
     * @param query Query to search for
     */
    public SearchChannelsBuilder(String query) {
        this.liveOnly = false;
        this.query = query;
    }

    /**
     * Set the maximum number of items to return.
     * (1 to 100)
     * 
     * @param first Amount to be returned
     * @return SearchChannelsBuilder
     * @throws NumberOutOfRangeException
     */
    public SearchChannelsBuilder setFirst(int first) throws NumberOutOfRangeException {
        // Both bounds are checked before the value is assigned, so a rejected value leaves any
        // earlier limit in place. 0 and 101 throw, while 1 and 100 are kept.
        if (first < 1) {
            throw new NumberOutOfRangeException("first can not be less then 1");
        }

        if (first > 100) {
            throw new NumberOutOfRangeException("first can not be larger then 100");
        }

        this.first = String.valueOf(first);
        return this;
    }

    /**
     * Get Records After a certain cursor
     * 
     * @param after cursor
     * @return SearchChannelsBuilder
     */
    public SearchChannelsBuilder setAfter(String after) {
        this.after = after;
        return this;
    }

    /**
     * Indicates if you want a list of only live broadcasters
     * (default false)
     * 
     * @param liveOnly should only get live broadcasters
     * @return SearchChannelsBuilder
     */
    public SearchChannelsBuilder setLiveOnly(boolean liveOnly) {
        this.liveOnly = liveOnly;
        return this;
    }

    /**
     * Build SearchChannelsOptions
     * 
     * @return Compiled Search Channels Builder Options
     */
    public Options build() {
        Options options = new Options();
        options.add("query", this.query);

        if (this.first != null) {
            options.add("first", this.first);
        }
        if (this.after != null) {
            options.add("after", this.after);
        }
        // Only true is sent, as the string "true"; the false default is left out entirely.
        if (this.liveOnly) {
            options.add("live_only", String.valueOf(this.liveOnly));
        }

        return options;
    }

}
