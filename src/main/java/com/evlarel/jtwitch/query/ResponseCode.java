/*
 * Read-only view over the JSON object the QueryAPI wrappers build, exposing its code, meaning and
 * returnedData keys.
 */
package com.evlarel.jtwitch.query;

import com.eclipsesource.json.JsonObject;

public class ResponseCode {
    private final JsonObject rawData;

    public ResponseCode(JsonObject data) {
        rawData = data;
    }


    /**
     * Only 200 and 204 count as success; other 2xx codes such as 201 return false.
     */
    public boolean success() {
        if (rawData.get("code").asInt() == 200)
            return true;
        else if (rawData.get("code").asInt() == 204)
            return true;
        else
            return false;
    }

    public int getCode() {
        return rawData.get("code").asInt();
    }

    public String getMeaning() {

        return rawData.getString("meaning", "");
    }

    public String getReturnedData() {
        // Null when the key is absent.
        return rawData.getString("returnedData", null);
    }
}
