/*
 * Which field a clips lookup is keyed by.
 */
package com.evlarel.jtwitch.enums;

public enum ClipsQuery {
    BROADCASTER_ID,
    GAME_ID,
    ID
}
