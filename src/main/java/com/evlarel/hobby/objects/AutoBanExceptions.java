/*
 * Keeps a JSON array of auto-ban exception strings and pushes the whole array to the config
 * whenever one is added.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;
import com.evlarel.hobby.startup.Config;

import java.util.ArrayList;

public class AutoBanExceptions {
    
    private final JsonArray exceptions;
    private final Config config;
    
    public AutoBanExceptions ( Config config, JsonArray exceptions ) {
        this.config = config;
        this.exceptions = exceptions;
    }
    
    public AutoBanExceptions ( Config config ) {
        this.config = config;
        this.exceptions = new JsonArray();
    }
    
    /**
     * Returns a fresh list copied from the array; changing it does not change the stored
     * exceptions.
     */
    public ArrayList<String> getExceptions() {
        ArrayList<String> exceptions = new ArrayList<>();
        
        for (JsonValue exception : this.exceptions) {
            exceptions.add(exception.asString());
        }
        
        return exceptions;
    }
    
    /**
     * No duplicate check is made, so adding the same text twice stores it twice.
     */
    public void addException (String exception) {
        exceptions.add(exception);
        config.addAutoBanException(exceptions);
        System.out.println("Added auto ban exception for " + exception);
    }
}
