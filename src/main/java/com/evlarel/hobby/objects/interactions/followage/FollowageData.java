/*
 * Wraps the JSON settings for the follow-age chat command. Each field is read with a fallback
 * default, and changes are written straight into the same JsonObject. Setters return this, so
 * edits can be chained before save() hands the object to Main.config, which must already be
 * assigned by Main.main. toJson() returns that same live object, so later setter calls still show
 * up in it.
 */
package com.evlarel.hobby.objects.interactions.followage;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class FollowageData {
    /**
     * The caller's JsonObject is held by reference, so the caller and this wrapper see each
     * other's changes.
     */
    private final JsonObject rawData;

    public FollowageData(JsonObject data) {
        this.rawData = data;
    }

    /**
     * Falls back to "!followage" when there is no command key; the enabled flag defaults to false,
     * and response and format default to empty strings.
     */
    public String getCommand() {
        return rawData.getString("command", "!followage");
    }

    public FollowageData setCommand(String command) {
        rawData.set("command", command);
        return this;
    }

    public FollowageData setEnabled(boolean enabled) {
        rawData.set("enabled", enabled);
        return this;
    }

    public boolean isEnabled() {
        return rawData.getBoolean("enabled", false);
    }

    public String getResponse() {
        return rawData.getString("response", "");
    }

    public FollowageData setResponse(String response) {
        rawData.set("response", response);
        return this;
    }

    public String getFormat() {
        return rawData.getString("format", "");
    }

    public FollowageData setFormat(String format) {
        rawData.set("format", format);
        return this;
    }

    public void save() {
        Main.config.saveFollowageCommand(this);
    }

    public JsonObject toJson() {
        return this.rawData;
    }
}
