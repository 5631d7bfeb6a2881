/*
 * Wraps one global emote JSON object with a URL template and reads each field from it when asked.
 * Required fields throw when missing, image URLs fall back to null, and list getters return a new
 * copy each call.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class GlobalEmote {
    private final JsonObject rawData;
    /**
     * Only handed back by getTemplate; this class never fills it.
     */
    private final String template;

    public GlobalEmote(JsonObject data, String template) {
        this.rawData = data;
        this.template = template;
    }

    public String getId() {
        // A missing id key makes get return null, so asString throws a NullPointerException.
        return rawData.get("id").asString();
    }

    public String getName() {
        return rawData.get("name").asString();
    }

    public String getImageUrl1x() {
        // getString returns null for a missing url_1x, but a missing images object still throws.
        return rawData.get("images").asObject().getString("url_1x",null);
    }
    public String getImageUrl2x() {
        return rawData.get("images").asObject().getString("url_2x",null);
    }
    public String getImageUrl3x() {
        return rawData.get("images").asObject().getString("url_4x", null);
    }

    public List<String> getFormats() {
        List<String> formats = new ArrayList<>();
        // A fresh list each call, so changing it leaves rawData alone.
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
