/*
 * Wraps a JSON object for a message repeated on a timer, holding its name, response, enabled flag,
 * minutes and a minimum count of chat messages. Two in-memory counters are kept outside the JSON
 * and are never saved. One counts down toward zero, and the other counts chat messages up to
 * afterMessages. save and deleteCommand hand the object to Main.config.
 */
package com.evlarel.hobby.objects.interactions;

import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

public class TimedCommand {

    private final JsonObject data;

    public TimedCommand(JsonObject commandData) {
        if(commandData == null){
            data = new JsonObject();
        }else{
            data = commandData;
        }
    }

    public TimedCommand(){
        data = new JsonObject();
    }

    public JsonObject getRawData(){
        return data;
    }

    public String toString(){
        return getName();
    }

    public TimedCommand setName(String name){
        data.set("name", name);
        return this;
    }

    public String getName(){
        try{
            return data.get("name").asString();
        }catch(NullPointerException e){
            return "";
        }
    }

    public TimedCommand setEnabled(boolean enabled){
        data.set("enabled", enabled);
        return this;
    }

    public boolean getEnabled(){
        try{
            // Unlike the other flags in this package, a missing enabled key reads as true, and
            // nothing is stored.
            return data.get("enabled").asBoolean();
        }catch(NullPointerException e){
            return true;
        }
    }

    public TimedCommand setResponse(String response){
        data.set("response", response);
        return this;
    }

    public String getResponse(){
        try{
            return data.get("response").asString();
        }catch(NullPointerException e){
            return "";
        }
    }

    public void setTime(int minutes){
        data.set("timer", minutes);
    }

    public int getTime(){
        // The counter field initializer calls this before the constructor body assigns data, so
        // the null check yields 10 there.
        if(data == null){
            return 10;
        }
        return data.getInt("timer", 10);
    }

    public void setAfterMessage(int num_messages){
        data.set("afterMessages", num_messages);
    }

    public int getAfterMessages(){
        try{
            return data.get("afterMessages").asInt();
        }catch(NullPointerException e){
            return 0;
        }
    }

    /**
     * Because of that ordering the counter always starts at 10, while resetCounter takes the
     * stored timer.
     */
    private int counter = getTime();
    public int decrementCounter(){
        counter--;

        // Clamps the result into 0 to timer-1, e.g. with timer 5 a starting counter of 10 drops to
        // 9 and is then set to 4.
        if(counter < 0){
            counter = 0;
        }
        if(counter > getTime()){
            counter = getTime()-1;
        }
        return counter;
    }

    public void resetCounter(){
        counter = getTime();
    }

    public void save(){
        Main.config.addTimedCommand(this);
    }

    int messageCount = 0;
    public void incrementChatCount(){
        messageCount++;
        // The count stops at afterMessages, e.g. with 3 it goes 1, 2, 3, 3; with the default 0 it
        // stays 0, so isMessageCountReady is always true.
        if(messageCount > getAfterMessages()){
            messageCount = getAfterMessages();
        }
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean isMessageCountReady() {
        return messageCount >= getAfterMessages();
    }

    public void resetMessageCounter(){
        messageCount = 0;
    }

    public void deleteCommand(){
        Main.config.deleteTimedCommand(this);
    }
}
