/*
 * Parses one raw IRC PRIVMSG line into sender, channel, text, tags and emotes, all at
 * construction, and keeps the Chat it came from so a reply can be sent back. Parsing runs in a
 * fixed order because later steps read earlier results: the Twitch flag picks how the sender and
 * text are found, and the channel must be known before the text is cut out. The constructor also
 * calls the Twitch client to look up the sender's User and the moderator list, so every event
 * costs those lookups. Lines from the jtv sender get the name TWITCH and no User.
 */
package com.evlarel.jtwitch.websocket.events;

import com.evlarel.jtwitch.Twitch;
import com.evlarel.jtwitch.emotes.ChatEmote;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.moderation.Moderator;
import com.evlarel.jtwitch.user.User;
import com.evlarel.jtwitch.websocket.Chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomingChatEvent {
    private final boolean fromTwitch;
    private final String rawMessage;
    private final String rawTags;
    private final Chat chat;
    private final String user;
    private final String channel;
    private final String message;
    private final User userObject;
    private final String emotes;
    private List<Moderator> moderators;
    private final boolean isMod;

    public IncomingChatEvent(String message, Chat chat, Twitch twitch){
        // Only lines that begin with this exact jtv prefix count as coming from Twitch itself.
        if(message.startsWith(":jtv!jtv@jtv.tmi.twitch.tv PRIVMSG")){
            this.fromTwitch = true;
        }else{
            this.fromTwitch = false;
        }
        this.rawMessage = message;
        this.rawTags = getRawTags(message);
        if(this.fromTwitch) {
            this.user = "TWITCH";
        }else{
            this.user = getUserData(message);
        }
        this.channel = getChannelData(message);
        // Must stay after the channel assignment, because getMessageData builds its split pattern
        // from this.channel.
        this.message = getMessageData(message);
        this.emotes = getEmoteData(message);
        this.chat = chat;
        if(this.fromTwitch){
            this.userObject = null;
        }else{
            // Takes the first user the login lookup returns, and this call runs for every
            // non-Twitch message.
            this.userObject = twitch.getUsersByLogin(this.user).get(0);
        }

        // Get mods to determine if this message came from a mod
        try {
            // Either exception leaves an empty list, which makes isMod false instead of failing
            // the event.
            moderators = twitch.getModerators();
        } catch (UserNotInitializedException e1) {
            moderators = new ArrayList<>();
        } catch (MissingRequiredScopeException e1) {
            moderators = new ArrayList<>();
        }

        // Get if this message was from a mod
        boolean temp = false;
        for(Moderator moderator: moderators){
            try{
                // For Twitch lines userObject is null, so this throws and the exception is
                // swallowed, leaving isMod false.
                if(moderator.getUserId().equals(this.userObject.getId())){
                    temp = true;
                }
            }catch(NullPointerException e){
                // User is null, skip it.
            }
        }
        this.isMod = temp;

    }

    /**
     * Get unparsed raw message from chat
     * @return raw string message
     */
    public String getRawMessage(){
        return rawMessage;
    }

    /**
     * Get raw unparsed tags from incoming message
     * @return String raw tags. Null if no tags.
     */
    public String getRawTags(){
        return rawTags;
    }

    /**
     * Get a specific tag from incoming message
     * @param searchTag tag value you wish to locate
     * @return String tag content, null if no tag or not found.
     */
    public String getTag(String searchTag){
        if(rawTags == null){
            return null;
        }
        String[] tags = rawTags.split(";");
        for (String tag: tags){
            // Names match case-insensitively and must be followed by '=', so searching for color
            // does not hit a tag named colorx.
            if (tag.toLowerCase().startsWith(searchTag.toLowerCase() + "=")){
                try {
                    // Returns the text between the first and second '='. A tag written as color=
                    // splits to one element and yields null.
                    return tag.split("=")[1];
                }catch(ArrayIndexOutOfBoundsException oob){
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Generate and return a map of all parsed tags from the incoming message
     * @return Map<String, String> Key-value pairs for tags in message. Empty Map if no tags.
     */
    public Map<String, String> getTags(){
        Map<String, String> tags = new HashMap<>();
        if(rawTags == null){
            return tags;
        }
        String[] aTags = rawTags.split(";");
        for (String tag: aTags){
            String[] temp = tag.split("=");
            // Unlike getTag, keys keep their case and a tag with no value maps to an empty string.
            // A repeated key keeps its last value.
            if(temp.length == 2) {
                tags.put(temp[0], temp[1]);
            }else{
                tags.put(temp[0], "");
            }

        }
        return tags;
    }

    /**
     * Get Raw username of person who sent chat message
     * @return Username of person who sent message
     */
    public String getUserName(){
        return user.trim();
    }

    /**
     * Get Channel name that message came from
     * @return String Channel name
     */
    public String getChannelName(){
        return channel.trim();
    }

    /**
     * Get text of chat message
     * @return String Raw message text
     */
    public String getMessage(){
        return message.trim();
    }

    /**
     * Return the User object of the user who sent message
     * @return User object, null if message came from Twitch
     */
    public User getUser(){
        return userObject;
    }

    /**
     * Get if message was from a moderator of the channel
     * @return true if from moderator
     */
    public boolean isMod() {
        return isMod;
    }

    /**
     * Get if event was a message from Twitch
     * @return true if from Twitch
     */
    public boolean isFromTwitch() {
        return fromTwitch;
    }

    /**
     * Send a reply to the incoming message
     * @param response text to respond with
     */
    public void respond(String response){
        chat.sendChatMessage(response);
    }

    /**
     * Return a list of all emotes in the message.
     * @return List of emotes in message
     */
    public List<ChatEmote> getEmotes(){
        List<ChatEmote> chatEmotes = new ArrayList<>();
        // The emotes value holds one entry per emote separated by '/'. Each entry goes to
        // ChatEmote with the trimmed message text and a URL template whose placeholders are left
        // unfilled here.
        for(String emote: emotes.split("/")){
            if(!emotes.trim().isEmpty()){
                chatEmotes.add(new ChatEmote(emote, this.getMessage(), "https://static-cdn.jtvnw.net/emoticons/v2/{{id}}/{{format}}/{{theme_mode}}/{{scale}}"));
            }
        }
        return chatEmotes;
    }

    // Parse out the raw tags from message
    private String getRawTags(String message){
        // Keeps the text before the first match of the sender-prefix pattern, whose parts hold no
        // space, so a colon in a tag value (emotes) does not start it. For a tagged line that is
        // the @-prefixed tag block, and substring drops the @.
        String tags = message.split(":([^ ]*)!([^ ]*)@([^ ]*).tmi.twitch.tv ")[0];
        try {
            // An untagged line starts with the prefix itself, so the first element is empty and
            // substring(1) throws, which returns null.
            return tags.substring(1);
        }catch(Exception e){
            // No tags in message
            return null;
        }
    }

    // Parse out the complete user string from message
    private String getUserData(String message){
        if(message.startsWith("@")) {
            // For tagged lines, take the part before PRIVMSG, then what follows the ':nick!user@'
            // match, then cut at the host suffix.
            return message.split(" PRIVMSG ")[0].split(":(.*)!(.*)@")[1].split(".tmi.twitch.tv")[0];
        }else{
            return message.split("!")[0].replace(":","");
        }
    }

    private String getEmoteData(String message){
        String toReturn = "";

        // Scans the semicolon-separated segments for the emotes tag and returns its value, or an
        // empty string when it is absent.
        for(String split: message.split(";")){
            if(split.startsWith("emotes=")){
                toReturn = split.replace("emotes=", "");
                break;
            }
        }

        return toReturn;
    }

    // Parse out actual channel name from the message
    private String getChannelData(String message){
        // Takes the token after PRIVMSG up to ' :' and strips '#', so 'PRIVMSG #chan :hi' gives
        // chan.
        return message.split(" PRIVMSG ")[1].split(" :")[0].replace("#", "");
    }

    // Parse out the text of the message
    private String getMessageData(String message){
        if(fromTwitch) {
            // For Twitch lines, the text is everything after the first ' :' separator.
            return message.split(" :", 2)[1];
        }else{
            // For other lines, the text is everything after 'PRIVMSG #channel :', which is why the
            // channel has to be parsed first.
            return message.split("PRIVMSG #" + this.channel + " :")[1];
        }
    }
}
