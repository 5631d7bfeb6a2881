/*
 * Wraps one JSON object holding a prefix, a list of tiers and some flags, reading every field from
 * it on demand. Required keys throw when absent.
 */
package com.evlarel.jtwitch.emotes;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class Emotes {
    private final JsonObject emoteData;

    public Emotes(JsonObject emoteData) {
        this.emoteData = emoteData;
    }

    public String getPrefix() {
        return emoteData.get("prefix").asString();
    }

    public List<Tier> getTiers() {
        List<Tier> tier = new ArrayList<>();
        // Builds new Tier wrappers on each call; they share the underlying JSON objects rather
        // than copies.
        for (JsonValue emoteTier : emoteData.get("tiers").asArray()) {
            tier.add(new Tier(emoteTier.asObject()));
        }
        return tier;
    }

    public String type() {
        return emoteData.get("type").asString();
    }

    public int order() {
        return emoteData.get("order").asInt();
    }

    public String lastUpdated() {
        return emoteData.get("last_updated").asString();
    }

    public boolean isCharitable() {
        return emoteData.get("is_charitable").asBoolean();

    }
}
