/*
 * Builds a new schedule segment: the broadcaster id goes in the query Options from build(), the
 * segment itself in the JSON body from payload().
 */
package com.evlarel.jtwitch.schedule;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.Options;

public class CreateChannelScheduleSegmentBuilder {
    private final String broadcasterId;
    private final JsonObject segment = new JsonObject();

    /**
     * Start time is RFC3339, the time zone an IANA name, the duration in minutes.
     */
    public CreateChannelScheduleSegmentBuilder(String broadcaster_id, String startTime, String timezone, boolean isRecurring, int duration, String title) {
        this.broadcasterId = broadcaster_id;
        segment.add("start_time", startTime)
                .add("timezone", timezone)
                .add("is_recurring", isRecurring)
                .add("duration", String.valueOf(duration))
                .add("title", title);
    }

    public Options build() {
        return new Options().add("broadcaster_id", broadcasterId);
    }

    public String payload() {
        return segment.toString();
    }
}
