/*
 * Chooses which Twitch accounts the initial setup window lets the user authorize.
 */
package com.evlarel.hobby.gui.initialSetup;

/**
 * Initial setup types.
 */
public enum InitialSetupType {
    STREAMER,
    BOT,
    BOTH
}
