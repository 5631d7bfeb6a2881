/*
 * Builds the JSON body that ends a poll from the broadcaster id, poll id and target status. The
 * status is validated once in the constructor, so build writes it without checking again.
 */
package com.evlarel.jtwitch.polls;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.enums.PollStatus;
import com.evlarel.jtwitch.exceptions.InvalidOptionException;

/**
 * A class for end poll request.
 */
public class EndPollBuilder {

    private final String broadcasterId;
    private final String pollId;
    private final PollStatus pollStatus;

    /**
     * Constructor
     * @param broadcasterID The broadcaster id.
     * @param pollId Poll id.
     * @param status Must be either PollStatus.ARCHIVED or PollStatus.TERMINATED.
     * @throws InvalidOptionException Thrown if poll status is not valid.
     */
    public EndPollBuilder(String broadcasterID, String pollId, PollStatus status) throws InvalidOptionException {
        this.broadcasterId = broadcasterID;
        this.pollId = pollId;
        // A null status throws a NullPointerException here. Any status other than the two allowed
        // ones throws, so no builder can exist with another value.
        if(!status.equals(PollStatus.ARCHIVED) && !status.equals(PollStatus.TERMINATED)) {
            throw new InvalidOptionException("status must be ARCHIVED or TERMINATED");
        }
        this.pollStatus = status;
    }

    /**
     * Builds the payload
     * @return JsonObject payload.
     */
    public JsonObject build() {
        JsonObject payload = new JsonObject();

        payload.add("broadcaster_id", broadcasterId);
        payload.add("id", pollId);
        // The status is written in its toString form, so the request value follows however
        // PollStatus renders its constants.
        payload.add("status", pollStatus.toString());

        return payload;
    }
}
