/*
 * Read-only view over one extension's JSON entry; each getter reads its key on every call.
 */
package com.evlarel.jtwitch.user;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.evlarel.jtwitch.enums.ExtensionType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Extension {
    private final JsonObject rawData;

    public Extension(JsonObject data, JsonObject response) {
        this.rawData = data;
    }

    public String getId(){
        return rawData.get("id").asString();
    }

    public String getVersion(){
        return rawData.get("version").asString();
    }

    public String getName(){
        return rawData.get("name").asString();
    }

    public boolean getCanActivate(){
        return rawData.get("can_activate").asBoolean();
    }

    /**
     * Maps each string in the type array to an ExtensionType, keeping array order and duplicates.
     * A value other than component, mobile, panel or overlay matches no case and is dropped
     * without error, so ["panel","video_overlay"] yields just [PANEL].
     */
    public List<ExtensionType> getType(){
        List<ExtensionType> types = new ArrayList<>();
        for(JsonValue type : rawData.get("type").asArray()){
            switch(type.asString()){
                case "component" : types.add(ExtensionType.COMPONENT); break;
                case "mobile" : types.add(ExtensionType.MOBILE); break;
                case "panel" : types.add(ExtensionType.PANEL); break;
                case "overlay" : types.add(ExtensionType.OVERLAY); break;
            }
        }
        return types;
    }

}
