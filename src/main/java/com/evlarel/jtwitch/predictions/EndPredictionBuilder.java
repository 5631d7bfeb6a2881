/*
 * Collects the values needed to end a prediction and emits them as a pretty-printed JSON body. The
 * constructor fixes the broadcaster ID, prediction ID and status, and rejects null or blank IDs
 * and the ACTIVE status. setWinningOutcomeId may be called afterwards and relies on that stored
 * status, so only a RESOLVED builder accepts a winner. build() enforces the reverse rule and
 * refuses a RESOLVED builder that never received a winner.
 */
package com.evlarel.jtwitch.predictions;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.WriterConfig;
import com.evlarel.jtwitch.enums.PredictionStatus;
import com.evlarel.jtwitch.exceptions.InvalidOptionException;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;

public class EndPredictionBuilder {

    private String broadcasterId;
    private String id;
    private PredictionStatus status;
    /**
     * Stays null unless setWinningOutcomeId succeeds; build() uses null to decide whether the
     * field is written.
     */
    private String winningOutcomeId;

    /**
     * A class to build all the required params for a end prediction event
     *
     * @param broadcaster_id Broadcaster's user ID
     * @param id             ID of the Prediction
     * @param status         The new status. Can not be ACTIVE
     * @throws InvalidOptionException Invalid options passed to method
     */
    public EndPredictionBuilder(String broadcaster_id, String id, PredictionStatus status) throws InvalidOptionException {

        if (broadcaster_id == null) {
            throw new InvalidOptionException("The broadcaster ID can not be null");
        } else if (broadcaster_id.trim().isEmpty()) {
            throw new InvalidOptionException("The broadcaster ID can not be empty");
        } else {
            this.broadcasterId = broadcaster_id;
        }

        if (id == null) {
            throw new InvalidOptionException("The prediction ID can not be null");
        } else if (id.trim().isEmpty()) {
            throw new InvalidOptionException("The prediction ID can not be empty");
        } else {
            this.id = id;
        }

        // A null status throws NullPointerException here rather than InvalidOptionException.
        if (status.equals(PredictionStatus.ACTIVE)) {
            throw new InvalidOptionException("You can not set the status to Active");
        } else {
            this.status = status;
        }

    }

    /**
     * May be optional, but when the status is set to RESOLVED you must give a winning outcome id
     *
     * @param winning_outcome_id ID of the winning outcome for the Prediction.
     * @return EndPredictionBuilder
     * @throws InvalidOptionException Invalid options passed to method
     */
    public EndPredictionBuilder setWinningOutcomeId(String winning_outcome_id) throws InvalidOptionException {

        if (winning_outcome_id == null) {
            throw new InvalidOptionException("winning outcome ID can not be null");
        } else if (winning_outcome_id.trim().isEmpty()) {
            throw new InvalidOptionException("winning outcome ID can not be empty");
        } else if (!this.status.equals(PredictionStatus.RESOLVED)) {
            throw new InvalidOptionException("Winning outcome ID can only be set when the status is RESOLVED");
        } else {
            this.winningOutcomeId = winning_outcome_id;
            return this;
        }
    }


    /**
     * Converts the options to json and converts to string
     *
     * @return string of the options
     * @throws MissingRequiredOptionException When the status is set to RESOLVED and no winning outcome id is set
     */
    public String build() throws MissingRequiredOptionException {

        JsonObject options = new JsonObject();

        options.add("broadcaster_id", this.broadcasterId);
        options.add("id", this.id);
        // The JSON value is the enum's toString() text, the same form Prediction.getStatus()
        // compares against when reading.
        options.add("status", this.status.toString());

        // Checks to make sure when status is RESOLVED a winning outcome id is set
        if (winningOutcomeId == null && this.status.equals(PredictionStatus.RESOLVED)) {
            throw new MissingRequiredOptionException("You must specify a winning outcome id when status is RESOLVED");
        } else if (winningOutcomeId != null) {
            options.add("winning_outcome_id", winningOutcomeId);
        }

        return options.toString(WriterConfig.PRETTY_PRINT);

    }

}
