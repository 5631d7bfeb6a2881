/*
 * Collects the optional page size, event id and cursor for a Hype Train events request and builds
 * them into an Options object. Each setter returns the builder, so calls can be chained in any
 * order. build leaves out anything that was never set.
 */
package com.evlarel.jtwitch.hypetrain;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

/**
 * A class used for the builder that makes the options for the Get Hype Train event.
 */
public class GetHypeTrainBuilder {

    /**
     * -1 means unset; setFirst only ever stores values from 1 to 100.
     */
    private int first = -1;
    private String id;
    private String cursor;

    /**
     * Maximum number of events to return.
     * @param first number of events to return. 1 - 100
     * @return This.
     * @throws NumberOutOfRangeException Thrown if first is less then 1 or more then 100.
     */
    public GetHypeTrainBuilder setFirst(int first) throws NumberOutOfRangeException {
        // The accepted range is 1 to 100 inclusive: 0 throws here, and 101 throws at the next
        // check.
        if(first < 1) {
            throw new NumberOutOfRangeException("first can not be less then 1");
        }
        if(first > 100) {
            throw new NumberOutOfRangeException("first can not be greater then 100");
        }
        this.first = first;
        return this;
    }

    /**
     * Sets the event ID to return.
     * @param id The event id.
     * @return This.
     */
    public GetHypeTrainBuilder setId(String id) {
        // A later call replaces the earlier id, so build sends at most one event id.
        this.id = id;
        return this;
    }

    /**
     * Sets the cursor to using pagination.
     * @param cursor The cursor.
     * @return This.
     */
    public GetHypeTrainBuilder setCursor(String cursor) {
        this.cursor = cursor;
        return this;
    }

    /**
     * Compiles options object.
     * @return Options object.
     */
    public Options build() {
        Options options = new Options();

        if(first != -1) {
            options.add("first", String.valueOf(first));
        }

        // Null means unset, so only ids that were actually set are added.
        if(id != null) {
            options.add("id", id);
        }

        if(cursor != null) {
            options.add("cursor", cursor);
        }

        return options;
    }
}
