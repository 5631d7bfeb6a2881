/*
 * Holds whether moderators may change the stream game and title, or add static and counter
 * commands, through chat, and the chat command word for each. The constructor reads these from a
 * JSON object with "game", "title", "static" and "counter" sections, each with "enabled" and
 * "command" keys. getJsonObject rebuilds that same shape, so the two round-trip, and save passes
 * this object to the shared config. Setters return this for chaining and change only memory until
 * save is called.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class ModActions {
    
    private boolean allowModGame;
    private String modGameCommand;
    
    private boolean allowModTitle;
    private String modTitleCommand;
    
    private boolean allowModStatic;
    private String modStaticCommand;

    private boolean allowModCounter;
    private String modCounterCommand;
    
    /**
     * Each value is read on its own, so a missing section or key resets only that one value. For
     * example, {"title":{"enabled":true}} enables the title action with the command "!settitle",
     * while game, static and counter stay disabled with their default commands.
     */
    public ModActions ( JsonObject modActions ) {
        // A null argument, a missing section or a missing key each end in a NullPointerException,
        // which the catch turns into the default; every flag defaults to disabled.
        try {
            this.allowModGame = modActions.get("game").asObject().get("enabled").asBoolean();
        } catch ( NullPointerException e ) {
            this.allowModGame = false;
        }
        try {
            // The default command words apply only when the key is missing; an empty string in the
            // JSON is kept as is.
            this.modGameCommand = modActions.get("game").asObject().get("command").asString();
        } catch ( NullPointerException e ) {
            this.modGameCommand = "!setgame";
        }
        try {
            this.allowModTitle = modActions.get("title").asObject().get("enabled").asBoolean();
        } catch ( NullPointerException e ) {
            this.allowModTitle = false;
        }
        try {
            this.modTitleCommand = modActions.get("title").asObject().get("command").asString();
        } catch ( NullPointerException e ) {
            this.modTitleCommand = "!settitle";
        }

        try {
            this.allowModStatic = modActions.get("static").asObject().get("enabled").asBoolean();
        } catch ( NullPointerException e ) {
            this.allowModStatic = false;
        }
        try {
            this.modStaticCommand = modActions.get("static").asObject().get("command").asString();
        } catch ( NullPointerException e ) {
            this.modStaticCommand = "!addcommand";
        }

        try {
            this.allowModCounter = modActions.get("counter").asObject().get("enabled").asBoolean();
        } catch ( NullPointerException e ) {
            this.allowModCounter = false;
        }
        try {
            this.modCounterCommand = modActions.get("counter").asObject().get("command").asString();
        } catch ( NullPointerException e ) {
            this.modCounterCommand = "!addcounter";
        }
    }
    
    public ModActions setModGamesEnabled( boolean enabled ) {
        this.allowModGame = enabled;
        return this;
    }
    /**
     * ActionMod checks this flag before matching the game command.
     */
    public boolean getModGamesEnabled(){
        return this.allowModGame;
    }
    
    public ModActions setModGamesCommand( String command ) {
        this.modGameCommand = command;
        return this;
    }
    public String getModGamesCommand(){
        return this.modGameCommand;
    }

    public ModActions setModTitleEnabled( boolean enabled ) {
        this.allowModTitle = enabled;
        return this;
    }
    public boolean getModTitleEnabled(){
        return this.allowModTitle;
    }
    
    public ModActions setModTitleCommand( String command ) {
        this.modTitleCommand = command;
        return this;
    }
    public String getModTitleCommand(){
        return this.modTitleCommand;
    }



    public ModActions setModStaticEnabled( boolean enabled ) {
        this.allowModStatic = enabled;
        return this;
    }
    public boolean getModStaticEnabled(){
        return this.allowModStatic;
    }
    
    public ModActions setModStaticCommand( String command ) {
        this.modStaticCommand = command;
        return this;
    }
    public String getModStaticCommand(){
        return this.modStaticCommand;
    }


    public ModActions setModCounterEnabled( boolean enabled ) {
        this.allowModCounter = enabled;
        return this;
    }
    public boolean getModCounterEnabled(){
        return this.allowModCounter;
    }
    
    public ModActions setModCounterCommand( String command ) {
        this.modCounterCommand = command;
        return this;
    }
    public String getModCounterCommand(){
        return this.modCounterCommand;
    }

    /**
     * Builds a new object on each call from the getters, not from the JSON passed to the
     * constructor, so keys outside the four sections are dropped.
     */
    public JsonObject getJsonObject () {
        JsonObject modActions = new JsonObject();

        JsonObject game = new JsonObject();
        JsonObject title = new JsonObject();
        JsonObject staticCmd = new JsonObject();
        JsonObject counterCmd = new JsonObject();

        game.add("enabled", getModGamesEnabled())
                .add("command", getModGamesCommand());
        title.add("enabled", getModTitleEnabled())
                .add("command", getModTitleCommand());

        staticCmd.add("enabled", getModStaticEnabled())
                .add("command", getModStaticCommand());

        counterCmd.add("enabled", getModCounterEnabled())
                .add("command", getModCounterCommand());
        
        modActions.add("game", game)
                .add("title", title)
                .add("static", staticCmd)
                .add("counter", counterCmd);
        
        return modActions;
    }
    
    /**
     * Uses the shared config in Main rather than one passed in.
     */
    public void save() {
        Main.config.saveModActions(this);
    }
}
