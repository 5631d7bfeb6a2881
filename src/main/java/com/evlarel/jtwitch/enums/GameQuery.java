/*
 * Whether a game lookup uses its id or its name.
 */
package com.evlarel.jtwitch.enums;

public enum GameQuery {
    ID,
    NAME
}
