/*
 * Builds the chat reply for a static command and sends it back in response to the incoming
 * message. processResponse fills placeholders in the stored template. It puts the sender's display
 * name in place of $(user) and a number from a to b inclusive in place of the first $(random a-b).
 * It also fills the $(target...) forms with details of the user named as the message's second
 * word. display runs this substitution and responds to the original message. The response field is
 * overwritten as it is processed, so later calls start from the already-filled text.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.user.User;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.util.Random;

public class ActionStatic {
    private final Hobby hobby;
    private final IncomingChatEvent message;
    private String response;

    public ActionStatic(IncomingChatEvent message, Command command, Hobby hobby) {
        this.hobby = hobby;
        this.message = message;
        // Takes the template from the command; the other constructor takes template text directly.
        response = command.getResponse();
    }

    public void display() {
        message.respond(processResponse());
    }

    public ActionStatic(IncomingChatEvent message, String response, Hobby hobby) {
        this.hobby = hobby;
        this.message = message;
        this.response = response;
    }

    public String processResponse() {
        // Splitting on whitespace makes words[1] the first argument after the command word, e.g.
        // "!so @name" gives "@name", which becomes "name" once the @ is stripped.
        String[] words = message.getMessage().split("\\s+");

        this.response = response.replace("$(user)", message.getUser().getDisplayName());
        // Check for the $(random command.
        if (response.contains("$(random ")) {
            // After the marker text is removed, this index points at the first character of the
            // range, e.g. "Roll $(random 1-6)!" becomes "Roll 1-6)!" and scanning from the index
            // collects "1-6".
            int index = response.indexOf("$(random ");
            response = response.replace("$(random ", "");
            StringBuilder temp = new StringBuilder();
            while (index < response.length()) {
                char c = response.charAt(index);
                if (c == ')') {
                    break;
                } else {
                    temp.append(c);
                }
                index++;
            }
            int lower = 0, upper = 0;
            try{
                lower = Integer.parseInt(temp.toString().split("-")[0].trim());
                // One is added to make the upper bound exclusive, so a range of 1-6 gives
                // nextInt(6) + 1, a value from 1 to 6.
                upper = Integer.parseInt(temp.toString().split("-")[1].trim()) + 1;
            } catch(NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println(e.getMessage());
            }
            // If we mess this numbers up. Lets fix this for them.
            if(upper <= lower) {
                // A reversed range, or a single number, collapses to the single value lower,
                // because nextInt(1) always returns 0.
                upper = lower + 1;
            }
            // Generate a random number based on the range.
            Random random = new Random();
            try {
                // The range text together with its closing parenthesis, e.g. "1-6)", is replaced
                // by the drawn number; if both bounds failed to parse, both stayed 0 and 0 is
                // drawn. Without the closing parenthesis the range text is left as it was.
                response = response.replace(temp + ")", String.valueOf((random.nextInt(upper - lower)) + (lower)));
            } catch (Exception e) {
                System.out.println(e);
            }
            System.out.println(response);
        }


        // Target placeholders are filled only when the message has at least one argument;
        // otherwise they are left as written.
        if (response.contains("$(target") && words.length >= 2) {
            // Try to grab an outside user, if it fails error out.
            User target;
            try {
                // An empty lookup result throws here, and the whole reply is replaced by a
                // not-found message.
                target = Main.twitchStreamer.getUsersByLogin(words[1].replace("@", "")).get(0);
            } catch (IndexOutOfBoundsException e) {
                hobby.logError(e);
                return "I'm sorry, but we are unable to find that streamer.";
            }
            if (target != null) {
                response = response.replace("$(target)", target.getDisplayName());
                response = response.replace("$(target.url)", "https://www.twitch.tv/" + target.getLogin());
                if (response.contains("$(target.game)")) {
                    String lastGamePlayed = Main.twitchStreamer.getLastGamePlayed(target.getId());
                    // An empty game name is shown as UNKNOWN GAME rather than left blank.
                    if (lastGamePlayed.isEmpty()) {
                        response = response.replace("$(target.game)", "UNKNOWN GAME");
                    } else {
                        response = response.replace("$(target.game)", lastGamePlayed);
                    }
                }
            } else {
                response = response.replace("$(target.url)", "UNKNOWN");
                response = response.replace("$(target.game)", "UNAVAILABLE");
            }
        }
        return response;
    }
}
