/*
 * Wraps one video entry together with the full response it came from, and reads each field from
 * the JSON on every getter call instead of copying values out. Field getters look in the entry,
 * while the pagination cursor is read from the enclosing response, so every Video built from the
 * same response returns the same cursor.
 */
package com.evlarel.jtwitch.video;

import com.eclipsesource.json.JsonObject;

public class Video {
    /**
     * The entry object whose members the field getters read.
     */
    private final JsonObject rawData;
    /**
     * The whole response object, kept for getRawResponse and the pagination cursor.
     */
    private final JsonObject rawResponse;

    public Video(JsonObject data, JsonObject response){
        rawData=data;
        rawResponse=response;
    }

    /**
     * @return the JSON data
     */
    public String getRawData() {
        // Text of the entry object alone; getRawResponse gives the whole response.
        return rawData.toString();
    }

    /**
     * @return the raw JSON response
     */
    public String getRawResponse() {
        return rawResponse.toString();
    }

    /**
     * @return the id of the video
     */
    public String getId() {
        return rawData.get("id").asString();
    }

    /**
     * @return the id of the user who owns the video
     */
    public String getUserId() {
        return rawData.get("user_id").asString();
    }

    /**
     * @return the name of the user who owns the video
     */
    public String getUserName() {
        return rawData.get("user_name").asString();
    }

    /**
     * @return the title of the video
     */
    public String getTitle() {
        return rawData.get("title").asString();
    }

    /**
     * @return Description of the video
     */
    public String getDescription() {
        return rawData.get("description").asString();
    }

    /**
     * @return Date when the video was created
     */
    public String getCreatedAt() {
        return rawData.get("created_at").asString();
    }

    /**
     * @return date when the video was published
     */
    public String getPublishedAt() {
        return rawData.get("published_at").asString();
    }

    /**
     * @return url to the video
     */
    public String getUrl() {
        return rawData.get("url").asString();
    }

    /**
     * @return template url to the thumbnail of the video
     */
    public String getThumbnailUrl() {
        return rawData.get("thumbnail_url").asString();
    }

    /**
     * @return "public" or "private"
     */
    public String getViewable() {
        return rawData.get("viewable").asString();
    }

    /**
     * @return Number of views the video has
     */
    public int getViewCount() {
        // Read as a Java int through asInt, unlike the other fields, which are read as strings.
        return rawData.get("view_count").asInt();
    }

    /**
     * @return Language the video is in
     */
    public String getLanguage() {
        return rawData.get("language").asString();
    }

    /**
     * @return Type of video
     */
    public String getType() {
        return rawData.get("type").asString();
    }

    /**
     * @return Length of the video
     */
    public String getDuration() {
        // Returned as the raw duration text, not parsed into a number or time unit.
        return rawData.get("duration").asString();
    }

    /**
     * @return cursor to be used in Get Videos Endpoint
     */
    public String getPaginationCursor() {
        // Walks two levels into the response: the pagination object, then its cursor string.
        return rawResponse.get("pagination").asObject().getString("cursor", null);
    }
}
