/*
 * Wraps a JSON object holding a chat quote command's trigger, its enabled flag and an array of
 * quote strings, and formats quotes for display. Getters that find a key missing write a default
 * back into the object, so reading fills in a fresh config. Changes to the quote list go to
 * Main.config through updateQuotes. save first reloads the list from Main.config.getQuotesRefresh,
 * then hands this object to saveQuoteData.
 */
package com.evlarel.hobby.objects.interactions;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.startup.Main;

import java.util.concurrent.ThreadLocalRandom;

public class QuoteData {

    private final JsonObject quoteData;

    public QuoteData(JsonObject quoteData) {
        // A null argument gives an empty object, so every getter falls back to its default.
        if(quoteData == null) {
            this.quoteData = new JsonObject();
        }else{
            this.quoteData = quoteData;
        }
    }

    public JsonObject getJson(){
        return this.quoteData;
    }

    public String getCommand() {
        try {
            // get returns null for a missing key, so asString throws NullPointerException; the
            // catch then stores and returns the default.
            return this.quoteData.get("command").asString();
        }catch(NullPointerException e){
            this.quoteData.set("command","!quote");
            return "!quote";
        }
    }

    public QuoteData setCommand(String new_command){
        // Runs of whitespace become single spaces, e.g. "!my   quote" becomes "!my quote"; a null
        // argument throws.
        new_command = String.join(" ", new_command.split("\\s+"));
        this.quoteData.set("command", new_command);
        return this;
    }

    public String getCommandAdd(){
        return "add";
    }

    public String getCommandRandom(){
        return "random";
    }

    public boolean isEnabled() {
        try {
            return this.quoteData.get("enabled").asBoolean();
        }catch(NullPointerException e){
            this.quoteData.set("enabled",false);
            return false;
        }
    }

    public QuoteData setEnabled(boolean enabled){
        this.quoteData.set("enabled", enabled);
        return this;
    }

    public int size(){
        try {
            return quoteData.get("quotes").asArray().size();
        }catch(NullPointerException e){
            this.quoteData.set("quotes", new JsonArray());
            return 0;
        }
    }

    public JsonArray getQuotes() {
        try {
            return this.quoteData.get("quotes").asArray();
        }catch(NullPointerException e){
            this.quoteData.set("quotes", new JsonArray());
            return new JsonArray();
        }
    }

    public String getQuote(int quoteId) {
        // Ids are 1-based, and calling size also stores an empty list if none exists; id 3 reads
        // array index 2 and returns Quote #3: "text".
        if(quoteId < 1 || quoteId > size()){
            return "No quote found";
        }else {
            return "Quote #"+quoteId+": \"" + quoteData.get("quotes").asArray().get(quoteId-1).asString()+"\"";
        }
    }

    public String getRandomQuote(){
        if(size() == 0){
            return "No quote found";
        }
        // nextInt excludes its upper bound, so rand runs from 0 to size-1 and is shown plus one,
        // matching the 1-based ids of getQuote.
        int rand = ThreadLocalRandom.current().nextInt(0,size());
        return "Quote #"+(rand+1)+": \"" + quoteData.get("quotes").asArray().get(rand).asString()+"\"";
    }

    public QuoteData addQuote(String newQuote) {
        JsonArray quotes;
        try {
            quotes = this.quoteData.get("quotes").asArray();
        }catch(NullPointerException e){
            quotes = new JsonArray();
        }
        // The list is written back here and pushed to Main.config, so both hold the new quote.
        quotes.add(newQuote);
        this.quoteData.set("quotes", quotes);
        Main.config.updateQuotes(quotes);
        return this;
    }

    public void deleteQuote(int index){
        this.quoteData.get("quotes").asArray().remove(index);
        Main.config.updateQuotes(this.quoteData.get("quotes").asArray());
        this.quoteData.get("quotes").asArray();
    }

    public void save(){
        // Refreshing first means the saved list is the one Main.config holds, which replaces any
        // local list changes not pushed there.
        getQuotesRefresh();
        Main.config.saveQuoteData(this);
    }

    public void getQuotesRefresh(){
        JsonArray refreshList = Main.config.getQuotesRefresh();
        this.quoteData.set("quotes", refreshList);
    }

}
