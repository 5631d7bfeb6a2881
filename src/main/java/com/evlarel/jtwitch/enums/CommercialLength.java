/*
 * Commercial lengths in 30-second steps, from 30 to 180.
 */
package com.evlarel.jtwitch.enums;

public enum CommercialLength {
    SECONDS_30,
    SECONDS_60,
    SECONDS_90,
    SECONDS_120,
    SECONDS_150,
    SECONDS_180
}
