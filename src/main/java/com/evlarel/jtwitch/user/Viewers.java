/*
 * Wraps a channel's chatter JSON and reads it in two shapes. getChatterCount and the role getters
 * use the total count and the chatters object, which holds one name array per role, while
 * getViewers reads a data array of user objects. Every getter reads from the shared object on each
 * call, and getRawData returns that object itself, so changes made to it show up in later reads.
 */
package com.evlarel.jtwitch.user;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * Wraps the viewer and chatter data of a channel
 */
public class Viewers {
    JsonObject rawData;

    public Viewers(JsonObject viewers){
        this.rawData = viewers;
    }

    public JsonObject getRawData(){
        return this.rawData;
    }

    /**
     * Returns 0 when the total key is absent, rather than throwing.
     */
    public int getChatterCount(){
        return this.rawData.getInt("total", 0);
    }

    public ArrayList<String> getBroadcasters(){
        ArrayList<String> broadcasters = new ArrayList<>();
        // Unlike the count, the role getters have no fallback: a missing chatters object or role
        // array throws NullPointerException.
        for(JsonValue broadcaster : this.rawData.get("chatters").asObject().get("broadcaster").asArray()){
            broadcasters.add(broadcaster.asString());
        }
        return broadcasters;
    }

    public ArrayList<String> getVips(){
        ArrayList<String> vips = new ArrayList<>();
        for(JsonValue vip : this.rawData.get("chatters").asObject().get("vips").asArray()){
            vips.add(vip.asString());
        }
        return vips;
    }

    public ArrayList<String> getModerators(){
        ArrayList<String> moderators = new ArrayList<>();
        for(JsonValue moderator : this.rawData.get("chatters").asObject().get("moderators").asArray()){
            moderators.add(moderator.asString());
        }
        return moderators;
    }

    public ArrayList<String> getStaff(){
        ArrayList<String> staff = new ArrayList<>();
        for(JsonValue s : this.rawData.get("chatters").asObject().get("staff").asArray()){
            staff.add(s.asString());
        }
        return staff;
    }

    public ArrayList<String> getAdmins(){
        ArrayList<String> admins = new ArrayList<>();
        for(JsonValue admin : this.rawData.get("chatters").asObject().get("admins").asArray()){
            admins.add(admin.asString());
        }
        return admins;
    }

    public ArrayList<String> getGlobalModerators(){
        ArrayList<String> globalMods = new ArrayList<>();
        for(JsonValue mod : this.rawData.get("chatters").asObject().get("global_mods").asArray()){
            globalMods.add(mod.asString());
        }
        return globalMods;
    }

    public ArrayList<String> getViewers(){
        ArrayList<String> viewers = new ArrayList<>();
        for(JsonValue viewer : this.rawData.get("data").asArray()){
            // An entry without user_name adds an empty string, so the list keeps one element for
            // each entry in data.
            viewers.add(viewer.asObject().getString("user_name", ""));
        }
        return viewers;
    }

}
