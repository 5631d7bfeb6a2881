/*
 * Three states a chat connection can report.
 */
package com.evlarel.jtwitch.enums;

public enum ChatState {
    WAITING,
    READY,
    ERROR
}
