/*
 * Wraps one prediction's JSON object together with a pagination cursor, and exposes each field
 * through a getter that reads rawData on demand. Outcomes are wrapped as Outcome objects, and the
 * status string is mapped back onto the PredictionStatus enum.
 */
package com.evlarel.jtwitch.predictions;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.evlarel.jtwitch.enums.PredictionStatus;

import java.util.ArrayList;
import java.util.List;

public class Prediction {

    private final JsonObject rawData;
    /**
     * Supplied separately by the caller rather than read from rawData, and returned unchanged by
     * getPaginationCursor.
     */
    private final String cursor;

    /**
     * The prediction data
     *
     * @param data Json data for prediction
     * @param cursor Pagination cursor
     */
    public Prediction(JsonObject data, String cursor) {
        this.rawData = data;
        this.cursor = cursor;
    }

    /**
     * @return String of the id of the prediction
     */
    public String getId() {
        return this.rawData.get("id").asString();
    }

    /**
     * @return String of the channel id
     */
    public String getBroadcasterId() {
        return this.rawData.get("broadcaster_id").asString();
    }

    /**
     * @return String of the users name
     */
    public String getBroadcasterName() {
        return this.rawData.get("broadcaster_name").asString();
    }

    /**
     * @return String of the users login
     */
    public String getBroadcasterLogin() {
        return this.rawData.get("broadcaster_login").asString();
    }

    /**
     * Title for the Prediction.
     *
     * @return the title
     */
    public String getTitle() {
        return this.rawData.get("title").asString();
    }

    /**
     * ID of the winning outcome for the Prediction.
     *
     * @return the ID, or null while the Prediction is not resolved
     */
    public String getWinningOutcomeId() {
        return this.rawData.get("winning_outcome_id").isNull() ? null : this.rawData.get("winning_outcome_id").asString();
    }

    /**
     * @return List of all the prediction Outcomes
     */
    public List<Outcome> getOutcomes() {

        List<Outcome> outcomes = new ArrayList<>();

        // Each call builds a fresh list in the JSON array's order, wrapping each element as an
        // Outcome that shares its JsonObject.
        for (JsonValue outcome : this.rawData.get("outcomes").asArray()) {
            outcomes.add(new Outcome(outcome.asObject()));
        }

        return outcomes;
    }

    /**
     * Total duration for the Prediction (in seconds).
     *
     * @return the duration
     */
    public int getPredectionWindow() {
        return this.rawData.get("prediction_window").asInt();
    }

    /**
     * Status of the Prediction.
     * Falls back to ACTIVE when the status is not known.
     *
     * @return the status
     */
    public PredictionStatus getStatus() {

        // Compares the status text with each constant's toString() in declaration order and
        // returns the first match; the status field is read again on every iteration.
        for (PredictionStatus status : PredictionStatus.values()) {
            if (this.rawData.get("status").asString().equals(status.toString())) {
                return status;
            }
        }

        // Status text that matches no constant is reported as ACTIVE, so an ACTIVE result here
        // does not prove the prediction is open.
        return PredictionStatus.ACTIVE;
    }

    /**
     * Timestamp of when the Prediction was created.
     *
     * @return the timestamp
     */
    public String getCreatedAt() {
        return this.rawData.get("created_at").asString();
    }

    /**
     * Timestamp of when the Prediction ended.
     *
     * @return the timestamp, or null while the Prediction has not ended
     */
    public String getEndedAt() {
        return this.rawData.get("ended_at").isNull() ? null : this.rawData.get("ended_at").asString();
    }

    /**
     * @return Timestamp of when the Prediction was locked, or null while it is not locked.
     */
    public String getLockedAt() {
        return this.rawData.get("locked_at").isNull() ? null : this.rawData.get("locked_at").asString();
    }

    /**
     * @return String of the pagination cursor
     */
    public String getPaginationCursor() {
        // No check is made on the cursor, so a null passed to the constructor comes back as null.
        return this.cursor;
    }
}
