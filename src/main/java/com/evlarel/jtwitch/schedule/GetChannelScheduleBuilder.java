/*
 * Builds the Options for reading a channel's stream schedule; the broadcaster id is required.
 */
package com.evlarel.jtwitch.schedule;

import com.evlarel.jtwitch.Options;

public class GetChannelScheduleBuilder {
    private final String broadcasterId;

    public GetChannelScheduleBuilder(String broadcaster_id) {
        this.broadcasterId = broadcaster_id;
    }

    public Options build() {
        return new Options().add("broadcaster_id", broadcasterId);
    }
}
