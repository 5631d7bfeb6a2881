/*
 * Whose credentials a request is made with.
 */
package com.evlarel.jtwitch.enums;

public enum OnBehalfOf {
    CLIENT,
    USER,
    VALIDATION
}
