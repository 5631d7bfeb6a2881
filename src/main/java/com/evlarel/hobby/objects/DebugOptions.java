/*
 * Wraps a JSON object of three debug flags (logging, saving and config backup), each read with a
 * default of false when absent. Setters change only the object in memory, and save passes this
 * wrapper to the config so the changes are stored.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Config;

public class DebugOptions {
    
    private final Config config;
    private final JsonObject rawData;
    
    public DebugOptions ( Config config, JsonObject debugOptions ) {
        this.config = config;
        this.rawData = debugOptions;
    }
    
    public DebugOptions ( Config config ) {
        this.config = config;
        this.rawData = new JsonObject();
    }
    
    public void setLogging ( boolean enabled ) {
        rawData.set("log", enabled);
    }
    
    public boolean isLogging () {
        return rawData.getBoolean("log", false);
    }
    
    public void setSaving ( boolean enabled ) {
        rawData.set("save", enabled);
    }
    
    public boolean isSaving () {
        return rawData.getBoolean("save", false);
    }
    
    public void setBackupConfig ( boolean enabled ) {
        rawData.set("backupConfig", enabled);
    }
    
    public boolean isBackingUpConfig () {
        return rawData.getBoolean("backupConfig", false);
    }
    
    /**
     * Returns the object held in the field itself, so edits to it change these options too.
     */
    public JsonObject getRawData () {
        return rawData;
    }
    
    public void save () {
        config.saveDebugOptions(this);
    }
}
