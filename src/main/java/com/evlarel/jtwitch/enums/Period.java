/*
 * Time spans to filter videos by; Options lowercases the name.
 */
package com.evlarel.jtwitch.enums;

public enum Period {
    ALL,
    DAY,
    WEEK,
    MONTH
}
