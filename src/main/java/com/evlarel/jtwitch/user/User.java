/*
 * Pairs one user entry with the full response it came from. Each user field has a getter that
 * reads its key from the entry on every call.
 */
package com.evlarel.jtwitch.user;

import com.eclipsesource.json.JsonObject;

@SuppressWarnings("WeakerAccess")
public class User {
    private final JsonObject rawData;
    private final JsonObject rawResponse;

    public User(JsonObject data, JsonObject response) {
        this.rawData = data;
        this.rawResponse = response;
    }

    public String getRawData(){
        return this.rawData.toString();
    }

    public String getRawResponse(){
        return this.rawResponse.toString();
    }

    public String getId(){
        return this.rawData.get("id").asString();
    }

    public String getLogin(){
        return this.rawData.get("login").asString();
    }

    public String getDisplayName(){
        return this.rawData.get("display_name").asString();
    }

    public String getType(){
        return this.rawData.get("type").asString();
    }

    public String getBroadcasterType(){
        return this.rawData.get("broadcaster_type").asString();
    }

    public String getDescription(){
        return this.rawData.get("description").asString();
    }

    public String getProfileImageUrl(){
        return this.rawData.get("profile_image_url").asString();
    }

    public String getOfflineImageUrl(){
        return this.rawData.get("offline_image_url").asString();
    }

    public int getViewCount(){
        return this.rawData.get("view_count").asInt();
    }

    /**
     * The email key may be absent. JsonObject.get then returns null, the asString call throws
     * NullPointerException, and the catch turns that into a null result. The other getters have no
     * such guard and throw on a missing key.
     */
    public String getEmail(){
        try {
            return this.rawData.get("email").asString();
        }catch(NullPointerException npe){
            return null;
        }
    }

}
