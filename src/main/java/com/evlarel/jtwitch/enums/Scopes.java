/*
 * OAuth scopes a user token can be granted; toString gives the Twitch scope string, such as
 * "chat:read", which the authorize url and the scope checks use.
 */
package com.evlarel.jtwitch.enums;

/**
 * Each constant carries its Twitch scope text. name() still gives the Java constant name, e.g.
 * CHAT_READ, so code that builds a scope parameter must use toString, as HobbyTest does when it
 * joins scopes with spaces.
 */
public enum Scopes {
    ANALYTICS_READ_EXTENSIONS("analytics:read:extensions"),
    ANALYTICS_READ_GAMES("analytics:read:games"),
    BITS_READ("bits:read"),
    CHANNEL_EDIT_COMMERCIAL("channel:edit:commercial"),
    CHANNEL_MANAGE_BROADCAST("channel:manage:broadcast"),
    CHANNEL_MANAGE_POLLS("channel:manage:polls"),
    CHANNEL_MANAGE_PREDICTIONS("channel:manage:predictions"),
    CHANNEL_MANAGE_REDEMPTIONS("channel:manage:redemptions"),
    CHANNEL_MANAGE_SCHEDULE("channel:manage:schedule"),
    CHANNEL_MANAGE_VIDEOS("channel:manage:videos"),
    CHANNEL_MODERATE("channel:moderate"),
    CHANNEL_READ_EDITORS("channel:read:editors"),
    CHANNEL_READ_HYPE_TRAIN("channel:read:hype_train"),
    CHANNEL_READ_POLLS("channel:read:polls"),
    CHANNEL_READ_PREDICTIONS("channel:read:predictions"),
    CHANNEL_READ_REDEMPTIONS("channel:read:redemptions"),
    CHANNEL_READ_STREAM_KEY("channel:read:stream_key"),
    CHANNEL_READ_SUBSCRIPTIONS("channel:read:subscriptions"),
    CHAT_EDIT("chat:edit"),
    CHAT_READ("chat:read"),
    CLIPS_EDIT("clips:edit"),
    MODERATION_READ("moderation:read"),
    MODERATOR_MANAGE_AUTOMOD("moderator:manage:automod"),
    MODERATOR_READ_CHATTERS("moderator:read:chatters"),
    USER_READ_BROADCAST("user:read:broadcast"),
    USER_READ_FOLLOWS("user:read:follows"),
    WHISPERS_READ("whispers:read");

    /**
     * Set once in the constructor and never changed, so each constant keeps the same text.
     */
    private final String name;

    Scopes(String name) {
        this.name = name;
    }

    /**
     * String.valueOf, string concatenation and Scopes::toString all go through this override and
     * give the scope text, not the constant name.
     */
    @Override
    public String toString() {
        return name;
    }
}
