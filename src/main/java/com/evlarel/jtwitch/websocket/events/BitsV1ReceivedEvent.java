/*
 * Wraps a PubSub MESSAGE envelope for a version 1 bits event. The inner message string under
 * data.message is parsed once into rawData, and every getter reads a top-level key of that object.
 * getRawResponse returns the whole envelope; getRawData returns only the parsed inner message.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class BitsV1ReceivedEvent {
	
	private final JsonObject rawData;
	private final JsonObject rawResponse;
	
	public BitsV1ReceivedEvent(JsonObject response) {
		this.rawResponse = response;
		this.rawData = Json.parse(response.get("data").asObject().get("message").asString()).asObject();
	}
	
	public String getRawData() {
		return rawData.toString();
	}
	
	public String getRawResponse() {
		return rawResponse.toString();
	}
	
	/**
	 * asInt throws UnsupportedOperationException unless the value is a JSON number; the same holds
	 * for getTotalBitsUsed.
	 */
	public int getBitsUsed() {
		return this.rawData.get("bits_used").asInt();
	}
	
	public String getChannelId() {
		return this.rawData.get("channel_id").asString();
	}
	
	public String getChatMessage() {
		return this.rawData.get("chat_message").asString();
	}
	
	public String getContext() {
		return this.rawData.get("context").asString();
	}
	
	/**
	 * Read with asString, so the value must be a JSON string for this getter to return.
	 */
	public String getIsAnonymous() {
		return this.rawData.get("anonymous").asString();
	}
	
	public String getMessageId() {
		return this.rawData.get("message_id").asString();
	}
	
	public String getMessageType() {
		return this.rawData.get("message_type").asString();
	}
	
	public String getTime() {
		return this.rawData.get("time").asString();
	}
	
	public int getTotalBitsUsed() {
		return this.rawData.get("total_bits_used").asInt();
	}
	
	public String getUserId() {
		return this.rawData.get("user_id").asString();
	}
	
	public String getUserName() {
		return this.rawData.get("user_name").asString();
	}
	
	public String getVersion() {
		return this.rawData.get("version").asString();
	}
}
