/*
 * Holds the settings for one kind of special-user announcement, chosen by Type, as an enabled
 * flag, a sound and a message kept in a JSON object. Setters write into that object and return
 * this so calls can be chained, and getters fall back to false or an empty string when a key is
 * absent. save hands the whole object to the config method matching the type.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class AnnounceSpecial {
    
    public enum Type {
        MOD,
        SUB,
        VIP
    }
        
    private final JsonObject rawData;
    private final Type type;
    
    
    public AnnounceSpecial ( Type type ) {
        this.rawData = new JsonObject();
        this.type = type;
    }
    
    public AnnounceSpecial ( Type type, JsonObject data ) {
        this.rawData = data;
        this.type = type;
    }
    
    public JsonObject getRawData () {
        return this.rawData;
    }
    

    public AnnounceSpecial setEnabled ( boolean enabled ) {
        rawData.set( "enabled", enabled );
        return this;
    }
    public boolean getEnabled () {
        return rawData.getBoolean("enabled", false);
    }
    
    public AnnounceSpecial setSound ( String sound ) {
        rawData.set( "sound", sound );
        return this;
    }
    public String getSound () {
        return rawData.getString("sound", "");
    }
    
    public AnnounceSpecial setMessage ( String message ) {
        rawData.set( "message", message );
        return this;
    }
    public String getMessage () {
        return rawData.getString("message", "");
    }

    /**
     * Nothing is stored until this is called.
     */
    public void save () {
        switch ( type ) {
            case MOD -> Main.config.saveAnnounceMods( this );
            case SUB -> Main.config.saveAnnounceSubs( this );
            case VIP -> Main.config.saveAnnounceVips( this );
        }
        
    }
}
