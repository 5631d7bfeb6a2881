/*
 * Immutable holder that pairs a format key with its response text and a display label. toString()
 * returns the label, so a list or combo box that renders items through toString shows the label.
 */
package com.evlarel.hobby.objects.interactions.followage;

public class FollowageFormat {
    private final String format;
    private final String response;
    private final String display;

    /**
     * The parameter order is format, display, response, which differs from the field order, so
     * callers must pass the display label second.
     */
    public FollowageFormat(String format, String display, String response) {
        this.format = format;
        this.response = response;
        this.display = display;
    }

    public String getFormat() {
        return this.format;
    }

    public String getResponse() {
        return this.response;
    }

    public String getDisplay() {
        return this.display;
    }

    @Override
    public String toString() {
        return this.display;
    }
}
