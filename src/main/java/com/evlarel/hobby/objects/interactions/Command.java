/*
 * Wraps the JSON object of one chat command: its name under "command", its type, enabled flag,
 * permission, cooldowns, sound, and the settings of each type (alias target, response, counter,
 * command list, queue, key bind, mouse bind, RCON, system command and repeats). Setters write into
 * the object and return this so calls can be chained; getters fall back to defaults that let a
 * command holding only name, type, response and enabled be used by everyone with no cooldown.
 * The repeat counter is kept in memory only and is never saved. The queue lives in the object
 * itself, which Config shares with later lookups, and is saved on every change. save hands the
 * object to Main.config.
 */
package com.evlarel.hobby.objects.interactions;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class Command {

    public enum CommandType {
        ALIAS,
        CMDLIST,
        COUNTER,
        KEYBIND,
        MOUSEBIND,
        RCON,
        SOUND_ONLY,
        STATIC,
        SYSTEM_COMMAND,
        QUEUE,
        MAGIC8BALL,
        QUOTE,
        FOLLOWAGE,
        TIMED
    }

    private final JsonObject data;

    public Command(JsonObject commandData) {
        if(commandData == null){
            data = new JsonObject();
        }else{
            data = commandData;
        }
    }

    public Command() {
        data = new JsonObject();
    }

    public JsonObject getRawData() {
        return data;
    }

    /**
     * The nameless placeholder shows as an empty entry.
     */
    public String toString() {
        return getCommandName() == null ? "" : getCommandName();
    }

    public Command setCommandName(String name) {
        data.set("command", name);
        return this;
    }

    /**
     * Null when no name is set, which marks a new, unsaved command.
     */
    public String getCommandName() {
        return data.getString("command", null);
    }

    public Command setType(CommandType type) {
        data.set("type", type.name());
        return this;
    }

    public CommandType getType() {
        final String type = data.getString("type", null);
        return type == null ? null : CommandType.valueOf(type);
    }

    /**
     * A command can be run once it has both a name and a type.
     */
    public boolean isCommand() {
        return getCommandName() != null && getType() != null;
    }

    public boolean isAlias() {
        return getType() == CommandType.ALIAS;
    }

    public Command setEnabled(boolean enabled) {
        data.set("enabled", enabled);
        return this;
    }

    public boolean isEnabled() {
        return data.getBoolean("enabled", false);
    }

    /**
     * Stores the name of the command this alias runs.
     */
    public Command setAlias(String commandName) {
        data.set("alias", commandName);
        return this;
    }

    public String getAlias() {
        return data.getString("alias", "");
    }

    /**
     * One of "Everyone", "VIP", "Subscriber" or "Moderator"; a command saved without one is for
     * everyone.
     */
    public Command setCommandPermission(String permission) {
        data.set("permission", permission);
        return this;
    }

    public String getCommandPermission() {
        return data.getString("permission", "Everyone");
    }

    /*
     * Each level admits the ones below it, Everyone < VIP < Subscriber < Moderator, so these tell
     * whether that group may use the command: a "VIP" command is open to VIPs, subscribers and
     * moderators, and a command list shown for VIPs lists the Everyone and VIP commands.
     */
    public boolean getCommandPermissionEveryone() {
        return getCommandPermission().equals("Everyone");
    }

    public boolean getCommandPermissionVIPs() {
        return getCommandPermissionEveryone() || getCommandPermission().equals("VIP");
    }

    public boolean getCommandPermissionSubscriber() {
        return getCommandPermissionVIPs() || getCommandPermission().equals("Subscriber");
    }

    public boolean getCommandPermissionModerator() {
        return getCommandPermissionSubscriber() || getCommandPermission().equals("Moderator");
    }

    public Command setUserCooldown(long cooldown) {
        data.set("userCooldown", cooldown);
        return this;
    }

    public long getUserCooldown() {
        return data.getLong("userCooldown", 0);
    }

    public boolean hasUserCooldown() {
        return getUserCooldown() > 0;
    }

    /**
     * One of "Seconds", "Minutes" or "Hours".
     */
    public Command setUserCooldownTimeUnit(String unit) {
        data.set("userCooldownTimeUnit", unit);
        return this;
    }

    public String getUserCooldownTimeUnit() {
        return data.getString("userCooldownTimeUnit", "Seconds");
    }

    public Command setGlobalCooldown(long cooldown) {
        data.set("globalCooldown", cooldown);
        return this;
    }

    public long getGlobalCooldown() {
        return data.getLong("globalCooldown", 0);
    }

    public boolean hasGlobalCooldown() {
        return getGlobalCooldown() > 0;
    }

    public Command setGlobalCooldownTimeUnit(String unit) {
        data.set("globalCooldownTimeUnit", unit);
        return this;
    }

    public String getGlobalCooldownTimeUnit() {
        return data.getString("globalCooldownTimeUnit", "Seconds");
    }

    public Command setSound(String sound) {
        data.set("sound", sound);
        return this;
    }

    public String getSound() {
        return data.getString("sound", "");
    }

    public boolean hasSound() {
        return !getSound().trim().isEmpty();
    }

    /**
     * Percent of full volume; nothing sets it, so it is 100 unless the config file says
     * otherwise.
     */
    public int getSoundVolume() {
        return data.getInt("soundVolume", 100);
    }

    public Command setResponse(String response) {
        data.set("response", response);
        return this;
    }

    public String getResponse() {
        return data.getString("response", "");
    }

    /**
     * The stored count of a counter command, unrelated to the repeat counter below.
     */
    public Command setCounter(int counter) {
        data.set("counter", counter);
        return this;
    }

    public int getCounter() {
        return data.getInt("counter", 0);
    }

    public Command setFixed(int fixed) {
        data.set("fixed", fixed);
        return this;
    }

    public int getFixed() {
        return data.getInt("fixed", 0);
    }

    public Command setCommandListPreText(String preText) {
        data.set("commandListPreText", preText);
        return this;
    }

    public String getCommandListPreText() {
        return data.getString("commandListPreText", "");
    }

    /**
     * The audience whose commands the list shows: "Everyone", "VIP", "Subscriber" or
     * "Moderator".
     */
    public Command setCommandListDisplayFor(String displayFor) {
        data.set("commandListDisplayFor", displayFor);
        return this;
    }

    public String getCommandListDisplayFor() {
        return data.getString("commandListDisplayFor", "Everyone");
    }

    public Command setRepeatCount(int repeatCount) {
        data.set("repeatCount", repeatCount);
        return this;
    }

    public int getRepeatCount() {
        return data.getInt("repeatCount", 1);
    }

    /**
     * Milliseconds between two runs of a repeated action.
     */
    public Command setRepeatDelay(int repeatDelay) {
        data.set("repeatDelay", repeatDelay);
        return this;
    }

    public int getRepeatDelay() {
        return data.getInt("repeatDelay", 0);
    }

    private int repeatCounter = 0;

    public void resetCounter() {
        repeatCounter = getRepeatCount();
    }

    /**
     * Returns the runs left after this one; the action runs before the result is checked, so a
     * repeat count of 3 gives 2, 1, 0 and three runs, and 0 still gives one run.
     */
    public int decrementCounter() {
        repeatCounter--;
        return repeatCounter;
    }

    public Command setKeyBind(KeyBind keyBind) {
        data.set("keyBind", keyBind.getCombo());
        return this;
    }

    public KeyBind getKeyBind() {
        return new KeyBind(data.getString("keyBind", ""));
    }

    public Command setMouseBind(MouseBind mouseBind) {
        data.set("mouseBind", mouseBind.getFormattedButton());
        return this;
    }

    public MouseBind getMouseBind() {
        return new MouseBind(data.getString("mouseBind", ""));
    }

    public Command setRconIp(String ip) {
        data.set("rconIp", ip);
        return this;
    }

    public String getRconIp() {
        return data.getString("rconIp", "");
    }

    public Command setRconPort(int port) {
        data.set("rconPort", port);
        return this;
    }

    public int getRconPort() {
        return data.getInt("rconPort", 0);
    }

    public Command setRconPassword(String password) {
        data.set("rconPassword", password);
        return this;
    }

    public String getRconPassword() {
        return data.getString("rconPassword", "");
    }

    public Command setRconCommand(String rconCommand) {
        data.set("rconCommand", rconCommand);
        return this;
    }

    public String getRconCommand() {
        return data.getString("rconCommand", "");
    }

    public Command setSystemCommand(String systemCommand) {
        data.set("systemCommand", systemCommand);
        return this;
    }

    public String getSystemCommand() {
        return data.getString("systemCommand", "");
    }

    /**
     * Items in the order they were added, each an object with "user" and "item".
     */
    public JsonArray getQueueList() {
        if(data.get("queue") == null){
            data.set("queue", new JsonArray());
        }
        return data.get("queue").asArray();
    }

    public void addQueueItem(String user, String item) {
        getQueueList().add(new JsonObject().add("user", user).add("item", item));
        save();
    }

    /**
     * Removes and returns the oldest item, or an empty object when the queue is empty.
     */
    public JsonObject getNextQueueItem() {
        final JsonArray queue = getQueueList();
        if(queue.isEmpty()){
            return new JsonObject();
        }
        final JsonObject next = queue.get(0).asObject();
        queue.remove(0);
        save();
        return next;
    }

    public void save() {
        Main.config.saveChatCommand(this);
    }
}
