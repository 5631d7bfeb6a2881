/*
 * Handles the quote command. It normalises whitespace in the message, then checks in order whether
 * to add a quote, reply with a random one, or reply with a numbered one. Quotes are held in
 * QuoteData from the global config.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.QuoteData;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionQuote {
    public ActionQuote(IncomingChatEvent message, Hobby hobby) {
        QuoteData qd = Main.config.getQuoteData();
        // Collapses runs of whitespace to single spaces so the prefix checks below match however
        // the user spaced the words.
        var msg = String.join(" ", message.getMessage().split("\\s+"));
        if (msg.startsWith(qd.getCommand() + " " + qd.getCommandAdd())) {
            add(message, qd, msg);
            return;
        } else if (msg.trim().equalsIgnoreCase(qd.getCommand())) {
            random(message, qd);
            return;
        } else if (msg.startsWith(qd.getCommand() + " " + qd.getCommandRandom())) {
            random(message, qd);
            return;
        } try {
            // Anything else must have a number as its second word, e.g. "!quote 3"; a non-number
            // is only logged and gets no reply.
            int messageNumber = Integer.parseInt(msg.split("\\s+")[1]);
            specified(message, qd, messageNumber);
        } catch(NumberFormatException e) {
            hobby.logError(e);
        }
    }

    private void add(IncomingChatEvent message, QuoteData qd, String msg)
    {
        String[] msgArray = msg.split("\\s+");
        // Blanking the command and subcommand and then trimming leaves the quote text, e.g.
        // "!quote add Hello world" gives "Hello world".
        msgArray[0] = "";
        msgArray[1] = "";
        msg = String.join(" ", msgArray).trim();
        if(msg.isEmpty()) {
            message.respond("You cannot add an empty quote");
            return;
        }
        // The reported number is the list size after adding, which is the new quote's position
        // counted from 1.
        message.respond("Quote: \"" + msg + "\" has been added as quote #" + qd.addQuote(msg).getQuotes().size());
    }

    private void random(IncomingChatEvent message, QuoteData qd)
    {
        message.respond(qd.getRandomQuote());
    }

    private void specified(IncomingChatEvent message, QuoteData qd, int messageNumber)
    {
        if(qd.size() == 0)
        {
            message.respond("No quotes have been added");
            return;
        }
        // Valid numbers run from 1 to size inclusive; the empty case is answered first, so this
        // message never reads "1 - 0".
        if(messageNumber < 1 || messageNumber > qd.size()) {
            message.respond("That is not a valid quote #. Valid range: 1 - " + qd.size());
            return;
        }
        message.respond(qd.getQuote(messageNumber));
    }
}
