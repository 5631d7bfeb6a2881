/*
 * Holds a commerce payload as received and only hands it back as JSON text, without parsing any
 * fields.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.JsonObject;

public class CommerceReceivedEvent {
    JsonObject rawData;

    public CommerceReceivedEvent(JsonObject readFrom){
        this.rawData = readFrom;
    }

    public String getRawData(){
        return rawData.toString();
    }




}
