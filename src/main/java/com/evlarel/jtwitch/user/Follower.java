/*
 * Pairs one follow-relationship entry with the full response it came from. The per-follow getters
 * read the entry, while getTotal and getPaginationCursor read the shared response, so every
 * Follower built from the same page reports the same total and cursor.
 */
package com.evlarel.jtwitch.user;

import com.eclipsesource.json.JsonObject;

/**
 * <p>The follows response data returned by this class holds data about the follows relationship.</p>
 * <ul>
 *     <li>fromName: the username of the from_id</li>
 *     <li>toName: the username of the to_id</li>
 *     <li>total: the total value of the response</li>
 *     <li>followedAt: timestamp of when the from_id followed the to_id</li>
 *     <li>paginationCursor: a cursor value, to be used in a subsequent request to specify the starting point of the next set of results.</li>
 * </ul>
 */
@SuppressWarnings("unused")
public class Follower {

    private final JsonObject rawData;
    private final JsonObject rawResponse;

    public Follower(JsonObject data, JsonObject response) {
        this.rawData = data;
        this.rawResponse = response;
    }

    /**
     * Both raw getters serialize the JSON again on each call rather than returning stored text.
     */
    public String getRawData(){
        return this.rawData.toString();
    }

    public String getRawResponse(){
        return this.rawResponse.toString();
    }

    public String getFromId(){
        return this.rawData.get("from_id").asString();
    }

    public String getFromName(){
        return this.rawData.get("from_name").asString();
    }

    public String getToId(){
        return this.rawData.get("to_id").asString();
    }

    public String getToName(){
        return this.rawData.get("to_name").asString();
    }

    public String getFollowedAt(){
        return this.rawData.get("followed_at").asString();
    }

    public int getTotal(){
        return this.rawResponse.get("total").asInt();
    }

    /**
     * Null on the last page, which has no cursor; throws if the response has no pagination object.
     * The value is what UsersFollowsBuilder.setAfter takes to continue from this page.
     */
    public String getPaginationCursor(){
        return this.rawResponse.get("pagination").asObject().getString("cursor", null);
    }

}
