/*
 * Wraps one badge version held as JSON and returns its id and three image urls by key lookup on
 * each call.
 */
package com.evlarel.jtwitch.badges;

import com.eclipsesource.json.JsonObject;

public class Version {

    private final JsonObject rawData;

    /**
     * Create a new Version Object
     * 
     * @param data Raw data from the api
     */
    public Version(JsonObject data) {
        this.rawData = data;
    }
    /**
     * Get the ID
     * 
     * @return ID
     */
    public String getId() {
        return rawData.get("id").asString();
    }

    /**
     * Get the 1x Image Url
     * 
     * @return 1x image url
     */
    public String getImageUrl1x() {
        // Unlike getId, the image getters pass null as the default, so an image url key that is
        // absent yields null.
        return rawData.getString("image_url_1x", null);
    }

    /**
     * Get the 2x Image Url
     * 
     * @return 2x image url
     */
    public String getImageUrl2x() {
        return rawData.getString("image_url_2x", null);
    }

    /**
     * Get the 4x Image Url
     * 
     * @return 4x image url
     */
    public String getImageUrl4x() {
        return rawData.getString("image_url_4x", null);
    }
}
