/*
 * Gives typed access to the details of a Hype Train event, reading each field from the wrapped
 * JSON object when its getter is called. Times are returned as the raw strings found in the JSON,
 * with no parsing. Contribution entries, both the top list and the last one, are wrapped in new
 * Contribution objects on every call.
 */
package com.evlarel.jtwitch.hypetrain;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A class meant to store the event data information.
 */
public class EventData {

    private final JsonObject rawData;

    /**
     * Constructor.
     * @param data The event data json.
     */
    public EventData(JsonObject data) {
        rawData = data;
    }

    /**
     * An ID that identifies the Hype Train event.
     * @return The event id.
     */
    public String getId() {
        // A missing member makes get return null, so this and the other getters throw a
        // NullPointerException rather than returning a default.
        return rawData.get("id").asString();
    }

    /**
     * An ID that identifies the broadcaster that's running the Hype Train.
     * @return The broadcaster id.
     */
    public String getBroadcasterId() {
        return rawData.get("broadcaster_id").asString();
    }

    /**
     * The date and time of when the Hype Train started.
     * @return The start date.
     */
    public String getStartedAt() {
        return rawData.get("started_at").asString();
    }

    /**
     * The date and time of when the Hype Train expires.
     * @return The expire date.
     */
    public String getExpiresAt() {
        return rawData.get("expires_at").asString();
    }

    /**
     * The date and time of when the broadcaster may start a new Hype Train after the Hype Train expires.
     * @return The cooldown end date.
     */
    public String getCooldownEndTime() {
        return rawData.get("cooldown_end_time").asString();
    }

    /**
     * The level of the Hype Train.
     * @return The level.
     */
    public int getLevel() {
        return rawData.get("level").asInt();
    }

    /**
     * The goal of the current level.
     * @return The goal.
     */
    public int getGoal() {
        return rawData.get("goal").asInt();
    }

    /**
     * An integer that indicates the value of all contributions made.
     * @return The total.
     */
    public int getTotal() {
        return rawData.get("total").asInt();
    }

    /**
     * The top contributors and the amount each one contributed.
     * @return Top contributors.
     */
    public List<Contribution> getTopContributions() {
        // A new list is built on every call, so changes a caller makes to it never affect later
        // calls. An empty top_contributions array yields an empty list.
        List<Contribution> topContributions = new ArrayList<>();
        for(JsonValue topContribution : rawData.get("top_contributions").asArray()) {
            topContributions.add(new Contribution(topContribution.asObject()));
        }
        return topContributions;
    }

    /**
     * Information about the most recent contribution.
     * @return The last contributions.
     */
    public Contribution getLastContributions() {
        // Only one contribution is read here despite the plural name. Each call wraps
        // last_contribution in a new Contribution.
        return new Contribution(rawData.get("last_contribution").asObject());
    }
}
