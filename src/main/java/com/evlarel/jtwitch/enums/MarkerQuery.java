/*
 * Whether markers are looked up by user id or video id.
 */
package com.evlarel.jtwitch.enums;

public enum MarkerQuery {
    USER_ID,
    VIDEO_ID
}
