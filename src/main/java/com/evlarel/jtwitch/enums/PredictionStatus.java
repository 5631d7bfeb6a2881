/*
 * States a prediction can be in.
 */
package com.evlarel.jtwitch.enums;

public enum PredictionStatus {
    RESOLVED,
    ACTIVE,
    CANCELED,
    LOCKED
}
