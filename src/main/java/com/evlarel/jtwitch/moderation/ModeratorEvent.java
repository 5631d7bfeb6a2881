/*
 * Reads a moderator add or remove event. Event-level fields come from the top-level object, and
 * the broadcaster and user details come from its nested event_data object. The nested object is
 * pulled out once in the constructor and kept, so those getters skip that lookup. The enclosing
 * response is kept only to be returned as text.
 */
package com.evlarel.jtwitch.moderation;

import com.eclipsesource.json.JsonObject;

/**
 * A class meant to store the data from the moderator events.
 */
public class ModeratorEvent {

    private final JsonObject rawData, rawEventData, rawResponse;

    /**
     * Constructor.
     * @param data The data json.
     * @param response The response json.
     */
    public ModeratorEvent(JsonObject data, JsonObject response) {
        rawData = data;
        // This lookup is eager, so an event without an event_data object fails here in the
        // constructor with a NullPointerException rather than later in a getter.
        rawEventData = data.get("event_data").asObject();
        rawResponse = response;
    }

    /**
     * Gets the raw data json.
     * @return The raw data json.
     */
    public String getRawData() {
        return rawData.toString();
    }

    /**
     * Gets the raw response json.
     * @return The raw response json.
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * An ID that identifies this event.
     * @return The event ID.
     */
    public String getId() {
        return rawData.get("id").asString();
    }

    /**
     * The type of event.
     * @return The event type.
     */
    public String getEventType() {
        return rawData.get("event_type").asString();
    }

    /**
     * The date and time of the event.
     * @return The date and time of the event.
     */
    public String getEventTimeStamp() {
        return rawData.get("event_timestamp").asString();
    }

    /**
     * The version of the event type.
     * @return The version of the event type.
     */
    public String getVersion() {
        return rawData.get("version").asString();
    }

    /**
     * The broadcaster’s ID.
     * @return The broadcasters id.
     */
    public String getBroadcasterId() {
        // This getter and the three below read from the nested event_data object, not from the
        // top-level event.
        return rawEventData.get("broadcaster_id").asString();
    }

    /**
     * The broadcaster’s display name.
     * @return The broadcasters name.
     */
    public String getBroadcasterName() {
        return rawEventData.get("broadcaster_name").asString();
    }

    /**
     * The user ID of the user that was added or removed as a moderator.
     * @return The ID of the user.
     */
    public String getUserId() {
        return rawEventData.get("user_id").asString();
    }

    /**
     * The user’s display name.
     * @return The user's name.
     */
    public String getUserName() {
        return rawEventData.get("user_name").asString();
    }
}
