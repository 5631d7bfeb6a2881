/*
 * Reads one emote entry of a chat message, in the form id:start-end,start-end, and uses it to cut
 * the emote text out of the message and to fill a URL template. Each getter splits emoteData
 * again, so bad data only fails when that getter runs.
 */
package com.evlarel.jtwitch.emotes;

import java.util.ArrayList;
import java.util.List;

public class ChatEmote {
    private final String emoteData;
    private final String message;
    private final String template;

    public ChatEmote(String emoteData, String message, String template) {
        this.emoteData = emoteData;
        this.message = message;
        this.template = template;
    }

    public String getEmoteId() {
        // For "25:0-4,12-16" this gives "25".
        return emoteData.split(":")[0];
    }
    public List<Range> getEmoteLocations() {
        List<Range> range = new ArrayList<>();
        // Throws ArrayIndexOutOfBoundsException when emoteData has no colon; "25:0-4,12-16" yields
        // the ranges 0-4 and 12-16.
        for (String loc : emoteData.split(":")[1].split(",")) {
            range.add(new Range(loc));
        }
        return range;
    }

    public String getEmoteString() {
        // Uses only the first range and adds one because end is inclusive while substring's end is
        // exclusive: range 0-4 gives substring(0, 5).
        return message.substring(getEmoteLocations().get(0).start(),getEmoteLocations().get(0).end()+1);
    }
    public String imageURL_1x() {
        // String.replace swaps every occurrence of each placeholder in turn.
        return template.replace("{{id}}",getEmoteId())
                .replace("{{format}}","static")
                .replace("{{theme_mode}}","light")
                .replace("{{scale}}","1.0");
    }

    public String imageURL_2x() {
        return template.replace("{{id}}",getEmoteId())
                .replace("{{format}}","static")
                .replace("{{theme_mode}}","light")
                .replace("{{scale}}","2.0");
    }

    public String imageURL_3x() {
        return template.replace("{{id}}",getEmoteId())
                .replace("{{format}}","static")
                .replace("{{theme_mode}}","light")
                .replace("{{scale}}","3.0");
    }

    /**
     * Inner rather than static, so each instance needs an enclosing ChatEmote; it re-parses its
     * "start-end" text on every call.
     */
    public class Range {
        private final String range;

        public Range(String range) {
            this.range = range;
        }
        public int start() {
            return Integer.valueOf(range.split("-")[0]);
        }
        public int end() {
            return Integer.valueOf(range.split("-")[1]);
        }
        public int size() {
            // Both ends are inclusive, so 12-16 gives 16 - 12 + 1 = 5.
            return end()-start()+1;
        }
    }
}
