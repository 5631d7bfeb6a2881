/*
 * Wraps one channel search result held as JSON together with the pagination cursor of the response
 * it came from. Each field is read by key on every call.
 */
package com.evlarel.jtwitch.channel;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class SearchChannel {

    private JsonObject rawData;
    /**
     * Stored beside the entry and returned unchanged by getPaginationCursor; it is never read from
     * rawData.
     */
    private String cursor;

    /**
     * Create a new SearchChannel Object
     * 
     * @param data   Raw data for Search Channel
     * @param cursor Pagination Cursor
     */
    public SearchChannel(JsonObject data, String cursor) {
        this.rawData = data;
        this.cursor = cursor;
    }

    public String getBroadcasterLanguage() {
        return rawData.get("broadcaster_language").asString();
    }

    public String getBroadcasterLogin() {
        return rawData.get("broadcaster_login").asString();
    }

    public String getDisplayName() {
        return rawData.get("display_name").asString();
    }

    public String getGameId() {
        return rawData.get("game_id").asString();
    }

    public String getGameName() {
        return rawData.get("game_name").asString();
    }

    public String getChannelId() {
        return rawData.get("id").asString();
    }

    public boolean getIsLive() {
        // Read as a JSON boolean, so the key must hold true or false, not text.
        return rawData.get("is_live").asBoolean();
    }

    public List<String> getTagIds() {
        // A new list is filled on each call from the tag_ids array, keeping its order; an empty
        // array gives an empty list.
        List<String> ids = new ArrayList<String>();

        for (JsonValue id : rawData.get("tag_ids").asArray()) {
            ids.add(id.asString());
        }

        return ids;
    }

    public String getThumbnailUrl() {
        return rawData.get("thumbnail_url").asString();
    }

    public String getTitle() {
        return rawData.get("title").asString();
    }

    public String getStartedAt() {
        return rawData.get("started_at").asString();
    }

    public String getPaginationCursor() {
        return cursor;
    }

}
