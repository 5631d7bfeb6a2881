/*
 * Gives every EventListener callback an empty body so that a subclass overrides only the events it
 * needs. Chat keeps a list of these adapters, not of EventListener, so any listener handed to Chat
 * must extend this class.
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

/**
 * Abstract though it has no abstract methods, so it can only be used through a subclass.
 */
public abstract class ListenerAdapter implements EventListener{

    /**
     * Each default does nothing, so an event with no override is silently dropped.
     */
    @Override
    public void onBitsV2Received(BitsV2ReceivedEvent e) {}

    @Override
    public void onBitsV1Received(BitsV1ReceivedEvent e) {}

    @Override
    public void onBitsBadgeNotification(BitsBadgeNotificationEvent e) {}

    @Override
    public void onChannelPointsRedemption(ChannelPointsRedemptionEvent e) {}

    @Override
    public void onChannelSubscription(ChannelSubscriptionEvent e) { }

    @Override
    public void onCommerceReceived(CommerceReceivedEvent e) {}

    @Override
    public void onChatModeratorAction(ChatModeratorActionEvent e) {}

    @Override
    public void onWhisperReceived(WhisperReceivedEvent e) {}

    /**
     * Called once per chat line, including the echoed copy of each message this client sends; left
     * empty, chat is ignored.
     */
    @Override
    public void onIncomingChat(IncomingChatEvent e){}

    /**
     * Sends verbose message to listeners
     * @param verboseMessage verbose message
     */
    @Override
    public void onVerboseMessage(String verboseMessage){}

    /**
     * Sends information for debugging
     * @param error Sends error
     */
    @Override
    public void onStackTraceError(Throwable error){}

}
