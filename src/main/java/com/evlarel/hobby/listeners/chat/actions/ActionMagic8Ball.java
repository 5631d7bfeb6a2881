/*
 * Answers a chat question with a random active magic 8-ball answer, prefixed with the user's
 * display name.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.eightBall.EightBallData;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.util.concurrent.ThreadLocalRandom;

public class ActionMagic8Ball {
    public ActionMagic8Ball(IncomingChatEvent message, Hobby hobby) {
        EightBallData ebd = Main.config.getEightBallData();
        // Picks from 1 through the active count inclusive, e.g. 1 to 4 for four answers; with zero
        // answers the bounds are equal and nextInt throws before the try.
        var answer = ThreadLocalRandom.current().nextInt(1, ebd.getActiveAnswerCount() + 1);
        try
        {
            message.respond(
                    message.getUser().getDisplayName() + ": " + ebd.getActiveAnswerData(answer).getAnswer());
        }
        catch(Exception e)
        {
            hobby.logError(e);
        }
    }
}
