/*
 * Wraps one moderator-action message. The constructor unwraps the payload once, and each getter
 * then reads a single field from the unwrapped object, so a missing field only surfaces when its
 * getter is called.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ChatModeratorActionEvent {
    private final JsonObject rawResponse;
    private final JsonObject rawData;

    public ChatModeratorActionEvent(JsonObject response){
        this.rawResponse = response;
        // The outer data.message value is itself JSON text, so it is parsed a second time and its
        // own data object is kept as rawData.
        rawData = Json.parse(rawResponse.get("data").asObject().get("message").asString()).asObject().get("data").asObject();
    }

    public String getRawResponse(){
        return rawResponse.toString();
    }

    public String getRawData() { return rawData.toString(); }

    public String getType() { return rawData.get("type").asString(); }

    public String getModerationAction() { return rawData.get("moderation_action").asString(); }

    public String[] getArgs() {
        // Takes each string of the args array whole, so a reason with a comma or quotes stays one
        // argument; a null args gives the single string "null".
        JsonValue args = rawData.get("args");
        if (!args.isArray()) {
            return new String[]{args.toString()};
        }
        return args.asArray().values().stream().map(JsonValue::asString).toArray(String[]::new);
    }

    public String getCreatedBy(){
        return rawData.get("created_by").asString();
    }

    public String getCreatedByUserId() {
        return rawData.get("created_by_user_id").asString();
    }

    public String getMsgId() {
        return rawData.get("msg_id").asString();
    }

    public String getTargetUserId() {
        return rawData.get("target_user_id").asString();
    }

    public String getTargetUserLogin() {
        return rawData.get("target_user_login").asString();
    }

    public boolean getFromAutomod() {
        return rawData.get("from_automod").asBoolean();
    }

}
