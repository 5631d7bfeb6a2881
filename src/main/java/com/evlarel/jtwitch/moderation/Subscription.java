/*
 * Reads one subscription record, from either an event or a list of broadcaster subscriptions, and
 * keeps the enclosing response for its pagination cursor. Each getter looks up its field when
 * called. The gifter getters check getIsGift first and only read their own fields for a gift, so
 * non-gift records need not carry them.
 */
package com.evlarel.jtwitch.moderation;

import com.eclipsesource.json.JsonObject;

/**
 * A class used to store the data from the subscription event or get broadcaster subscriptions command.
 */

public class Subscription {

    private final JsonObject rawData, rawResponse;

    /**
     * Constructor for the event and command.
     * @param data The data json.
     * @param response The response json.
     */
    public Subscription(JsonObject data, JsonObject response) {
        this.rawData = data;
        this.rawResponse = response;
    }

    /**
     * Gets the raw data json.
     * @return The raw data json.
     */
    public String getRawData() {
        return rawData.toString();
    }

    /**
     * Gets the raw response json.
     * @return The raw response json.
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * The broadcaster ID.
     * @return The broadcaster id.
     */
    public String getBroadcasterId() {
        return rawData.get("broadcaster_id").asString();
    }

    /**
     * The broadcaster name.
     * @return The broadcaster name.
     */
    public String getBroadcasterName() {
        return rawData.get("broadcaster_name").asString();
    }

    /**
     * Indicates if the subscription was a gift. Can be true or false.
     * @return If the subscription was a gift.
     */
    public boolean getIsGift() {
        // Read with asBoolean, so a missing is_gift throws a NullPointerException, and through
        // this method both gifter getters throw too.
        return rawData.get("is_gift").asBoolean();
    }

    /**
     * The user ID of the gifter. If the subscription was not a gift, the user ID is an empty string.
     * @return The gifter id
     */
    public String getGifterId() {
        // For a non-gift record gifter_id is never read, so an empty string comes back even if the
        // field is absent or null.
        if (getIsGift()) {
            return rawData.get("gifter_id").asString();
        }
        return "";
    }

    /**
     * The user name of the gifter. If the subscription was not a gift, the user name is an empty string.
     * @return The gifter name
     */
    public String getGifterName() {
        // Follows the same rule as getGifterId, so the two always agree on whether a gifter is
        // reported.
        if (getIsGift()) {
            return rawData.get("gifter_name").asString();
        }
        return "";
    }

    /**
     * The tier of the subscription.
     * @return The tier of the subscription.
     */
    public String getTier() {
        return rawData.get("tier").asString();
    }

    /**
     * The plan name chosen by the broadcaster.
     * @return The plan name.
     */
    public String getPlanName() {
        return rawData.get("plan_name").asString();
    }

    /**
     * The user ID of the subscribed user.
     * @return The user's ID.
     */
    public String getUserId() {
        return rawData.get("user_id").asString();
    }

    /**
     * The user's display name.
     * @return The user's name.
     */
    public String getUserName() {
        return rawData.get("user_name").asString();
    }

    /**
     * The cursor used to get the next page of results.
     * @return The cursor to the next page.
     */
    public String getPaginationCursor() {
        // Every Subscription built from one response returns the same cursor, since it is read
        // from the response's pagination object; null on the last page, which has no cursor.
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
