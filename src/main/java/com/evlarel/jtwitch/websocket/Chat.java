/*
 * Connects to a chat server over a WebSocket, logs in with a user token, joins one channel and
 * relays traffic to registered listeners. The expected order is Connect, login, join, then
 * sendChatMessage; setListeners and isVerbose should come first so that early notices reach
 * listeners. Incoming text arrives through the socket library's listener callbacks in
 * onTextMessage, which answers pings, filters server notices and hands chat lines to listeners as
 * IncomingChatEvent objects. The ready flag tracks the connection, and a close started by the
 * server triggers a fresh connect, login and join with the stored address and channel.
 */
package com.evlarel.jtwitch.websocket;

import com.evlarel.jtwitch.query.QueryAPI;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.evlarel.errors.Errors;
import com.evlarel.jtwitch.Twitch;
import com.evlarel.jtwitch.auth.UserAuth;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Chat implements WebSocketListener {

    /**
     * On by default, so every step is reported to listeners through onVerboseMessage until
     * isVerbose(false) is called.
     */
    private boolean verbose=true;

    private Twitch twitch;

    private UserAuth userAuth;

    protected WebSocket websocket;

    /**
     * The one joined channel name, without the leading '#'; null until join finishes sending, and
     * sendChatMessage does nothing while it is null.
     */
    private String channel = null;

    /**
     * Set by onConnected and cleared by onDisconnected; isReady reports it without touching the
     * socket.
     */
    private boolean ready = false;

    /**
     * Last address that connected without an exception; onDisconnected reuses it to reconnect.
     */
    private String wssServer;


    public Chat(Twitch twitch, UserAuth userAuth){
        if(verbose)
            notifyVerbose("Starting chat object");
        this.twitch=twitch;
        this.userAuth=userAuth;

    }

    public Chat isVerbose(boolean verbose){
        this.verbose=verbose;
        return this;
    }

    public Chat Connect(String sServer){
        if(verbose)
            notifyVerbose("Connecing to chat server: "+sServer);
        try {
            // This object is registered as the socket's listener before connecting, so onConnected
            // and the other callbacks fire for this connection.
            this.websocket=new WebSocketFactory()
                    .createSocket(new URI(QueryAPI.host(sServer)))
                    .addListener(this)
                    .connect();
            // Recorded only after connect returns normally, so a failed attempt keeps the earlier
            // address for reconnects.
            wssServer=sServer;
        } catch (URISyntaxException | IOException | WebSocketException e) {
            // Failures are reported to listeners rather than thrown, and this is still returned so
            // call chains continue.
            notifyStackTraceError(e);
        }
        return this;
    }

    public void sendChatMessage(String msg){
        if (channel==null) {
            if(verbose)
                notifyVerbose("There is no channel joined.");
            return;
        }
        try {
            // Builds the line as PRIVMSG #channel :text; e.g. channel "foo" and message "hi" send
            // "PRIVMSG #foo :hi".
            sendMessage("PRIVMSG #"+channel+" :"+msg);
        } catch (IOException e) {
            notifyStackTraceError(e);
        }
    }

    /**
     * Send a message to the chat servers
     * @param sMsg message to send
     */
    private void sendMessage(String sMsg) throws IOException {
        // The token in a PASS line is kept out of the verbose log.
        if(verbose)
            notifyVerbose("Chat#sendMessage("+(sMsg.startsWith("PASS ") ? "PASS oauth:***" : sMsg)+")");
        try {
            this.websocket.sendText(sMsg);
        } catch (Exception e) {
            notifyStackTraceError(e);
            new Errors("There was an unknown error starting chat. Please restart Hobby bot.", true);
            return;
        }

        if (sMsg.startsWith("PRIVMSG")){
            // Echo own chat messages to the listeners in the server's message format
            notifyListeners(":" + userAuth.getLogin().toLowerCase()+ "!"+ userAuth.getLogin().toLowerCase() + "@" + userAuth.getLogin().toLowerCase() + ".tmi.twitch.tv " + sMsg);
        }

    }

    // Terminate the WebSocket connection.
    public void Disconnect() throws IOException {
        if(verbose)
            notifyVerbose("Websocket#Disconnect()");
        // Closing from this side reaches onDisconnected with closedByServer false, so no reconnect
        // follows.
        this.websocket.disconnect();
    }

    public boolean isReady() {
        return ready;
    }

    public Chat join(String channelName){
        if(verbose)
            notifyVerbose("Joining channel: "+channelName);
        try {
            // JOIN is sent before the tags capability request, and channel is stored only after
            // both sends return.
            sendMessage("JOIN #" + channelName);
            sendMessage("CAP REQ :twitch.tv/tags");
            channel = channelName;
        } catch (IOException e) {
            notifyStackTraceError(e);
        }
        return this;
    }

    public Chat login(){
        if(verbose)
            notifyVerbose("Logging in");
        try {
            // PASS goes before NICK, and the "oauth:" prefix is added here, so the token from
            // userAuth is sent without one.
            sendMessage("PASS oauth:" + userAuth.getOAuth2Token());
            sendMessage("NICK " + userAuth.getLogin());
        } catch (IOException e) {
            notifyStackTraceError(e);
        }
        return this;
    }













    /**
     * Receives verbose notices, incoming chat and errors; starts empty, so nothing is reported
     * until setListeners is called.
     */
    private List<ListenerAdapter> listeners=new ArrayList<>();

    public void setListeners(List<ListenerAdapter> listeners) {
        // Keeps the caller's list itself, so later changes to that list change who is notified.
        this.listeners = listeners;
    }

    /**
     * Sends a verbose message to the WebSocketListener
     * @param message verbose message
     */
    private void notifyVerbose(String message){
        for(ListenerAdapter l:listeners)
            l.onVerboseMessage(message);
    }

    /**
     * Sends an incoming chat message to the listeners
     * @param message raw chat message
     */
    private void notifyListeners(String message){
        // A separate IncomingChatEvent is built for each listener, each given this Chat and the
        // Twitch instance.
        for(ListenerAdapter l:listeners)
            l.onIncomingChat(new IncomingChatEvent(message, this, this.twitch));
    }

    /**
     * Sends the stackTrace for a throwable to the listeners.
     * @param ex the throwable
     */
    public void notifyStackTraceError(Throwable ex){
        // The try wraps the whole loop, so an exception from one listener is printed and the
        // remaining listeners are skipped.
        try{
            for(ListenerAdapter l:listeners) {
                l.onStackTraceError(ex);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }






    @Override
    public void handleCallbackError(WebSocket websocket, Throwable error) throws Exception {

        notifyStackTraceError(error);
    }

    /**
     * Frame-level, binary, thread and handshake callbacks are left empty; chat text is handled in
     * onTextMessage.
     */
    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] message) throws Exception {

    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
        notifyStackTraceError(exception);
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        if(verbose)
            notifyVerbose("Connected");
        // Only the flag changes here; login and join are still up to the caller after Connect.
        this.ready=true;

    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        this.ready=false;
        String reason="";
        if(closedByServer)
            reason="ClosedByServer";
        else
            reason="ClosedByClient";
        if(verbose){
            notifyVerbose("Chat#onDisconnect("+reason+")");
            notifyVerbose("Attempting to reconnect...");
        }
        // Only a close started by the server reconnects, repeating Connect, login and join in that
        // order with the stored address and channel.
        if(closedByServer)
            Connect(this.wssServer).login().join(channel);

    }

    @Override
    public void onError(WebSocket websocket, WebSocketException exception) throws Exception {
        notifyStackTraceError(exception);
        new Errors()
                .add("A chat connection error occurred: " + exception.getMessage())
                .display();

    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException exception, WebSocketFrame frame) throws Exception {
        notifyStackTraceError(exception);

    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException exception, byte[] compressed) throws Exception {
        notifyStackTraceError(exception);

    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException exception, List<WebSocketFrame> frames) throws Exception {
        notifyStackTraceError(exception);

    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException exception, WebSocketFrame frame) throws Exception {
        notifyStackTraceError(exception);

    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {

    }

    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {

    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        // Checks run in order and each handled kind returns early: PING gets a PONG reply, JOIN
        // echoes and server notices are only logged, and any remaining line containing PRIVMSG
        // goes to listeners. Lines matching none of these are dropped.
        if(text.startsWith("PING")) {
            if(verbose)
                notifyVerbose("We got a ping message. ("+twitch.getUserLogin()+")");
            try {
                sendMessage("PONG :tmi.twitch.tv");
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // JOIN confirmations for any user are consumed here, so they never reach onIncomingChat.
        if(text.contains("tmi.twitch.tv JOIN #")){
            if(verbose)
                notifyVerbose(text);
            //  :twitch_bot_account!twitch_bot_account@twitch_bot_account.tmi.twitch.tv JOIN #twitch_channel
            return;
        }
        if(text.startsWith(":tmi.twitch.tv ")){
            if(verbose)
                notifyVerbose(text);
            // :tmi.twitch.tv CAP * ACK :twitch.tv/tags
            // :tmi.twitch.tv 001 twitch_bot_account :Welcome, GLHF!
            // :tmi.twitch.tv 002 twitch_bot_account :Your host is tmi.twitch.tv
            // :tmi.twitch.tv 003 twitch_bot_account :This server is rather new
            // :tmi.twitch.tv 004 twitch_bot_account :-
            // :tmi.twitch.tv 375 twitch_bot_account :-
            // :tmi.twitch.tv 372 twitch_bot_account :You are in a maze of twisty passages.
            // :tmi.twitch.tv 376 twitch_bot_account :>
            // :tmi.twitch.tv USERSTATE #twitch_channel
            return;
        }
        if(text.contains("PRIVMSG")){
            if(verbose)
                notifyVerbose(text);

            notifyListeners(text);
        }

    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] data) throws Exception {
        if(data==null)
            return;
        // Text delivered as bytes is decoded as UTF-8 and run through the same string handler; a
        // null payload is ignored.
        onTextMessage(websocket, new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException exception, byte[] data) throws Exception {
        notifyStackTraceError(exception);
    }

    @Override
    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    @Override
    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    @Override
    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    /**
     * Like the other error callbacks, this only forwards the exception to listeners through
     * notifyStackTraceError.
     */
    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
        notifyStackTraceError(cause);

    }

}
