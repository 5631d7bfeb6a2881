/*
 * Reads the badges tag of one chat message once, at construction, into five flags exposed by its
 * getters.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionChatBadge {
    private boolean vip = false;
    private boolean sub = false;
    private boolean mod = false;
    private boolean founder = false;
    private boolean broadcaster = false;

    public ActionChatBadge(IncomingChatEvent message) {
            // Without a badges tag every flag stays false.
            if(message.getTag("badges") == null)
                return;
            // Lowercased so matching ignores case; each badge is found as its name followed by a
            // slash, e.g. "broadcaster/1,subscriber/12" sets broadcaster and sub and leaves the
            // rest false.
            var tags = message.getTag("badges").toLowerCase();
            if(tags.contains("broadcaster/"))
                broadcaster = true;
            if (tags.contains("moderator/"))
                mod = true;
            if(tags.contains("subscriber/"))
                sub = true;
            if (tags.contains("vip/"))
                vip = true;
            if(tags.contains("founder/"))
                founder = true;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSub() {
        return sub;
    }

    public boolean isMod() {
        return mod;
    }

    public boolean isFounder() {
        return founder;
    }

    public boolean isBroadcaster() {
        return broadcaster;
    }
}
