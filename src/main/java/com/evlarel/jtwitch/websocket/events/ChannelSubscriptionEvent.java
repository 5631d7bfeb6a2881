/*
 * Wraps a subscription message. Unlike the bits and channel points events, data.message is read
 * directly as a JSON object, with no second parse. Getters read keys from that object on demand.
 * The "context" value decides which fields apply: anonsubgift hides the sender's names, while
 * subgift and anonsubgift expose the recipient. SubMessage and Emote give views over the attached
 * chat text.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class ChannelSubscriptionEvent {
	
	private final JsonObject rawData;
	private final JsonObject rawResponse;
	
	public ChannelSubscriptionEvent(JsonObject response) {
		this.rawResponse = response;
		// Throws UnsupportedOperationException if data.message is a string rather than an object.
		this.rawData = response.get("data").asObject().get("message").asObject();
	}
	
	public String getRawResponse() {
		return this.rawResponse.toString();
	}
	
	public String getRawData() {
		return this.rawData.toString();
	}
	
	public String getUserName() {
		// For an anonymous gift this returns null without reading user_name, so a missing key in
		// that case does not throw.
		if (this.getContext().equals("anonsubgift")) {
			return null;
		}
		return rawData.get("user_name").asString();
	}

	public String getDisplayName() {
		if (this.getContext().equals("anonsubgift")) {
			return null;
		}
		return rawData.get("display_name").asString();
	}
	
	public String getChannelName() {
		return rawData.get("channel_name").asString();
	}

	public String getUserId() {
		return rawData.get("user_id").asString();
	}

	public String getChannelId() {
		return rawData.get("channel_id").asString();
	}

	public String getTime() {
		return rawData.get("time").asString();
	}

	public String getSubPlan() {
		return rawData.get("sub_plan").asString();
	}

	public String getSubPlanName() {
		return rawData.get("sub_plan_name").asString();
	}

	public int getCumulativeMonths() {
		// The key is hyphenated, as is streak-months, unlike the underscored keys elsewhere.
		return rawData.get("cumulative-months").asInt();
	}

	public int getStreakMonths() {
		return rawData.get("streak-months").asInt();
	}

	public String getContext() {
		return rawData.get("context").asString();
	}

	/**
	 * A new SubMessage is created on every call over the same sub_message object.
	 */
	public SubMessage getSubMessage() {
		return new SubMessage(rawData.get("sub_message").asObject());
	}

	public String getRecipientId() {
		// For any context other than these two gift values, this returns null without reading
		// recipient_id. getContext re-reads the field on each comparison.
		if ( getContext().equals("subgift")
				|| getContext().equals("anonsubgift")) {
			return rawData.get("recipient_id").asString();
		} else {
			return null;
		}
	}

	public String getRecipientUserName() {
		if ( getContext().equals("subgift")
				|| getContext().equals("anonsubgift")) {
			return rawData.get("recipient_user_name").asString();
		} else {
			return null;
		}
	}

	public String getRecipientDisplayName() {
		if ( getContext().equals("subgift")
				|| getContext().equals("anonsubgift")) {
			return rawData.get("recipient_display_name").asString();
		} else {
			return null;
		}
	}

	public class SubMessage {

		private final JsonObject rawMessage;

		public SubMessage(JsonObject message) {
			this.rawMessage = message;
		}

		public String getRawMessage() {
			return this.rawMessage.toString();
		}
		
		public String getMessage() {
			return this.rawMessage.get("message").asString();
		}
		
		/**
		 * Builds a new list on every call; an empty emotes array gives an empty list. Each element
		 * is cast to JsonObject, so a non-object element throws ClassCastException.
		 */
		public List<Emote> getEmotes() {
			JsonArray arrayEmotes = this.rawMessage.get("emotes").asArray();
			List<Emote> emotes = new ArrayList<Emote>();
			for (JsonValue emote : arrayEmotes) {
				emotes.add(new Emote((JsonObject) emote));
			}
			return emotes;
		}
	}
	
	/**
	 * The rawEmote field is public and final, so callers can read the JSON object directly as well
	 * as through the getters.
	 */
	public class Emote {

		public final JsonObject rawEmote;

		public Emote(JsonObject emote) {
			this.rawEmote = emote;
		}

		public String getRawEmote() {
			return rawEmote.toString();
		}

		/**
		 * start and end are read as ints from the emote object. As with id, a non-numeric value
		 * throws UnsupportedOperationException.
		 */
		public int getStart() {
			return this.rawEmote.get("start").asInt();
		}

		public int getEnd() {
			return this.rawEmote.get("end").asInt();
		}

		public int getId() {
			return this.rawEmote.get("id").asInt();
		}

	}
}
