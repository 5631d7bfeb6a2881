/*
 * Sort orders: by time, trending, or views.
 */
package com.evlarel.jtwitch.enums;

public enum Sort {
    TIME,
    TRENDING,
    VIEWS
}
