/*
 * Validates the inputs for a new prediction once, in the constructor, and turns them into a
 * pretty-printed JSON request body in build(). The constructor throws NumberOutOfRangeException
 * for an over-long title or outcome title and for a window outside 1 to 1800, so any instance that
 * exists holds values inside those limits. build() only reads the fields and can be called any
 * number of times.
 */
package com.evlarel.jtwitch.predictions;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.WriterConfig;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

public class CreatePredictionBuilder {

    /**
     * Stored as given; unlike the other fields it has no length or null check.
     */
    private String broadcasterId;
    private String title;
    private String outcome1;
    private String outcome2;
    private int predictionWindow;

    /**
     * A class to build all the required params for a prediction
     *
     * @param broadcaster_id    Broadcaster's user ID.
     * @param title             Title for the Prediction. Max 45 characters
     * @param outcome1          Title of one outcome. Max 25 characters
     * @param outcome2          Title of the another outcome. Max 25 characters
     * @param prediction_window Total number of seconds to allow viewers to make predictions. Valid Range 1 - 1800
     * @throws NumberOutOfRangeException A title is too long or the valid range for prediction_window is exceeded
     */
    public CreatePredictionBuilder(String broadcaster_id, String title, String outcome1, String outcome2, int prediction_window) throws NumberOutOfRangeException {

        this.broadcasterId = broadcaster_id;

        // The limit is on String.length(), so a 45-character title passes and a 46-character one
        // throws; a null title throws NullPointerException here instead.
        if (title.length() > 45) {
            throw new NumberOutOfRangeException("title can not be longer the 45 characters");
        } else {
            this.title = title;
        }

        if (outcome1.length() > 25) {
            throw new NumberOutOfRangeException("outcome title 1 can not be longer then 25 characters");
        } else {
            this.outcome1 = outcome1;
        }

        if (outcome2.length() > 25) {
            throw new NumberOutOfRangeException("outcome title 2 can not be longer then 25 characters");
        } else {
            this.outcome2 = outcome2;
        }

        // Both ends are inclusive: 1 and 1800 are kept, while 0 and 1801 throw.
        if (prediction_window < 1) {
            throw new NumberOutOfRangeException("prediction window can not be less the 1");
        } else if (prediction_window > 1800) {
            throw new NumberOutOfRangeException("prediction window can not be larger then 1800");
        } else {
            this.predictionWindow = prediction_window;
        }

    }

    /**
     * Converts the data into json
     *
     * @return the Json data in string
     */
    public String build() {

        JsonObject options = new JsonObject();
        JsonArray outcomes = new JsonArray();


        options.add("broadcaster_id", this.broadcasterId);
        options.add("title", this.title);

        // Exactly two outcome objects are written, each holding only a title, in outcome1 then
        // outcome2 order.
        outcomes.add(new JsonObject().add("title", this.outcome1));
        outcomes.add(new JsonObject().add("title", this.outcome2));

        options.add("outcomes", outcomes);

        options.add("prediction_window", this.predictionWindow);

        // Produces text shaped like {broadcaster_id, title, outcomes: [{title}, {title}],
        // prediction_window}, with the window written as a JSON number.
        return options.toString(WriterConfig.PRETTY_PRINT);
    }

}
