/*
 * Decodes a whisper notification whose payload is JSON nested as text inside JSON, and exposes it
 * through getters that branch on the decoded type. A type of thread means the object describes a
 * conversation thread. In that case the message getters return null, -1 or false, while the thread
 * getters read their fields only in that case and return those defaults otherwise. Getters read
 * from the stored object on each call, so a field missing from the payload fails only when its
 * getter runs.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class WhisperReceivedEvent {
    private final JsonObject rawResponse;
    private final JsonObject rawMessage;
    private final String type;

    public WhisperReceivedEvent(JsonObject response){
        rawResponse = response;
        // data.message is a JSON string, and parsing it gives the envelope that holds type and
        // data.
        JsonObject temp = Json.parse(rawResponse.get("data").asObject().get("message").asString()).asObject();
        type = temp.get("type").asString();
        // The envelope's data field is itself a JSON string rather than an object, so it is parsed
        // a second time.
        rawMessage = Json.parse(temp.get("data").asString()).asObject();
    }

    public String getRawResponse(){
        return rawResponse.toString();
    }

    public String getRawMessage(){
        return rawMessage.toString();
    }

    public String getType(){
        return type;
    }

    public String getMessageId(){
        // Non-thread payloads are read as whisper messages. Thread payloads lack these fields, so
        // null is returned for them.
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("message_id").asString();
        }
    }

    public String getThreadId(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("thread_id").asString();
        }
    }

    public String getBody(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("body").asString();
        }
    }

    public long getSentTS(){
        if(type.equals("thread")){
            return -1;
        }else {
            // Read as a JSON number into a long, with -1 marking the thread case.
            return rawMessage.get("sent_ts").asLong();
        }
    }

    public int getFromId(){
        if(type.equals("thread")){
            return -1;
        }else {
            // from_id is read as a JSON number, unlike the recipient id, which is read as a
            // string.
            return rawMessage.get("from_id").asInt();
        }
    }

    public String getTagLogin(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("tags").asObject().get("login").asString();
        }
    }

    public String getTagDisplayName(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("tags").asObject().get("display_name").asString();
        }
    }

    public String getTagColor(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("tags").asObject().get("color").asString();
        }
    }

    public String getTagEmotes(){
        if(type.equals("thread")){
            return null;
        }else {
            // toString returns the emotes value as JSON text, so an array or object comes back
            // serialized rather than failing as asString would.
            return rawMessage.get("tags").asObject().get("emotes").toString();
        }
    }

    public String getTagBadges(){
        if(type.equals("thread")){
            return null;
        }else {
            // Returns the same JSON-text form as getTagEmotes, here for the badges value.
            return rawMessage.get("tags").asObject().get("badges").toString();
        }
    }

    public String getRecipientId(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("recipient").asObject().get("id").asString();
        }
    }

    public String getRecipientUsername(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("recipient").asObject().get("username").asString();
        }
    }

    public String getRecipientDisplayName(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("recipient").asObject().get("display_name").asString();
        }
    }

    public String getRecipientColor(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("recipient").asObject().get("color").asString();
        }
    }

    public String getRecipientProfileImage(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("recipient").asObject().get("profile_image").asString();
        }
    }

    public String getNonce(){
        if(type.equals("thread")){
            return null;
        }else {
            return rawMessage.get("nonce").asString();
        }
    }

    public String getId(){
        // Has no type check, so it reads id from both thread and message payloads.
        return rawMessage.get("id").asString();
    }

    // Thread Fields
    public int getLastRead(){
        // Thread-only fields start here, and each returns a default when the payload is a message.
        if(type.equals("thread")) {
            return rawMessage.get("last_read").asInt();
        }else{
            return -1;
        }
    }

    public boolean getArchived(){
        if(type.equals("thread")) {
            return rawMessage.get("archived").asBoolean();
        }else{
            return false;
        }
    }

    public boolean getMuted(){
        if(type.equals("thread")) {
            return rawMessage.get("muted").asBoolean();
        }else{
            return false;
        }
    }

    public String getSpamInfoLikelihood(){
        if(type.equals("thread")) {
            return rawMessage.get("spam_info").asObject().get("likelihood").asString();
        }else{
            return null;
        }
    }

    public int getSpamInfoLastMarkedNotSpam(){
        if(type.equals("thread")) {
            // spam_info is a nested object, and the number inside it is read as an int.
            return rawMessage.get("spam_info").asObject().get("last_marked_not_spam").asInt();
        }else{
            return -1;
        }
    }

    public String getWhiteListedUntil(){
        if(type.equals("thread")) {
            return rawMessage.get("whitelisted_until").asString();
        }else{
            return null;
        }
    }
}
