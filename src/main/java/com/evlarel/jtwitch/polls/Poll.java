/*
 * Reads a poll's fields from its JSON object, turning the status string into a PollStatus and each
 * choices entry into a PollChoice. Each getter looks up its field when called, so a missing or
 * wrongly typed field only fails in the getter that needs it. ended_at is the one value read with
 * a default, giving null when absent or null.
 */
package com.evlarel.jtwitch.polls;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.evlarel.jtwitch.enums.PollStatus;

import java.util.ArrayList;
import java.util.List;

public class Poll {

    /**
     * Kept as given and never reassigned; every getter reads from it.
     */
    private final JsonObject pollData;

    public Poll(JsonObject pollData) {
        this.pollData = pollData;
    }

    /**
     * The poll id.
     * @return The poll id.
     */
    public String getId() {
        return pollData.get("id").asString();
    }

    /**
     * The poll broadcaster id.
     * @return Poll broadcaster id.
     */
    public String getBroadcasterId() {
        return pollData.get("broadcaster_id").asString();
    }

    /**
     * The poll broadcaster name.
     * @return The poll broadcaster name.
     */
    public String getBroadcasterName() {
        return pollData.get("broadcaster_name").asString();
    }

    /**
     * The poll broadcaster login.
     * @return The poll broadcaster login.
     */
    public String getBroadcasterLogin() {
        return pollData.get("broadcaster_login").asString();
    }

    /**
     * The question that viewers vote on.
     * @return The question viewers vote on.
     */
    public String getTitle() {
        return pollData.get("title").asString();
    }

    /**
     * A report of poll choices.
     * @return A list of poll choices.
     */
    public List<PollChoice> getChoices(){
        List<PollChoice> pollChoices = new ArrayList<>();

        // Choices keep the array's order. An empty choices array gives an empty list, and a
        // missing one throws a NullPointerException.
        for(JsonValue choice : pollData.get("choices").asArray()) {
            pollChoices.add(new PollChoice(choice.asObject()));
        }

        return pollChoices;
    }

    /**
     * Indicates if Bits voting is enabled.
     * @return If true bits voting is enabled.
     */
    public boolean getBitsVotingEnabled() {
        return pollData.get("bits_voting_enabled").asBoolean();
    }

    /**
     * The number of Bits that need to be spent to cast one vote.
     * @return The number of Bits needed to cast a vote.
     */
    public int getBitsPerVote() {
        return pollData.get("bits_per_vote").asInt();
    }

    /**
     * Indicates if Channel Points voting is enabled.
     * @return If true channel points voting is enabled.
     */
    public boolean getChannelPointsVotingEnabled() {
        return pollData.get("channel_points_voting_enabled").asBoolean();
    }

    /**
     * The number of points that need to be spent to cast one vote.
     * @return The number of points to cast a vote.
     */
    public int getChannelPointsPerVote() {
        return pollData.get("channel_points_per_vote").asInt();
    }

    /**
     * The poll's status.
     * @return The poll status.
     */
    public PollStatus getStatus() {
        // Constants are tried in declaration order and matched by toString, and the first equal
        // one is returned. For example, if the status text equals ARCHIVED's toString, ARCHIVED is
        // returned.
        for(PollStatus temp : PollStatus.values()) {
            if(pollData.get("status").asString().equals(temp.toString())) {
                return temp;
            }
        }
        // Reached when no constant's text equals the status, so an unknown value maps to INVALID
        // instead of throwing.
        return PollStatus.INVALID;
    }

    /**
     * The polls duration in seconds.
     * @return The polls duration.
     */
    public int getDuration() {
        return pollData.get("duration").asInt();
    }

    /**
     * The poll start date.
     * @return The poll start date.
     */
    public String getStartedAt() {
        return pollData.get("started_at").asString();
    }

    /**
     * The poll end date, or null if not present or null, as while the poll is active.
     * @return The poll end date.
     */
    public String getEndedAt() {
        // Gives null for an absent member or a JSON null, where the other getters would throw. A
        // value that is present but not a string still throws.
        JsonValue endedAt = pollData.get("ended_at");
        return endedAt == null || endedAt.isNull() ? null : endedAt.asString();
    }
}
