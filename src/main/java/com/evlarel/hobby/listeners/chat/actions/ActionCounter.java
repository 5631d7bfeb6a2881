/*
 * Answers a counter command: it increments the stored count, fills the shared static placeholders
 * and then the counter ones, replies, and persists the new count.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionCounter {
    private final Hobby hobby;
    private final IncomingChatEvent message;
    private final Command command;

    public ActionCounter(IncomingChatEvent message, Command command, Hobby hobby) {
        this.hobby = hobby;
        this.message = message;
        this.command = command;
    }

    public void display() {
        var response = command.getResponse();
        // The new value is used in the reply and is written back and saved only after the reply is
        // sent.
        var counter = command.getCounter() + 1;
        response = new ActionStatic(message, response, hobby).processResponse();
        response = processResponse(response, counter);
        message.respond(response);
        command.setCounter(counter);
        command.save();
    }

    public String processResponse(String response, int counter) {
        response = response.replace("$(counter)", counter + "");
        // Fixed and multiply are computed only when one of them appears; e.g. fixed 5 and counter
        // 3 give $(fixed) 5 and $(multiply) 15.
        if (response.contains("$(fixed)") || response.contains("$(multiply")) {
            int fixed = command.getFixed();
            int multiply = fixed * counter;
            response = response.replace("$(fixed)", fixed + "");
            response = response.replace("$(multiply)", multiply + "");
        }
        return response;
    }
}
