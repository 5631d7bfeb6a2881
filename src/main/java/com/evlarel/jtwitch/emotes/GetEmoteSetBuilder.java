/*
 * Gathers between one and 25 emote set ids and turns them into Options, one emote_set_id entry per
 * id. The constructor always supplies the first id.
 */
package com.evlarel.jtwitch.emotes;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class GetEmoteSetBuilder {
    List<String> emoteSetIds = new ArrayList<>();

    public GetEmoteSetBuilder(String emoteSetId) {
        emoteSetIds.add(emoteSetId);
    }

    public GetEmoteSetBuilder addEmoteSetId(String emoteSetId) throws NumberOutOfRangeException {
        // Counts the constructor's id too, so with 25 ids held, 26 > 25 throws and the list stays
        // unchanged; duplicates are not checked.
        if (emoteSetIds.size() + 1 > 25) {
            throw new NumberOutOfRangeException("You may only specify up to 25 emote set ids");
        }
        emoteSetIds.add(emoteSetId);
        return this;
    }

    public Options build() {
        Options options = new Options();
        for (String emoteSetId : emoteSetIds) {
            options.add("emote_set_id", emoteSetId);
        }
        return options;

    }
}
