/*
 * Wraps one AutoMod status entry held as JSON and reads its message id and permitted flag from
 * that object on every call, with no caching or checks.
 */
package com.evlarel.jtwitch.automod;

import com.eclipsesource.json.JsonObject;

public class AutoModStatus {

    private JsonObject rawData;

    /**
     * Create a new AutoModStatus Object
     * 
     * @param data Raw AutoModStatus data
     */
    public AutoModStatus(JsonObject data) {
        this.rawData = data;
    }

    /**
     * Get the msg id
     * 
     * @return msg id
     */
    public String getMsgId() {
        return rawData.get("msg_id").asString();
    }

    /**
     * @return is permitted
     */
    public boolean getIsPermitted() {
        return rawData.get("is_permitted").asBoolean();
    }

}
