/*
 * Fetches the names of bots currently online from the public Twitch Insights API using OkHttp.
 * Each call builds a new client and makes a blocking request, so it should not run on the Swing
 * event thread. Any failure is printed, and the method returns whatever names were collected
 * before it, possibly none.
 */
package com.evlarel.hobby.gui.api;

import com.evlarel.jtwitch.query.QueryAPI;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TwitchInsights {

    /**
     * Get a list of the bots currently online from twitch insights API
     * @return The name of each online bot
     */
    public ArrayList<String> getTopBots(){
        ArrayList<String> botList = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        String result = "";

        Request request = new Request.Builder().url(QueryAPI.host("https://api.twitchinsights.net/v1/bots/online")).build();

        try (Response response = client.newCall(request).execute()) {
            result = Objects.requireNonNull(response.body()).string();
            // The body must be an object whose "bots" array holds arrays with the bot name first,
            // so [["name", ...]] adds "name".
            JsonArray bots = Json.parse(result).asObject().get("bots").asArray();

            for (JsonValue bot : bots){
                botList.add(bot.asArray().get(0).asString());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return botList;
    }
}
