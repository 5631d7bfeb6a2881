/*
 * Holds the chat-sound settings (enabled flag, sound file name, cooldown) in a JsonObject. It
 * saves them by passing itself to the Config given to the constructor, not a static one.
 */
package com.evlarel.hobby.objects.sounds;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Config;

public class PlaySoundOnChat {
    private final JsonObject rawData;
    private final Config config;

    public PlaySoundOnChat(Config config, JsonObject data) {
        this.config = config;
        this.rawData = data;
    }

    /**
     * Starts from an empty object, so until something is set the getters return their defaults:
     * disabled, an empty file name and a cooldown of 0.
     */
    public PlaySoundOnChat(Config config) {
        this.config = config;
        this.rawData = new JsonObject();
    }

    public void setEnabled(Boolean enabled) {
        rawData.set("enabled", enabled);
    }

    public boolean getEnabled() {
        return rawData.getBoolean("enabled", false);
    }

    public void setFilename(String filename) {
        rawData.set("filename", filename);
    }

    public String getFilename() {
        return rawData.getString("filename", "");
    }

    public void setCooldown(int cooldown) {
        rawData.set("cooldown", cooldown);
    }

    public int getCooldown() {
        return rawData.getInt("cooldown", 0);
    }

    /**
     * Returns the live object, so whatever save() passes to config reflects every setter call made
     * so far.
     */
    public JsonObject getJson() {
        return rawData;
    }

    public void save() {
        config.setPlaySoundOnChat(this);
    }
}
