/*
 * Reads image URLs from a JSON object that nests two maps, animated and static, each keyed by
 * scale strings such as "1" and "1.5". Every getter walks both levels on each call and expects the
 * value to be a string.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;

public class Images {
    private final JsonObject rawImageData;

    public Images(JsonObject rawImageData) {
        this.rawImageData = rawImageData;
    }

    public String getAnimated_1() {
        // A missing animated object or scale key makes get return null and the next call throw a
        // NullPointerException; there is no default here.
        return rawImageData.get("animated").asObject().get("1").asString();
    }

    public String getAnimated_1_5() {
        return rawImageData.get("animated").asObject().get("1.5").asString();
    }

    public String getAnimated_2() {
        return rawImageData.get("animated").asObject().get("2").asString();
    }

    public String getAnimated_3() {
        return rawImageData.get("animated").asObject().get("3").asString();
    }

    public String getAnimated_4() {
        return rawImageData.get("animated").asObject().get("4").asString();
    }

    public String getStatic_1() {
        return rawImageData.get("static").asObject().get("1").asString();
    }

    /**
     * The key is the literal text "1.5", not a number.
     */
    public String getStatic_1_5() {
        return rawImageData.get("static").asObject().get("1.5").asString();
    }

    public String getStatic_2() {
        return rawImageData.get("static").asObject().get("2").asString();
    }

    public String getStatic_3() {
        return rawImageData.get("static").asObject().get("3").asString();
    }

    public String getStatic_4() {
        return rawImageData.get("static").asObject().get("4").asString();
    }
}
