/*
 * Wraps one emote JSON object from an emote set response with a URL template, reading fields
 * lazily from the stored JsonObject. Required fields throw when their key is absent, the image
 * URLs fall back to null, and list getters copy a JSON array into a new list on each call. Along
 * with the channel emote fields it also exposes owner_id.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class EmoteSet {
    private final JsonObject rawData;
    /**
     * Kept as given and only returned by getTemplate; nothing here substitutes into it.
     */
    private final String template;

    public EmoteSet(JsonObject data, String template) {
        this.rawData = data;
        this.template = template;
    }
    public String getId() {
        return rawData.get("id").asString();
    }

    public String getName() {
        return rawData.get("name").asString();
    }

    public String getImageUrl1x() {
        // getString's default makes a missing url_1x give null, though a missing images object
        // throws a NullPointerException.
        return rawData.get("images").asObject().getString("url_1x",null);
    }
    public String getImageUrl2x() {
        return rawData.get("images").asObject().getString("url_2x",null);
    }
    public String getImageUrl4x() {
        return rawData.get("images").asObject().getString("url_4x", null);
    }

    public String getEmoteType() {
        return rawData.get("emote_type").asString();
    }

    public String getEmoteSetId() {
        return rawData.get("emote_set_id").asString();
    }

    public String getOwnerId() {
        // Absent owner_id makes get return null and asString throw.
        return rawData.get("owner_id").asString();
    }

    public List<String> getformats() {
        List<String> formats = new ArrayList<>();
        // Each call copies the array into a fresh list; a non-string element makes asString throw.
        for (JsonValue format: rawData.get("format").asArray()) {
            formats.add(format.asString());
        }
        return formats;
    }

    public List<String> getScales() {
        List<String> scales = new ArrayList<>();
        for (JsonValue scale: rawData.get("scale").asArray()) {
            scales.add(scale.asString());
        }
        return scales;
    }

    public List<String> getThemeModes() {
        List<String> themeModes = new ArrayList<>();
        for (JsonValue themeMode: rawData.get("theme_mode").asArray()) {
            themeModes.add(themeMode.asString());
        }
        return themeModes;
    }

    public String getTemplate() {
        return template;
    }
}
