/*
 * Greets each user the first time they chat, for one badge group chosen at construction. It reads
 * that group's announcement settings from the global config, queues the group's sound through the
 * ActionSound handed in, and posts the group's chat message. Greeted users are remembered per
 * instance, so the once-only rule holds only while the same instance is reused.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.objects.AnnounceSpecial;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.util.ArrayList;

public class ActionAnnounceSpecial {
    public enum Type {
        VIP, SUB, MOD
    }

    private final Type type;
    /**
     * Names this instance has already announced; a name is added only after its announcement runs,
     * and entries are never removed.
     */
    private final ArrayList<String> userChatted = new ArrayList<>();
    /**
     * Set on every doAnnouncement call so processAnnouncement queues through the latest handler.
     */
    private ActionSound actionSound;

    public ActionAnnounceSpecial(Type type)
    {
        this.type = type;
    }

    public void doAnnouncement(IncomingChatEvent message, ActionSound actionSound)
    {
        this.actionSound = actionSound;
        var announceSpecial = switch (type) {
            case MOD -> Main.config.getAnnounceMods();
            case SUB -> Main.config.getAnnounceSubs();
            case VIP -> Main.config.getAnnounceVips();
        };
        // When the setting is disabled the user is not recorded, so they can still be announced
        // once it is switched on.
        if(!announceSpecial.getEnabled())
            return;
        var found = false;
        for(var user : userChatted)
            if(user.equals(message.getUserName()))
                found = true;
        if(!found) {
            processAnnouncement(message, announceSpecial);
            userChatted.add(message.getUserName());
        }
    }

    private void processAnnouncement(IncomingChatEvent message, AnnounceSpecial announceSpecial)
    {
        actionSound.queueSound(announceSpecial);
        // The sound is queued even when no text is set or the bot account is absent; $(user)
        // becomes the chat user name.
        if(!announceSpecial.getMessage().isEmpty() && Main.twitchBot != null)
            message.respond(
                    announceSpecial.getMessage().replace("$(user)", message.getUserName()));
    }
}
