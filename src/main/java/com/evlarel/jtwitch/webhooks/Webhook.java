/*
 * Wraps one subscription entry from a webhook listing and the full response holding it, reading
 * fields from the JSON whenever a getter is called. Topic, callback and expiry come from the
 * entry, while the total and pagination cursor come from the enclosing response and are shared by
 * every entry built from it.
 */
package com.evlarel.jtwitch.webhooks;

import com.eclipsesource.json.JsonObject;

public class Webhook {
    private final JsonObject rawData;
    private final JsonObject rawResponse;

    /**
     * Creates a class to parse returned data from Webhooks Endpoint calls
     * @param data The array item from data key in the response that this instance will parse
     * @param response The entire response from the Webhooks Endpoint
     */
    public Webhook(JsonObject data, JsonObject response){
        rawData=data;
        rawResponse=response;
    }

    /**
     * @return the JSON data
     */
    public String getRawData() {
        return rawData.toString();
    }

    /**
     * @return the raw JSON response
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * @return the topic this webhook is subscribed to
     */
    public String getTopic() {
        return rawData.get("topic").asString();
    }

    /**
     * @return the callback set for this webhook
     */
    public String getCallback() {
        return rawData.get("callback").asString();
    }

    /**
     * @return the date when this webhook will expire
     */
    public String getExpiresAt() {
        return rawData.get("expires_at").asString();
    }

    /**
     * @return Number of webhooks to this topic and callback
     */
    public String getTotal() {
        // Read from the response rather than the entry, so every Webhook from one response reports
        // the same total.
        return String.valueOf(rawResponse.get("total").asInt());
    }

    /**
     * @return cursor to be used in Get Webhooks Endpoint
     */
    public String getPaginationCursor() {
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
