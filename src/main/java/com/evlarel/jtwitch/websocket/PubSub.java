/*
 * Keeps one WebSocket connection to a PubSub server and fans its traffic out to a list of
 * ListenerAdapter objects. Connect opens the socket. The library then calls back onConnected,
 * which sets the ready flag that registerTopics and sendMessage wait on and starts a periodic
 * PING. Each incoming text message is parsed as JSON, and messages of type MESSAGE are routed by
 * topic prefix to a typed event object that is handed to every listener. Every disconnect but
 * one made by Disconnect reconnects to the last server and resends the last topic string.
 * Library error callbacks are forwarded to the listeners' onStackTraceError and also printed.
 */
package com.evlarel.jtwitch.websocket;

import com.evlarel.jtwitch.query.QueryAPI;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.evlarel.jtwitch.websocket.events.BitsBadgeNotificationEvent;
import com.evlarel.jtwitch.websocket.events.BitsV1ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.ChannelPointsRedemptionEvent;
import com.evlarel.jtwitch.websocket.events.ChannelSubscriptionEvent;
import com.evlarel.jtwitch.websocket.events.ChatModeratorActionEvent;
import com.evlarel.jtwitch.websocket.events.CommerceReceivedEvent;
import com.evlarel.jtwitch.websocket.events.WhisperReceivedEvent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PubSub implements WebSocketListener {
	
	private final boolean verbose = false;
	
	/**
	 * The constructor and setListeners store the caller's list itself, so later changes the caller
	 * makes to that list change who receives events. Every notify loop and onTextMessage iterate
	 * this same list.
	 */
	private List<ListenerAdapter> listeners = new ArrayList<ListenerAdapter>();
	protected WebSocket websocket;
	/**
	 * A single thread runs the keep-alive pings. onConnected adds a new fixed-rate task to it on
	 * every successful connection, including each reconnect.
	 */
	private ScheduledExecutorService twitchPing = Executors.newScheduledThreadPool(1);
	/**
	 * Set true in onConnected and false in onDisconnected. It is the only gate that sendMessage
	 * and registerTopics wait on before writing to the socket.
	 */
	private volatile boolean ready = false;
	/**
	 * Assigned only after connect() returns without an exception, so onDisconnected reconnects to
	 * the last server that actually accepted a connection. Disconnect clears it.
	 */
	private String wssServer;
	/**
	 * Holds the last string given to registerTopics, so it can be sent again after an automatic
	 * reconnect.
	 */
	private String listenTopics = "";
	
	public PubSub(List<ListenerAdapter> listeners) {
		this.listeners = listeners;
	}
	
	public void setListeners(List<ListenerAdapter> listeners) {
		this.listeners = listeners;
	}
	
	public List<ListenerAdapter> getListeners() {
		return this.listeners;
	}
	
	/**
	 * Blocks the caller until a connection succeeds and retries without limit. The wait doubles
	 * after each failure: the first failure sleeps 1 second, the second 2, and the third 4.
	 */
	public void Connect(String sServer) {
		int retryTime = 1;
		boolean retry = false;
		do {
			retry = false;
			try {
				// The listener is added before connect() so that onConnected, which sets ready, is
				// delivered for this socket.
				this.websocket = new WebSocketFactory()
						 .createSocket(new URI(QueryAPI.host(sServer)))
						 .addListener(this)
						 .connect();
				this.wssServer = sServer;
			} catch (URISyntaxException | IOException | WebSocketException e) {
				this.notifyStackTraceError(e);
				try {
					// If the sleep is interrupted, the trace is printed and the retry happens
					// anyway with no wait.
					Thread.sleep(retryTime*1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				retryTime*=2;
				retry = true;
			}
		} while (retry);
	}

	/**
	 * The topics are stored before waiting, so a reconnect that happens during the wait still
	 * replays them. Blocks the calling thread until onConnected has run.
	 */
	public void registerTopics(String topics) throws IOException {
		this.listenTopics = topics;
		while(!ready) { }; // Busy-waits until the socket is connected
		this.websocket.sendText(topics);
	}
	
	/**
	 * Used by callers and by the keep-alive task alike. Because of the wait, a ping scheduled
	 * while disconnected holds the scheduler thread until the socket is back.
	 */
	public void sendMessage(String sMsg) throws IOException {
		while(!ready) { }; // Busy-waits until the socket is connected
		this.websocket.sendText(sMsg);
	}
	
	/**
	 * A newline is appended to every message before it reaches listeners.
	 */
	public void notifyVerbose(String message) {
		for (ListenerAdapter listener : this.listeners)
			listener.onVerboseMessage(message+"\n");
	}
	
	public void notifyStackTraceError(Throwable error) {
		for (ListenerAdapter listener : this.listeners)
			listener.onStackTraceError(error);
	}
	
	/**
	 * Forgets the server, so onDisconnected does not reconnect, and stops the pings; a later
	 * Connect stores the server again and its onConnected schedules pings on a fresh executor.
	 */
	public void Disconnect() throws IOException {
		this.wssServer = null;
		this.twitchPing.shutdown();
		this.twitchPing = Executors.newScheduledThreadPool(1);
		this.websocket.disconnect();
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * The ping goes through sendMessage rather than the socket directly, so it also waits for
	 * ready and its IOException reaches listeners.
	 */
	private Runnable twitchKeepAlive() {
		return new Runnable() {
			public void run() {
				try {
					sendMessage("{\"type\":\"PING\"}");
				} catch (IOException e) {
					notifyStackTraceError(e);
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * This and the other error callbacks share one pattern: each forwards the exception to every
	 * listener and then prints its stack trace. None of them closes or reconnects the socket.
	 */
	@Override
	public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
	}

	@Override
	public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
		this.ready = true;
		// The first ping is sent 5 seconds after connecting and then every 240 seconds.
		this.twitchPing.scheduleAtFixedRate(twitchKeepAlive(), 5, 240, TimeUnit.SECONDS);
	}

	@Override
	public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
			boolean closedByServer) throws Exception {
		// ready is cleared first, so any sendMessage or registerTopics call made during the
		// reconnect waits instead of writing to the closed socket.
		this.ready = false;
	
		// Runs on the library's callback thread. Connect blocks there until a new socket is up.
		// registerTopics then waits for that socket's onConnected and resends the stored topics.
		// An IOException from that send is ignored. After Disconnect no server is stored, and
		// nothing reconnects.
		if (this.wssServer == null) return;
		this.Connect(this.wssServer);
		try {
			this.registerTopics(this.listenTopics);
		} catch (IOException e) {}
	}

	@Override
	public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed)
			throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames)
			throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}

	@Override
	public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
	}

	@Override
	public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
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
	public void onTextMessage(WebSocket websocket, String msg) throws Exception {

		// Throws if the text is not a JSON object. Listeners get the verbose copy only after the
		// parse succeeds.
		JsonObject response = Json.parse(msg).asObject();
		notifyVerbose(msg);
		
		// The switch runs once per listener, so each listener gets its own event object, built
		// from a fresh parse of msg.
		for (ListenerAdapter listener : this.listeners)
	
			switch(response.get("type").asString()) {
				case "MESSAGE":
					// The routing key is data.topic. Each prefix below is tested independently
					// rather than with else-if, so a topic matching several prefixes would fire
					// several callbacks.
					String msgTopic = response.get("data").asObject().get("topic").asString();
					
					// If bits V2 event
					if (msgTopic.startsWith("channel-bits-events-v2")) {
						listener.onBitsV2Received(new BitsV2ReceivedEvent(Json.parse(msg).asObject()));
					}
					
					// If bits V1 event
					if (msgTopic.startsWith("channel-bits-events-v1")) {
						listener.onBitsV1Received(new BitsV1ReceivedEvent(Json.parse(msg).asObject()));
					}
					
					// If bits badge unlocked event
					if (msgTopic.startsWith("channel-bits-badge-unlocks")) {
						listener.onBitsBadgeNotification(new BitsBadgeNotificationEvent(Json.parse(msg).asObject()));
					}
					
					// If subscription messages
					if (msgTopic.startsWith("channel-subscribe-events-v1")) {
						listener.onChannelSubscription(new ChannelSubscriptionEvent(Json.parse(msg).asObject()));
					}
					
					// If commerce messages
					if (msgTopic.startsWith("channel-commerce-events-v1")) {
						listener.onCommerceReceived(new CommerceReceivedEvent(Json.parse(msg).asObject()));
					}

					// If chat moderator actions
					if (msgTopic.startsWith("chat_moderator_actions.")) {
						listener.onChatModeratorAction(new ChatModeratorActionEvent(Json.parse(msg).asObject()));
					}

					// If whisper messages
					if (msgTopic.startsWith("whispers.")) {
						listener.onWhisperReceived(new WhisperReceivedEvent(Json.parse(msg).asObject()));
					}

					// If channel points redemption
					if(msgTopic.startsWith("channel-points-channel-v1.")) {
						listener.onChannelPointsRedemption(new ChannelPointsRedemptionEvent(Json.parse(msg).asObject()));
					}
					break;
					
				// This type is matched on the top-level "type" field without looking at any topic.
				case "reward-redeemed":
					listener.onChannelPointsRedemption(new ChannelPointsRedemptionEvent(Json.parse(msg).asObject()));
					break;
				// Every other type is dropped after the verbose notice.
				default:
					break;
			}
	}
	
	@Override
	public void onTextMessage(WebSocket websocket, byte[] data) throws Exception {
	}
	
	@Override
	public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();		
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
	
	@Override
	public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
		notifyStackTraceError(cause);
		cause.printStackTrace();
	}
	
}
