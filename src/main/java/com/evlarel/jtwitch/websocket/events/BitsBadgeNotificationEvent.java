/*
 * Wraps a PubSub MESSAGE envelope for a bits badge unlock. The constructor parses data.message,
 * which arrives as a JSON-encoded string, a second time into rawData, and each getter reads one
 * flat field from it. A missing key makes get return null, so that getter throws
 * NullPointerException.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class BitsBadgeNotificationEvent {
	
	private final JsonObject rawData;
	private final JsonObject rawResponse;
	
	public BitsBadgeNotificationEvent(JsonObject response) {
		this.rawResponse = response;
		// Parsing happens once, here, so malformed inner JSON fails when the event is built, not
		// when a getter is called.
		this.rawData = Json.parse(response.get("data").asObject().get("message").asString()).asObject();
	}
	
	public String getRawData() {
		return rawData.toString();
	}
	
	public String getRawResponse() {
		return rawResponse.toString();
	}
	
	public String getUserId() {
		return this.rawData.get("user_id").asString();
	}
	
	public String getUserName() {
		return this.rawData.get("user_name").asString();
	}
	
	public String getChannelId() {
		return this.rawData.get("channel_id").asString();
	}
	
	public String getChannelName() {
		return this.rawData.get("channel_name").asString();
	}
	
	public String getBadgeTier() {
		return this.rawData.get("badge_tier").asString();
	}
	
	public String getChatMessage() {
		return this.rawData.get("chat_message").asString();
	}

	public String getTime() {
		return this.rawData.get("time").asString();
	}
}
