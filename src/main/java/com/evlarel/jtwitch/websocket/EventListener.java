/*
 * Declares the callbacks a consumer implements to receive chat lines, verbose notices, errors and
 * typed channel events, one method per event kind. Chat calls only
 * onIncomingChat, onVerboseMessage and onStackTraceError, always on ListenerAdapter instances.
 */
package com.evlarel.jtwitch.websocket;

import com.evlarel.jtwitch.websocket.events.BitsBadgeNotificationEvent;
import com.evlarel.jtwitch.websocket.events.BitsV1ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.ChannelPointsRedemptionEvent;
import com.evlarel.jtwitch.websocket.events.ChannelSubscriptionEvent;
import com.evlarel.jtwitch.websocket.events.ChatModeratorActionEvent;
import com.evlarel.jtwitch.websocket.events.CommerceReceivedEvent;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;
import com.evlarel.jtwitch.websocket.events.WhisperReceivedEvent;

public interface EventListener {
    void onBitsV2Received(BitsV2ReceivedEvent e);
    void onBitsV1Received(BitsV1ReceivedEvent e);
    void onBitsBadgeNotification(BitsBadgeNotificationEvent e);
    void onChannelPointsRedemption(ChannelPointsRedemptionEvent channelPoints);
    void onChannelSubscription(ChannelSubscriptionEvent subscriptionEvent);
    void onCommerceReceived(CommerceReceivedEvent commerceEvent);
    void onChatModeratorAction(ChatModeratorActionEvent e);
    void onWhisperReceived(WhisperReceivedEvent e);
    void onIncomingChat(IncomingChatEvent e);
    /**
     * Receives plain progress text from Chat, sent only while its verbose setting is on.
     */
    void onVerboseMessage(String verboseMessage);
    /**
     * Receives exceptions that Chat catches or that the socket reports, instead of those being
     * thrown to the caller.
     */
    void onStackTraceError(Throwable error);
}
