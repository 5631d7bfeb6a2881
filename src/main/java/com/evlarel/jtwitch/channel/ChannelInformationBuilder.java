/*
 * Gathers optional channel settings through chained setters and turns only the ones that were set
 * into an Options object in build. Unset strings stay null and the delay uses -1 as its unset
 * marker, so build can skip them.
 */
package com.evlarel.jtwitch.channel;

import com.evlarel.jtwitch.Options;

public class ChannelInformationBuilder {

    private String gameId;
    private String language;
    private String title;
    private int delay;

    public ChannelInformationBuilder() {
        // -1 marks the delay as unset. build leaves the delay out while it holds -1, so calling
        // setDelay(-1) has the same effect as never calling it.
        this.delay = -1;
    }

    /**
     * Set game Id
     * 
     * @param gameId game id to set channels category to
     * @return Channel information builder
     */
    public ChannelInformationBuilder setGameId(final String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * Set the channel language
     * 
     * @param language channel language
     * @return Channel information builder
     */
    public ChannelInformationBuilder setLanguage(final String language) {
        this.language = language;
        return this;
    }

    /**
     * Set the channel title
     * 
     * @param title channel title
     * @return Channel information builder
     */
    public ChannelInformationBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    /**
     * Set Channel delay
     * 
     * @param delay channel delay
     * @return Channel information builder
     */
    public ChannelInformationBuilder setDelay(final int delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Build Channel Information Options
     * 
     * @return Channel Information Options
     */
    public Options build() {
        Options channelInfo = new Options();

        if (gameId != null) {
            channelInfo.add("game_id", gameId);
        }
        if (language != null) {
            channelInfo.add("broadcaster_language", language);
        }
        if (title != null) {
            channelInfo.add("title", title);
        }
        if (delay != -1) {
            // The delay is sent as text, so a delay of 30 becomes "30". A delay of 0 is still
            // sent, because only -1 is skipped.
            channelInfo.add("delay", String.valueOf(delay));
        }

        return channelInfo;
    }

}
