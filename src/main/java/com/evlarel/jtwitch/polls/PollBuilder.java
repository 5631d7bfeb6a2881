/*
 * Assembles the JSON body that creates a poll and checks each value against fixed limits as it is
 * supplied. The title and duration are required and checked in the constructor. Choices are added
 * one at a time, and their count is checked only when build runs. Bits and Channel Points voting
 * stay off unless their enable methods are called, and build writes their fields only in that
 * case. build returns the JSON as a string and can be called again.
 */
package com.evlarel.jtwitch.polls;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

/**
 * A class for the createPoll Request.
 */
public class PollBuilder {

    private String title;
    private int duration;
    private boolean bitsVotingEnabled = false;
    private int bitsPerVote = 0;
    private boolean channelPointsEnabled = false;
    private int channelPointsPerVote = 0;
    /**
     * Each entry is an object holding only a trimmed "title". Only build enforces the limit of 2
     * to 5 entries.
     */
    JsonArray choices = new JsonArray();

    /**
     * Constructor
     * @param title Title of the poll (60 characters max).
     * @param duration Total duration for the poll (in seconds). Minimum is 15. Maximum is 1800.
     * @throws NumberOutOfRangeException If the poll title is empty or longer then 60 characters.
     * @throws NumberOutOfRangeException If the poll duration is less then 15 seconds or more then 1800 seconds.
     */
    public PollBuilder(String title, int duration) throws NumberOutOfRangeException {

        // Checks run on the trimmed title, so a title of only spaces counts as empty, and
        // surrounding spaces do not count towards the 60-character limit.
        if(title.trim().isEmpty()) {
            throw new NumberOutOfRangeException("Title can not be empty");
        }

        if(title.trim().length() > 60) {
            throw new NumberOutOfRangeException("Title can not be longer the 60 characters");
        }

        // Durations from 15 to 1800 seconds inclusive are accepted.
        if(duration < 15) {
            throw new NumberOutOfRangeException("Duration can not be less then 15 seconds");
        }

        if(duration > 1800) {
            throw new NumberOutOfRangeException("Duration can not be more then 1800 seconds");
        }
        // The trimmed title is stored, matching the length that was checked.
        this.title = title.trim();
        this.duration = duration;
    }

    /**
     * Adds a poll choice. There must be at least 2 and 5 max choices.
     * @param title Text displayed for the choice (25 characters max).
     * @return This.
     * @throws NumberOutOfRangeException Thrown if the choice title is empty or greater then 25 characters.
     */
    public PollBuilder addChoice(String title) throws NumberOutOfRangeException {
        // Trimming works the same as for the poll title: only spaces counts as empty, and the
        // 25-character limit applies after trimming.
        if(title.trim().isEmpty()) {
            throw new NumberOutOfRangeException("Choice title can not be empty");
        }

        if(title.trim().length() > 25) {
            throw new NumberOutOfRangeException("Choice title can not be longer then 25");
        }

        // Choices are not counted here, so a sixth call still succeeds and the error only appears
        // in build.
        choices.add(new JsonObject().add("title", title.trim()));
        return this;
    }

    /**
     * Enable Bits voting. If not used Bit voting is disabled for the poll.
     * @param bitsPerVote Number of Bits required to vote once with Bits (0 - 10000).
     * @return This.
     * @throws NumberOutOfRangeException Thrown if bits per vote is less then 0 or more then 10000.
     */
    public PollBuilder enableBitsVoting(int bitsPerVote) throws NumberOutOfRangeException {
        if(bitsPerVote < 0) {
            throw new NumberOutOfRangeException("Bits per vote can not be less then 0");
        }

        if(bitsPerVote > 10000) {
            throw new NumberOutOfRangeException("Bits per vote can not be larger then 10000");
        }
        // Zero passes the range check, so enableBitsVoting(0) still turns Bits voting on with a
        // cost of 0. A later call overwrites the cost.
        bitsVotingEnabled = true;
        this.bitsPerVote = bitsPerVote;
        return this;
    }

    /**
     * Enable Channel Points voting. If not used Channel Points voting is disabled for the poll.
     * @param channelPointsPerVote Number of Channel Points required to vote once with Channel Points (0 - 1000000).
     * @return This.
     * @throws NumberOutOfRangeException Thrown if the Channel Points per vote is less then 0 or more then 1000000.
     */
    public PollBuilder enableChannelPointsVoting(int channelPointsPerVote) throws NumberOutOfRangeException {
        if(channelPointsPerVote < 0) {
            throw new NumberOutOfRangeException("Channel points per vote can not be less then 0");
        }

        if(channelPointsPerVote > 1000000) {
            throw new NumberOutOfRangeException("Channel points per vote can not be larger then 1000000");
        }
        // As with Bits, zero is accepted, and a later call replaces the earlier cost while the
        // flag stays on.
        channelPointsEnabled = true;
        this.channelPointsPerVote = channelPointsPerVote;
        return this;
    }

    /**
     * Builds the json request.
     * @return Json request.
     * @throws NumberOutOfRangeException Thrown if less then 2 choices are made or more then 5.
     */
    public String build() throws NumberOutOfRangeException {

        // For example, with one choice added build throws here, and with six it throws at the next
        // check; only 2 to 5 choices reach the JSON.
        if(choices.size() < 2) {
            throw new NumberOutOfRangeException("There must be at least 2 choices");
        }

        if(choices.size() > 5) {
            throw new NumberOutOfRangeException("There can not be more then 5 choices");
        }

        JsonObject builder = new JsonObject();

        builder.add("title", title);
        builder.add("choices", choices);
        // When voting is disabled, neither field is written at all, rather than being written as
        // false and 0.
        if(bitsVotingEnabled) {
            builder.add("bits_voting_enabled", true);
            builder.add("bits_per_vote", bitsPerVote);
        }
        if(channelPointsEnabled) {
            builder.add("channel_points_voting_enabled", true);
            builder.add("channel_points_per_vote", channelPointsPerVote);
        }
        // Duration is always written, since the constructor made it required.
        builder.add("duration", duration);

        return builder.toString();
    }
}
