/*
 * Wraps one bits leaderboard entry held as JSON, reading the user id, user name, rank and score
 * from it on each call.
 */
package com.evlarel.jtwitch.bits;

import com.eclipsesource.json.JsonObject;

public class LeaderBoard {
    private final JsonObject rawData;

    /**
     * Create a new LeaderBoard Object
     * 
     * @param data Raw Data for the LeaderBoard
     */
    public LeaderBoard(JsonObject data) {
        this.rawData = data;
    }

    /**
     * Get the user ID
     * 
     * @return User ID
     */
    public String getUserID() {
        return rawData.get("user_id").asString();
    }

    /**
     * Get the user name
     * 
     * @return User name
     */
    public String getUserName() {
        return rawData.get("user_name").asString();
    }

    /**
     * Get the rank
     * 
     * @return Rank
     */
    public int getRank() {
        // Rank and score are read with asInt, so these keys must hold JSON numbers that fit in an
        // int, not strings.
        return rawData.get("rank").asInt();
    }

    /**
     * Get the score
     * 
     * @return Score
     */
    public int getScore() {
        return rawData.get("score").asInt();
    }

}
