/*
 * Event subscription states to filter by; toString gives the status text Twitch uses.
 */
package com.evlarel.jtwitch.enums;

public enum EventSubStatus {
    ENABLED("enabled"),
    WEBHOOK_CALLBACK_VERIFICATION_PENDING("webhook_callback_verification_pending"),
    WEBHOOK_CALLBACK_VERIFICATION_FAILED("webhook_callback_verification_failed"),
    NOTIFICATION_FAILURES_EXCEEDED("notification_failures_exceeded"),
    AUTHORIZATION_REVOKED("authorization_revoked"),
    USER_REMOVED("user_removed");

    private final String name;

    EventSubStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
