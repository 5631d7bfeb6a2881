/*
 * Holds one top predictor's JSON object and exposes it only as serialized JSON text through
 * getRaw().
 */
package com.evlarel.jtwitch.predictions;

import com.eclipsesource.json.JsonObject;

public class TopPredictors {

    private final JsonObject rawData;

    /**
     * A top predictor of an outcome
     *
     * @param data Json data for top_predictor
     */
    public TopPredictors(JsonObject data) {
        this.rawData = data;

    }

    public String getRaw() {

        return this.rawData.toString();

    }

}
