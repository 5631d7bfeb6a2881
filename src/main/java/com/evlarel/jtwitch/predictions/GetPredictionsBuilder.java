/*
 * Accumulates query parameters for fetching predictions and converts them into an Options object
 * in build(). Only the broadcaster ID is required. Prediction IDs, the after cursor and the page
 * size are added through chained setters that each return the same builder, and only the values
 * that were set are copied out.
 */
package com.evlarel.jtwitch.predictions;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class GetPredictionsBuilder {

    private final String broadcasterId;
    private List<String> ids = new ArrayList<>();
    private String after;
    /**
     * Held as text so that null can mean not set; setFirst stores the validated number in string
     * form.
     */
    private String first;

    /**
     * A class to build all the required params for a getPredictions event
     *
     * @param broadcaster_id Broadcaster's user ID
     */
    public GetPredictionsBuilder(String broadcaster_id) {
        this.broadcasterId = broadcaster_id;
    }

    /**
     * ID of the prediction to fetch.
     * Note: Maximum of 100 IDs
     *
     * @param id The prediction id
     * @return GetPredictionsBuilder
     * @throws NumberOutOfRangeException If adding to many ids
     */
    public GetPredictionsBuilder addId(String id) throws NumberOutOfRangeException {

        // The check runs before adding, so the 100th ID is accepted (size 99 becomes 100) and the
        // 101st throws; duplicates are not filtered.
        if (this.ids.size() + 1 > 100) {
            throw new NumberOutOfRangeException("You can not specify more then 100 IDs");
        } else {
            this.ids.add(id);
        }

        return this;
    }

    /**
     * Cursor for forward pagination: tells the server where to start fetching the next set of results, in a multi-page response.
     *
     * @param cursor the cursor
     * @return GetPredictionsBuilder
     */
    public GetPredictionsBuilder setAfter(String cursor) {
        this.after = cursor;
        return this;
    }

    /**
     * Maximum number of objects to return.
     * Valid Range 1 - 20
     *
     * @param first the maximum number of objects to return
     * @return GetPredictionsBuilder
     * @throws NumberOutOfRangeException If first is outside the valid range
     */
    public GetPredictionsBuilder setFirst(int first) throws NumberOutOfRangeException {

        // The range is inclusive: 1 and 20 pass, 0 and 21 throw. A rejected value leaves any
        // earlier first unchanged.
        if (first < 1) {
            throw new NumberOutOfRangeException("first can not be less then 1");
        } else if (first > 20) {
            throw new NumberOutOfRangeException("first can not be larger then 20");
        } else {
            this.first = String.valueOf(first);
        }

        return this;
    }


    /**
     * Converts options to Options object
     *
     * @return Options object
     */
    public Options build() {
        Options options = new Options();

        // Added even when the constructor received null, because nothing checks it.
        options.add("broadcaster_id", this.broadcasterId);

        // Adds one "id" entry per stored ID, in the order addId was called.
        for (String id : ids) {
            options.add("id", id);
        }

        if (after != null) {
            options.add("after", this.after);
        }
        if (first != null) {
            options.add("first", this.first);
        }

        return options;
    }


}
