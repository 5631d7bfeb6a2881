/*
 * Holds chat and whisper colours for display, each as a foreground and a background JSON object of
 * red, green and blue entries, plus a font size kept only in a field. Setters write the three
 * channels into the matching object, and the per-channel getters read them back with defaults. The
 * Color getters combine those three values into a java.awt.Color.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonObject;

import java.awt.Color;

public class ChatColor {
    
    private JsonObject chatFG, chatBG, whisperFG, whisperBG;
    private int fontSize;
            
    public ChatColor ( JsonObject chatColor, JsonObject whisperColor, int fontSize ) {
        // A null settings object or a missing "foreground" key leads to a NullPointerException
        // from get or asObject. The catch replaces the result with an empty object, so the getters
        // fall back to their defaults.
        try {
            this.chatFG = chatColor.get("foreground").asObject();
        } catch ( NullPointerException e ) {
            this.chatFG = new JsonObject();
        }
        try {
            this.chatBG = chatColor.get("background").asObject();
        } catch ( NullPointerException e ) {
            this.chatBG = new JsonObject();
        }
        try {
            this.whisperFG= whisperColor.get("foreground").asObject();
        } catch ( NullPointerException e ) {
            this.whisperFG = new JsonObject();
        }
        try {
            this.whisperBG = whisperColor.get("background").asObject();
        } catch ( NullPointerException e ) {
            this.whisperBG = new JsonObject();
        }
        this.fontSize = fontSize;
    }
    
    /**
     * Values are not range-checked here, but the Color getter throws IllegalArgumentException for
     * any channel outside 0 to 255.
     */
    public void setChatFgColor ( int redValue, int greenValue, int blueValue ) {
        chatFG.set("chatFgRed",  redValue)
                .set("chatFgGreen", greenValue)
                .set("chatFgBlue", blueValue);
    }
    
    /**
     * Foreground channels default to 0, so an unset foreground reads as black.
     */
    public int getChatFgRed() {
        return chatFG.getInt("chatFgRed", 0);
    }
    
    public int getChatFgGreen() {
        return chatFG.getInt("chatFgGreen", 0);
    }
    
    public int getChatFgBlue() {
        return chatFG.getInt("chatFgBlue", 0);
    }
    
    public Color getChatFgColor () {
        return new Color ( getChatFgRed(), getChatFgGreen(), getChatFgBlue() );
    }
    
    public void setChatBgColor ( int redValue, int greenValue, int blueValue ) {
        chatBG.set("chatBgRed",  redValue)
                .set("chatBgGreen", greenValue)
                .set("chatBgBlue", blueValue);
    }
    
    /**
     * Background channels default to 255, so an unset background reads as white.
     */
    public int getChatBgRed() {
        return chatBG.getInt("chatBgRed", 255);
    }
    
    public int getChatBgGreen() {
        return chatBG.getInt("chatBgGreen", 255);
    }
    
    public int getChatBgBlue() {
        return chatBG.getInt("chatBgBlue", 255);
    }
    
    public Color getChatBgColor () {
        return new Color ( getChatBgRed(), getChatBgGreen(), getChatBgBlue() );
    }
    
    /**
     * Uses whisper-specific key names; the whisper getters below read exactly these keys.
     */
    public void setWhisperFgColor ( int redValue, int greenValue, int blueValue ) {
        whisperFG.set("whisperFgRed",  redValue)
                .set("whisperFgGreen", greenValue)
                .set("whisperFgBlue", blueValue);
    }
    
    public int getWhisperFgRed() {
        return whisperFG.getInt("whisperFgRed", 0);
    }
    
    public int getWhisperFgGreen() {
        return whisperFG.getInt("whisperFgGreen", 0);
    }
    
    public int getWhisperFgBlue() {
        return whisperFG.getInt("whisperFgBlue", 0);
    }
    
    public Color getWhisperFgColor () {
        return new Color ( getWhisperFgRed(), getWhisperFgGreen(), getWhisperFgBlue() );
    }
    
    public void setWhisperBgColor ( int redValue, int greenValue, int blueValue ) {
        whisperBG.set("whisperBgRed",  redValue)
                .set("whisperBgGreen", greenValue)
                .set("whisperBgBlue", blueValue);
    }
    
    /**
     * Like the chat background, whisper background channels default to 255.
     */
    public int getWhisperBgRed() {
        return whisperBG.getInt("whisperBgRed", 255);
    }
    
    public int getWhisperBgGreen() {
        return whisperBG.getInt("whisperBgGreen", 255);
    }
    
    public int getWhisperBgBlue() {
        return whisperBG.getInt("whisperBgBlue", 255);
    }
    
    public Color getWhisperBgColor () {
        return new Color ( getWhisperBgRed(), getWhisperBgGreen(), getWhisperBgBlue() );
    }
    
    /**
     * The size lives only in this field and is not written into any of the JSON objects.
     */
    public void setFontSize ( int fontSize ) {
        this.fontSize = fontSize;
    }
    
    public int getFontSize() {
        return this.fontSize;
    }
}
