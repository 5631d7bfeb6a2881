/*
 * Wraps one channel editor's JSON entry together with the Twitch client that supplied it.
 */
package com.evlarel.jtwitch.user;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.Twitch;

@SuppressWarnings("unused")
public class ChannelEditor {
    private final JsonObject rawData;
    private final Twitch twitch;

    public ChannelEditor(Twitch twitch, JsonObject editorData){
        this.twitch = twitch;
        this.rawData = editorData;
    }

    /**
     * Not read from the wrapped JSON. It runs a fresh user lookup by this editor's user_id through
     * the stored client and returns the first result.
     */
    public User getUser(){
        return twitch.getUsersById(getUserId()).get(0);
    }

    public String getUserId(){
        return rawData.get("user_id").asString();
    }

    public String getUserName(){
        return rawData.get("user_name").asString();
    }

    public String getCreatedAt(){
        return rawData.get("created_at").asString();
    }
}
