/*
 * Wraps one tier JSON object, reading its fields on demand and exposing its dark and light image
 * sets as Images wrappers.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;

public class Tier {
    private final JsonObject rawTier;

    public Tier(JsonObject rawTier) {
        this.rawTier = rawTier;
    }

    public int minBits() {
        return rawTier.get("min_bits").asInt();
    }

    public String id() {
        return rawTier.get("id").asString();
    }

    public String color() {
        return rawTier.get("color").asString();
    }

    public Images getDarkImages() {
        // Walks images then dark; a missing level throws, and each call returns a new wrapper over
        // the same JSON.
        return new Images(rawTier.get("images").asObject().get("dark").asObject());
    }

    public Images getLightImages() {
        return new Images(rawTier.get("images").asObject().get("light").asObject());

    }

    public boolean canCheer() {
        return rawTier.get("can_cheer").asBoolean();
    }

    public boolean showInBitsCard() {
        return rawTier.get("show_in_bits_card").asBoolean();
    }
}
