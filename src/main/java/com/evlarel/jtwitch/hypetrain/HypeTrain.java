/*
 * Represents one Hype Train event from a list response, reading its id, type, timestamp and
 * version straight from the event JSON. The pagination cursor is not read from the JSON but handed
 * in by the caller at construction, so all events from one page can share it. Nested details are
 * exposed through EventData.
 */
package com.evlarel.jtwitch.hypetrain;

import com.eclipsesource.json.JsonObject;

/**
 * A class used to sort the hype train data returned by the get hype train event.
 */
public class HypeTrain {

    private final JsonObject rawData;
    /**
     * Stored without any check, so whatever the caller passes, including null, is what
     * getPaginationCursor returns.
     */
    private final String cursor;

    /**
     * Constructor.
     * @param data Hype train json.
     * @param paginationCursor The cursor to the next page.
     */
    public HypeTrain(JsonObject data, String paginationCursor) {
        rawData = data;
        cursor = paginationCursor;
    }

    /**
     * An ID that identifies this event.
     * @return The id of the hype train.
     */
    public String getId() {
        return rawData.get("id").asString();
    }

    /**
     * The type of event.
     * @return The hype train event type.
     */
    public String getEventType() {
        return rawData.get("event_type").asString();
    }

    /**
     * The date and time of when the event occurred.
     * @return The date the event occurred.
     */
    public String getEventTimestamp() {
        return rawData.get("event_timestamp").asString();
    }

    /**
     * The version of the Hype Train event.
     * @return The version.
     */
    public String getVersion() {
        return rawData.get("version").asString();
    }

    /**
     * An object that contains the event's data.
     * @return The event data.
     */
    public EventData getEventData() {
        // A new EventData wrapper around the nested event_data object is made on every call.
        return new EventData(rawData.get("event_data").asObject());
    }

    /**
     * A cursor value that can be used to get the next page of Hype Train events.
     * @return The cursor.
     */
    public String getPaginationCursor() {
        return cursor;
    }
}
