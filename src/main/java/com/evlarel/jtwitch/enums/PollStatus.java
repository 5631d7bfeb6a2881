/*
 * States a poll can be in, from active to invalid.
 */
package com.evlarel.jtwitch.enums;

public enum PollStatus {
    ACTIVE,
    COMPLETED,
    TERMINATED,
    ARCHIVED,
    MODERATED,
    INVALID
}
