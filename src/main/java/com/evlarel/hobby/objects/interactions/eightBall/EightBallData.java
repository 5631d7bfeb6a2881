/*
 * Holds the eight-ball command's settings in a JSON object: enabled flag, trigger command and an
 * array of answer objects keyed by answerId. getAnswerData hands out AnswerData views that write
 * changes back through setAnswerData. The active-answer methods count the enabled answers and pick
 * the Nth one among them. save passes the object to Main.config.
 */
package com.evlarel.hobby.objects.interactions.eightBall;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.evlarel.hobby.startup.Main;

public class EightBallData {

    private final JsonObject eightBallData;

    public EightBallData(JsonObject eightBallData) {
        this.eightBallData = eightBallData;
    }

    public EightBallData(){
        this.eightBallData = new JsonObject();
    }

    public boolean isEnabled() {
        try {
            return eightBallData.get("enabled").asBoolean();
        }catch(NullPointerException e){
            eightBallData.set("enabled", false);
            return false;
        }
    }

    public EightBallData setEnabled(boolean enabled){
        eightBallData.set("enabled", enabled);
        return this;
    }

    public String getCommand(){
        try {
            return eightBallData.get("command").asString();
        }catch(NullPointerException e){
            eightBallData.set("command", "!8ball");
            return "!8ball";
        }
    }

    public EightBallData setCommand(String newCommand){
        eightBallData.set("command", newCommand);
        return this;
    }

    public AnswerData getAnswerData(int answer){
        try{
            // answer is the answerId, matched as setAnswerData matches it, whatever the entry's
            // position. When the array is missing or has no such entry, a new entry with that
            // answerId is made; it is stored only once a setter or a default fills it in.
            for(JsonValue entry : eightBallData.get("answers").asArray()){
                if(entry.asObject().get("answerId").asInt() == answer){
                    return new AnswerData(entry.asObject(), this);
                }
            }
        }catch(NullPointerException e){ }
        return new AnswerData(new JsonObject().add("answerId", answer), this);
    }

    protected void setAnswerData(AnswerData answerData){
        JsonArray answers;
        try{
            answers = eightBallData.get("answers").asArray();
        }catch(NullPointerException e){
            answers = new JsonArray();
        }
        // Matching is by answerId, not position, and a found entry is replaced in place. Only an
        // appended entry needs the array set back, which also covers a freshly made array.
        for(int i=0;i<answers.size();i++){
            if(answers.get(i).asObject().get("answerId").asInt() == answerData.getId()){
                answers.set(i, answerData.getJson());
                return;
            }
        }
        answers.add(answerData.getJson());
        eightBallData.set("answers", answers);
    }

    public int getActiveAnswerCount() {
        int enabledCount = 0;
        // Reads positions 0 to 19, each expected to be an object with an enabled flag; a shorter
        // array or a missing flag throws.
        for (int i=0; i<20;i++){
            if(eightBallData.get("answers").asArray().get(i).asObject().get("enabled").asBoolean()){
                enabledCount++;
            }
        }
        return enabledCount;
    }

    public AnswerData getActiveAnswerData(int answer){
        int index = 0;
        // answer is 1-based among enabled entries, e.g. with positions 0, 3 and 5 enabled, answer
        // 2 returns position 3; answers below 1 or above the enabled count give null.
        for(int i=0;i<20;i++){
            if(eightBallData.get("answers").asArray().get(i).asObject().get("enabled").asBoolean()){
                index++;
                if(index==answer) {
                    return new AnswerData(eightBallData.get("answers").asArray().get(i).asObject(), this);
                }
            }
        }
        return null;
    }

    public void save(){
        Main.config.saveEightBallData(this);
    }

    public JsonObject getJson(){
        return eightBallData;
    }

}
