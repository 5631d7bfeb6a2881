/*
 * Wraps a PubSub MESSAGE envelope for a version 2 bits event. The inner message string is parsed
 * into rawData. Unlike the version 1 event, the event fields sit one level deeper, under
 * rawData.data, while version, message_type and message_id are read from the top of rawData. Each
 * getter walks that path on every call.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class BitsV2ReceivedEvent {
	
	private final JsonObject rawData;
	private final JsonObject rawResponse;
	
	public BitsV2ReceivedEvent(JsonObject response) {
		this.rawResponse = response;
		this.rawData = Json.parse(response.get("data").asObject().get("message").asString()).asObject();
	}
	
	public String getRawData() {
		return rawData.toString();
	}
	
	public String getRawResponse() {
		return rawResponse.toString();
	}
	
	public String getUserName() {
		return this.rawData.get("data").asObject().get("user_name").asString();
	}
	
	public String getChannelName() {
		return this.rawData.get("data").asObject().get("channel_name").asString();
	}
	
	public String getUserId() {
		return this.rawData.get("data").asObject().get("user_id").asString();
	}
	
	public String getChannelId() {
		return this.rawData.get("data").asObject().get("channel_id").asString();
	}
	
	public String getTime() {
		return this.rawData.get("data").asObject().get("time").asString();
	}
	
	public String getChatMessage() {
		return this.rawData.get("data").asObject().get("chat_message").asString();
	}
	
	public int getBitsUsed() {
		return this.rawData.get("data").asObject().get("bits_used").asInt();
	}
	
	public int getTotalBitsUsed() {
		return this.rawData.get("data").asObject().get("total_bits_used").asInt();
	}
	
	/**
	 * Only a missing key is caught here, because get then returns null. A present value that is
	 * not a boolean still throws UnsupportedOperationException to the caller.
	 */
	public boolean getIsAnonymous() {
		try {
			return this.rawData.get("data").asObject().get("is_anonymous").asBoolean();
		} catch (NullPointerException e) {
			System.out.println(this.rawData.get("data").asObject().toString());
			e.printStackTrace();
			return true; // Treated as anonymous when the field is missing
		}
	}
	
	public String getContext() {
		return this.rawData.get("data").asObject().get("context").asString();
	}
	
	public String getBadgeEntitlement() {
		// toString returns the JSON text of the value, such as an object or the literal null,
		// rather than an unquoted string. A missing key throws NullPointerException.
		return this.rawData.get("data").asObject().get("badge_entitlement").toString();
	}
	
	public String getVersion() {
		return this.rawData.get("version").asString();
	}
	
	public String getMessageType() {
		return this.rawData.get("message_type").asString();
	}
	
	public String getMessageId() {
		return this.rawData.get("message_id").asString();
	}
	
}
