/*
 * Collects messages into a JSON array, with one object per addMessage call in call order. build
 * wraps the array under a data key to form the request body.
 */
package com.evlarel.jtwitch.automod;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

public class AutoModStatusBuilder {

    /**
     * Grows with each addMessage call and is never cleared, so every build call includes all
     * messages added so far.
     */
    private JsonArray msgList;

    public AutoModStatusBuilder() {
        this.msgList = new JsonArray();
    }

    /**
     * Add a new message
     * 
     * @param messageId   Message ID
     * @param messageText Mesage Text
     * @param userID      User ID
     * @return AutoModStatusBuilder
     */
    public AutoModStatusBuilder addMessage(String messageId, String messageText, String userID) {
        JsonObject message = new JsonObject();

        message.add("msg_id", messageId);
        message.add("msg_text", messageText);
        message.add("user_id", userID);

        msgList.add(message);
        return this;
    }

    
    /**
     * Build the request body
     * 
     * @return Compiled request body
     */
    public JsonObject build() {
        return new JsonObject().add("data", msgList);
    }

}
