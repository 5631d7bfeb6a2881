/*
 * PubSub topics a client can subscribe to, with two bits versions.
 */
package com.evlarel.jtwitch.enums;

public enum PubSubTopic {
    BITSV1,
    BITSV2,
    BITS_BADGE_NOTIFICATION,
    CHANNEL_POINTS,
    CHANNEL_SUBSCRIPTIONS,
    CHAT_MOD_ACTION,
    CHAT_AUTOMOD_QUEUE,
    CHAT_MOD_NOTIFICATION,
    WHISPERS
}
