/*
 * Views one eight-ball answer entry, a JSON object with answerId, answer text and enabled flag,
 * tied to the EightBallData that owns the answers array. Each setter changes the object and then
 * calls setAnswerData on the owner. That call replaces the owner's entry with the same answerId or
 * appends this one, so edits reach the owner's JSON. Reading a missing enabled flag or answer text
 * fills in a default, and a filled-in answer text is also pushed to the owner.
 */
package com.evlarel.hobby.objects.interactions.eightBall;

import com.eclipsesource.json.JsonObject;

public class AnswerData {

    private final JsonObject data;
    private final EightBallData eightBallData;
    public AnswerData(JsonObject data, EightBallData ebd){
        this.data = data;
        this.eightBallData = ebd;
    }

    public JsonObject getJson(){
        // Calling both getters first stores any missing enabled flag and answer text, so the
        // returned object is complete; setAnswerData relies on this when it stores the entry.
        isEnabled();
        getAnswer();
        return data;
    }

    public boolean isEnabled(){
        try{
            // A missing flag becomes true, so new answers start enabled.
            return data.get("enabled").asBoolean();
        }catch(NullPointerException e){
            data.set("enabled", true);
            return true;
        }
    }

    public int getId(){
        // answerId has no default; a missing key throws NullPointerException from asInt.
        return data.get("answerId").asInt();
    }

    public AnswerData setEnabled(boolean enabled){
        this.data.set("enabled", enabled);
        // Pushing to the owner after setting keeps the owner's answers array in step, including
        // for an entry built from a fresh object by getAnswerData.
        this.eightBallData.setAnswerData(this);
        return this;
    }

    public String getAnswer(){
        try{
            // A missing answer falls back to a fixed text chosen by answerId 0 to 19, e.g.
            // answerId 4 stores and returns its case 4 text. Each case pushes the entry to the
            // owner, whose getJson call re-enters this method but now finds the text set.
            return data.get("answer").asString();
        }catch(NullPointerException e){
            switch(this.getId()){
                case 0:
                    data.set("answer","Don't count on it");
                    this.eightBallData.setAnswerData(this);
                    return "Don't count on it";
                case 1:
                    data.set("answer","My reply is no");
                    this.eightBallData.setAnswerData(this);
                    return "My reply is no";
                case 2:
                    data.set("answer","My sources say no");
                    this.eightBallData.setAnswerData(this);
                    return "My sources say no";
                case 3:
                    data.set("answer","Outlook not so good");
                    this.eightBallData.setAnswerData(this);
                    return "Outlook not so good";
                case 4:
                    data.set("answer","Very doubtful");
                    this.eightBallData.setAnswerData(this);
                    return "Very doubtful";
                case 5:
                    data.set("answer","As I see it, yes");
                    this.eightBallData.setAnswerData(this);
                    return "As I see it, yes";
                case 6:
                    data.set("answer","Most likely");
                    this.eightBallData.setAnswerData(this);
                    return "Most likely";
                case 7:
                    data.set("answer","Outlook good");
                    this.eightBallData.setAnswerData(this);
                    return "Outlook good";
                case 8:
                    data.set("answer","Signs point to yes");
                    this.eightBallData.setAnswerData(this);
                    return "Signs point to yes";
                case 9:
                    data.set("answer","Yes");
                    this.eightBallData.setAnswerData(this);
                    return "Yes";
                case 10:
                    data.set("answer","It is certain");
                    this.eightBallData.setAnswerData(this);
                    return "It is certain";
                case 11:
                    data.set("answer","It is decidedly so");
                    this.eightBallData.setAnswerData(this);
                    return "It is decidedly so";
                case 12:
                    data.set("answer","Without a doubt");
                    this.eightBallData.setAnswerData(this);
                    return "Without a doubt";
                case 13:
                    data.set("answer","Yes - definitely");
                    this.eightBallData.setAnswerData(this);
                    return "Yes - definitely";
                case 14:
                    data.set("answer","You may rely on it");
                    this.eightBallData.setAnswerData(this);
                    return "You may rely on it";
                case 15:
                    data.set("answer","Reply hazy, try again");
                    this.eightBallData.setAnswerData(this);
                    return "Reply hazy, try again";
                case 16:
                    data.set("answer","Ask again later");
                    this.eightBallData.setAnswerData(this);
                    return "Ask again later";
                case 17:
                    data.set("answer","Better not tell you now");
                    this.eightBallData.setAnswerData(this);
                    return "Better not tell you now";
                case 18:
                    data.set("answer","Cannot predict now");
                    this.eightBallData.setAnswerData(this);
                    return "Cannot predict now";
                case 19:
                    data.set("answer","Concentrate and ask again");
                    this.eightBallData.setAnswerData(this);
                    return "Concentrate and ask again";
            }
        }
        // Reached only when the answer text is missing and answerId is outside 0 to 19; nothing is
        // stored then.
        return ""; //this should never happen
    }

    public AnswerData setAnswer(String newAnswer){
        // As with setEnabled, the owner receives the updated entry, matched by answerId.
        this.data.set("answer", newAnswer);
        this.eightBallData.setAnswerData(this);
        return this;
    }

}
