/*
 * Builds the Options for updating a channel's schedule settings: vacation on with its start, end
 * and time zone, or off.
 */
package com.evlarel.jtwitch.schedule;

import com.evlarel.jtwitch.Options;

public class UpdateChannelScheduleBuilder {
    private final String broadcasterId;
    private final boolean vacationEnabled;
    private String vacationStart;
    private String vacationEnd;
    private String timezone;

    public UpdateChannelScheduleBuilder(String broadcaster_id, boolean vacationEnabled) {
        this.broadcasterId = broadcaster_id;
        this.vacationEnabled = vacationEnabled;
    }

    /**
     * Start and end are RFC3339 times, the time zone an IANA name such as "Europe/London".
     */
    public UpdateChannelScheduleBuilder setVacation(String start, String end, String timezone) {
        this.vacationStart = start;
        this.vacationEnd = end;
        this.timezone = timezone;
        return this;
    }

    public Options build() {
        Options options = new Options()
                .add("broadcaster_id", broadcasterId)
                .add("is_vacation_enabled", String.valueOf(vacationEnabled));
        if (vacationStart != null) {
            options.add("vacation_start_time", vacationStart)
                    .add("vacation_end_time", vacationEnd)
                    .add("timezone", timezone);
        }
        return options;
    }
}
