/*
 * Wraps the JSON object of the action bound to one Twitch channel-point reward, found by the
 * reward's id. The type is "SOUND", "KEYBIND", "MOUSEBIND", "RCON" or "COMMAND"; besides it the
 * object holds a sound, the repeat amount and delay, and the key bind, mouse bind, RCON (with the
 * port as text) or system command of that type. Setters return this so calls can be chained. The
 * repeat counter is kept in memory only and is never saved. saveReward and deleteReward hand the
 * object to Main.config.
 */
package com.evlarel.hobby.objects.interactions;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class CustomRewards {

    private final JsonObject data;

    public CustomRewards(JsonObject rewardData) {
        data = rewardData;
    }

    public CustomRewards() {
        data = new JsonObject();
    }

    public JsonObject getRawData() {
        return data;
    }

    /**
     * The id of the Twitch reward this action is bound to.
     */
    public CustomRewards setId(String id) {
        data.set("id", id);
        return this;
    }

    public String getId() {
        return data.getString("id", "");
    }

    public CustomRewards setTitle(String title) {
        data.set("title", title);
        return this;
    }

    public CustomRewards setType(String type) {
        data.set("type", type);
        return this;
    }

    public String getType() {
        return data.getString("type", "");
    }

    public CustomRewards setSound(String sound) {
        data.set("sound", sound);
        return this;
    }

    public String getSound() {
        return data.getString("sound", "");
    }

    public boolean hasSound() {
        return !getSound().trim().isEmpty();
    }

    public CustomRewards setCommandRepeatAmount(int repeatAmount) {
        data.set("commandRepeatAmount", repeatAmount);
        return this;
    }

    public int getCommandRepeatAmount() {
        return data.getInt("commandRepeatAmount", 1);
    }

    /**
     * Milliseconds between two runs of a repeated action.
     */
    public CustomRewards setDelayBetweenCommands(int delay) {
        data.set("delayBetweenCommands", delay);
        return this;
    }

    public int getDelayBetweenCommands() {
        return data.getInt("delayBetweenCommands", 0);
    }

    private int repeatCounter = 0;

    public void resetCounter() {
        repeatCounter = getCommandRepeatAmount();
    }

    /**
     * Returns the runs left after this one, so the action runs the repeat amount of times, and at
     * least once.
     */
    public int decrementCounter() {
        repeatCounter--;
        return repeatCounter;
    }

    public CustomRewards setKeyBindCombo(KeyBind keyBind) {
        data.set("keyBindCombo", keyBind.getCombo());
        return this;
    }

    public KeyBind getKeyBindCombo() {
        return new KeyBind(data.getString("keyBindCombo", ""));
    }

    public CustomRewards setMouseBind(MouseBind mouseBind) {
        data.set("mouseBind", mouseBind.getFormattedButton());
        return this;
    }

    public MouseBind getMouseBind() {
        return new MouseBind(data.getString("mouseBind", ""));
    }

    public CustomRewards setRconIp(String ip) {
        data.set("rconIp", ip);
        return this;
    }

    public String getRconIp() {
        return data.getString("rconIp", "");
    }

    public CustomRewards setRconPort(String port) {
        data.set("rconPort", port);
        return this;
    }

    public String getRconPort() {
        return data.getString("rconPort", "");
    }

    public CustomRewards setRconPassword(String password) {
        data.set("rconPassword", password);
        return this;
    }

    public String getRconPassword() {
        return data.getString("rconPassword", "");
    }

    public CustomRewards setRconCommand(String rconCommand) {
        data.set("rconCommand", rconCommand);
        return this;
    }

    public String getRconCommand() {
        return data.getString("rconCommand", "");
    }

    public CustomRewards setSystemCommand(String systemCommand) {
        data.set("systemCommand", systemCommand);
        return this;
    }

    public String getSystemCommand() {
        return data.getString("systemCommand", "");
    }

    public void saveReward() {
        Main.config.saveReward(this);
    }

    public void deleteReward() {
        Main.config.deleteReward(this);
    }
}
