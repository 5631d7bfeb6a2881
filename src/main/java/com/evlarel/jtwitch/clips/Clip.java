/*
 * Wraps one clip held as JSON together with the whole API response it arrived in. The field
 * getters read the clip object by key on each call, while the two raw getters turn either object
 * back into JSON text.
 */
package com.evlarel.jtwitch.clips;

import com.eclipsesource.json.JsonObject;

public class Clip {
    private final JsonObject rawData;

    /**
     * Held apart from rawData so that getRawResponse returns the whole response, not just this
     * clip's entry.
     */
    private final JsonObject rawResponse;

    /**
     * Create a new Clip Object
     * 
     * @param clip        Raw clip data
     * @param rawResponse Raw response from the api
     */
    public Clip(JsonObject clip, JsonObject rawResponse) {
        this.rawData = clip;
        this.rawResponse = rawResponse;
    }

    /**
     * Get raw clip data
     * 
     * @return Raw Clip Data
     */
    public String getRawClip() {
        // Serialized on every call, so the returned text reflects the current content of the clip
        // object.
        return rawData.toString();
    }

    /**
     * Get the raw response from the api
     * 
     * @return Raw Twitch API Response
     */
    public String getRawResponse() {
        // toString is called directly on the stored reference, so a Clip built with a null
        // response throws here.
        return rawResponse.toString();
    }

    /**
     * Get the ID
     * 
     * @return id
     */
    public String getID() {
        return rawData.get("id").asString();
    }

    /**
     * Get the edit url
     * 
     * @return edit url
     */
    public String getEditUrl() {
        // Like the other field getters, this one calls get with no default, so the clip object
        // must contain the key it asks for.
        return rawData.get("edit_url").asString();
    }

    /**
     * Get the url
     * 
     * @return url
     */
    public String getUrl() {
        return rawData.get("url").asString();
    }

    /**
     * Get the embed url
     * 
     * @return embed url
     */
    public String getEmbedUrl() {
        return rawData.get("embed_url").asString();
    }

    /**
     * Get the broadcaster id
     * 
     * @return broadcaster id
     */
    public String getBroadcasterID() {
        return rawData.get("broadcaster_id").asString();
    }

    /**
     * Get the broadcaster name
     * 
     * @return broadcaster name
     */
    public String getBroadcasterName() {
        return rawData.get("broadcaster_name").asString();
    }

    /**
     * Get the creator id
     * 
     * @return creator id
     */
    public String getCreatorID() {
        return rawData.get("creator_id").asString();
    }

    /**
     * Get the creator name
     * 
     * @return creator name
     */
    public String getCreatorName() {
        return rawData.get("creator_name").asString();
    }

    /**
     * Get the video id
     * 
     * @return video id
     */
    public String getVideoID() {
        return rawData.get("video_id").asString();
    }

    /**
     * Get the game id
     * 
     * @return game id
     */
    public String getGameID() {
        return rawData.get("game_id").asString();
    }

    /**
     * Get the language
     * 
     * @return language
     */
    public String getLanguage() {
        return rawData.get("language").asString();
    }

    /**
     * Get the title
     * 
     * @return title
     */
    public String getTitle() {
        return rawData.get("title").asString();
    }

    /**
     * Get the view count
     * 
     * @return view count
     */
    public int getViewCount() {
        // view_count is read with asInt, so it must be a JSON number within int range; all other
        // field getters expect string values.
        return rawData.get("view_count").asInt();
    }

    /**
     * Get when the clip was created
     * 
     * @return created at
     */
    public String getCreatedAt() {
        // The creation time is returned as the raw string from the JSON and is not parsed into a
        // date type.
        return rawData.get("created_at").asString();
    }

    /**
     * Get the thumbnail url
     * 
     * @return the thumbnail url
     */
    public String getThumbnailUrl() {
        return rawData.get("thumbnail_url").asString();
    }
}
