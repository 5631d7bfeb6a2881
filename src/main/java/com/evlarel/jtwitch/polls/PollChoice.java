/*
 * Reads one poll choice's id, title and vote counts from its JSON object each time a getter is
 * called. Counts are read as ints, so a missing count field throws a NullPointerException in its
 * getter.
 */
package com.evlarel.jtwitch.polls;

import com.eclipsesource.json.JsonObject;

public class PollChoice {

    private final JsonObject pollChoice;

    public PollChoice(JsonObject pollChoice) {
        this.pollChoice = pollChoice;
    }

    /**
     * Poll choices ID.
     * @return The poll choice id.
     */
    public String getId() {
        return pollChoice.get("id").asString();
    }

    /**
     * Text displayed for the choice.
     * @return Text displayed for the choice.
     */
    public String getTitle() {
        return pollChoice.get("title").asString();
    }

    /**
     * Total number of votes cast for the choice.
     * @return Total number of votes cast for the choice.
     */
    public int getVotes() {
        // Read on its own from the votes field, separately from the Channel Points and Bits counts
        // below; none of them is summed here.
        return pollChoice.get("votes").asInt();
    }

    /**
     * Total number of votes received from Channel Points.
     * @return Total number of votes received from Channel points.
     */
    public int getChannelPointsVotes() {
        return pollChoice.get("channel_points_votes").asInt();
    }

    /**
     * Total number of votes received from Bits.
     * @return Total number of votes received from Bits.
     */
    public int getBitsVotes() {
        return pollChoice.get("bits_votes").asInt();
    }
}
