/*
 * Holds the broadcaster id and the delay flag for a clip request and turns both into an Options
 * object in build.
 */
package com.evlarel.jtwitch.clips;

import com.evlarel.jtwitch.Options;

public class CreateClipBuilder {

    private String broadcasterId;
    private boolean hasDelay;

    /**
     * Builder for creating a clip
     * 
     * @param broadcasterId the id of the broadcaster thats being clipped
     */
    public CreateClipBuilder(String broadcasterId) {
        this.hasDelay = false;
        this.broadcasterId = broadcasterId;
    }

    /**
     * Does the clip have any delay associated
     * 
     * @param hasDelay true or false
     * @return create clip builder
     */
    public CreateClipBuilder setHasDelay(boolean hasDelay) {
        this.hasDelay = hasDelay;
        return this;
    }

    /**
     * Build Create clip options
     * 
     * @return compiled create clip options
     */
    public Options build() {
        Options options = new Options();

        // The broadcaster id is added even when the constructor was given null, because build does
        // no check on it.
        options.add("broadcaster_id", this.broadcasterId);
        // has_delay is always added, so a builder left at the false default still sends the string
        // "false".
        options.add("has_delay", String.valueOf(this.hasDelay));

        return options;
    }

}
