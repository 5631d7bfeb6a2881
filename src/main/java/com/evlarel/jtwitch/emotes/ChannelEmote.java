/*
 * Wraps one channel emote JSON object with a URL template and reads each field on demand instead
 * of copying it when built. Every getter goes back to the stored JsonObject, so a missing or
 * mistyped key only shows up when its getter runs.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class ChannelEmote {

    private final JsonObject rawData;
    /**
     * Stored as given and only returned by getTemplate; this class never fills in its
     * placeholders.
     */
    private final String template;

    public ChannelEmote(JsonObject data, String template) {
        this.rawData = data;
        this.template = template;
    }

    public String getId() {
        // A missing key makes get return null, so asString throws a NullPointerException; the
        // other required-field getters fail the same way.
        return rawData.get("id").asString();
    }

    public String getName() {
        return rawData.get("name").asString();
    }

    public String getImageUrl1x() {
        // A missing url_1x key yields null through getString's default, but a missing images
        // object still throws.
        return rawData.get("images").asObject().getString("url_1x",null);
    }
    public String getImageUrl2x() {
        return rawData.get("images").asObject().getString("url_2x",null);
    }
    public String getImageUrl4x() {
        return rawData.get("images").asObject().getString("url_4x", null);
    }

    public String getTier() {
        return rawData.get("tier").asString();
    }

    public String getEmoteType() {
        return rawData.get("emote_type").asString();
    }

    public String getEmoteSetId() {
        return rawData.get("emote_set_id").asString();
    }

    public List<String> getFormats() {
        List<String> formats = new ArrayList<>();
        // Builds a fresh ArrayList on every call, so callers may change it without touching
        // rawData.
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
