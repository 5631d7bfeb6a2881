/*
 * Wraps the JSON object of one prediction outcome and reads each field from it when its getter is
 * called, without copying or caching. getTopPredictors turns the top predictor array into
 * TopPredictors wrappers and is the only getter that allows its field to be absent or null.
 */
package com.evlarel.jtwitch.predictions;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class Outcome {

    private final JsonObject rawData;

    /**
     * The outcome for a prediction
     *
     * @param data Json data for the outcome
     */
    public Outcome(JsonObject data) {
        this.rawData = data;
    }

    /**
     * ID for the outcome.
     *
     * @return the ID
     */
    public String getId() {
        return this.rawData.get("id").asString();
    }

    /**
     * Text displayed for outcome.
     *
     * @return the text displayed
     */
    public String getTitle() {
        return this.rawData.get("title").asString();
    }

    /**
     * Number of unique users that chose the outcome.
     *
     * @return the number of unique users
     */
    public int getUsers() {
        return this.rawData.get("users").asInt();
    }

    /**
     * @return Number of Channel Points spent by users on this outcome.
     */
    public int getChannelPoints() {
        return this.rawData.get("channel_points").asInt();
    }

    /**
     * Array of users who were the top predictors.
     *
     * @return List of TopPredictor class, or null when there are none
     */
    public List<TopPredictors> getTopPredictors() {

        // A new list is built on every call, so changing it does not alter the underlying JSON
        // array.
        List<TopPredictors> topPredictors = new ArrayList<>();

        try {
            for (JsonValue topPredictor : this.rawData.get("top_predictors").asArray()) {
                topPredictors.add(new TopPredictors(topPredictor.asObject()));
            }

            return topPredictors;
        } catch (NullPointerException | UnsupportedOperationException e) {
            // The member is absent, or null as when there are no top predictors.
            return null;
        }
    }

    /**
     * Color used to display the outcome.
     *
     * @return the color
     */
    public String getColor() {
        return this.rawData.get("color").asString();
    }


}
