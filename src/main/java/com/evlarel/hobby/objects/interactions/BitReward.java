/*
 * Wraps the JSON object of one bit reward, stored by its "id". It matches a cheer of exactly min
 * bits ("Exact") or of min to max bits ("Range") while enabled, and then plays its sound and runs
 * its action: "Sound Only", "RCon", "System Command", "KeyBind" or "MouseBind", repeated repeat
 * count times with a delay between runs. The repeat counter is kept in memory only and is never
 * saved.
 */
package com.evlarel.hobby.objects.interactions;

import com.eclipsesource.json.JsonObject;

public class BitReward {

    private final JsonObject data;

    public BitReward(JsonObject rewardData) {
        data = rewardData;
    }

    public JsonObject getRawReward() {
        return data;
    }

    public String getId() {
        return data.getString("id", "");
    }

    public String getType() {
        return data.getString("type", "");
    }

    public boolean getEnabled() {
        return data.getBoolean("enabled", false);
    }

    public int getMin() {
        return data.getInt("min", 0);
    }

    public int getMax() {
        return data.getInt("max", 0);
    }

    public String getAction() {
        return data.getString("action", "");
    }

    public String getSound() {
        return data.getString("sound", "");
    }

    public boolean hasSound() {
        return !getSound().trim().isEmpty();
    }

    public int getRepeatCount() {
        return data.getInt("repeatCount", 1);
    }

    /**
     * Milliseconds between two runs of a repeated action.
     */
    public int getRepeatDelay() {
        return data.getInt("repeatDelay", 0);
    }

    private int repeatCounter = 0;

    public void resetCounter() {
        repeatCounter = getRepeatCount();
    }

    /**
     * Returns the runs left after this one, so the action runs repeat count times, and at least
     * once.
     */
    public int decrementCounter() {
        repeatCounter--;
        return repeatCounter;
    }

    public KeyBind getKeyBindCombo() {
        return new KeyBind(data.getString("keyBindCombo", ""));
    }

    public MouseBind getMouseBind() {
        return new MouseBind(data.getString("mouseBind", ""));
    }

    public String getRconIp() {
        return data.getString("rconIp", "");
    }

    public int getRconPort() {
        return data.getInt("rconPort", 0);
    }

    public String getRconPassword() {
        return data.getString("rconPassword", "");
    }

    public String getRconCommand() {
        return data.getString("rconCommand", "");
    }

    public String getSystemCommand() {
        return data.getString("systemCommand", "");
    }
}
