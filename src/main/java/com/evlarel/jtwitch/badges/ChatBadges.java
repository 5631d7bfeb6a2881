/*
 * Wraps one chat badge set held as JSON, returning its set id and turning the nested versions
 * array into Version wrappers.
 */
package com.evlarel.jtwitch.badges;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class ChatBadges {

    private final JsonObject rawData;

    /**
     * Create a new ChatBadges Object
     * 
     * @param data Raw ChatBadges Data
     */
    public ChatBadges(JsonObject data) {
        this.rawData = data;
    }

    /**
     * Get Set ID
     * 
     * @return Set ID
     */
    public String getSetId() {
        return rawData.get("set_id").asString();
    }

    /**
     * Get the versions
     * 
     * @return List of versions
     */
    public List<Version> getVersions() {
        // A fresh list is built on every call, with each element wrapping one versions entry in
        // array order; an empty array gives an empty list.
        List<Version> versions = new ArrayList<>();
        for (final JsonValue version : rawData.get("versions").asArray()) {
            versions.add(new Version(version.asObject()));
        }
        return versions;
    }
}
