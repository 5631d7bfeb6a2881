/*
 * Builds the condition object for an EventSub subscription, choosing which identifier fields to
 * emit from the event type given at construction. Callers create it with a type, chain the setters
 * for the ids that type needs, then call build(), which checks the required ids and writes only
 * the keys relevant to that type. Setters never validate, and values set for fields the type does
 * not use are silently left out of the output.
 */
package com.evlarel.jtwitch.eventsub;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.enums.EventSubType;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;

public class EventSubConditionBuilder {

	/**
	 * Fixed at construction with no setter; CreateEventSubBuilder also reads it through
	 * getEventSubType to fill the top-level type.
	 */
	private EventSubType eventSubType;

	private String broadcasterUserId;
	private String fromBroadcasterUserId;
	private String toBroadcasterUserId;
	private String rewardId;
	private String organizationId;
	private String categoryId;
	private String campaignId;
	private String extensionClientId;
	private String clientId;
	private String userId;

	public EventSubConditionBuilder(EventSubType eventSubType) {
		this.eventSubType = eventSubType;
	}

	public EventSubConditionBuilder setBroadcasterUserId(String broadcasterUserId) {
		this.broadcasterUserId = broadcasterUserId;
		return this;
	}

	public EventSubConditionBuilder setFromBroadcasterId(String broadcasterUserId) {
		this.fromBroadcasterUserId = broadcasterUserId;
		return this;
	}

	public EventSubConditionBuilder setToBroadcasterId(String broadcasterUserId) {
		this.toBroadcasterUserId = broadcasterUserId;
		return this;
	}

	public EventSubConditionBuilder setRewardId(String rewardId) {
		this.rewardId = rewardId;
		return this;
	}

	public EventSubConditionBuilder setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
		return this;
	}

	public EventSubConditionBuilder setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		return this;
	}

	public EventSubConditionBuilder setCampaignId(String campaignId) {
		this.campaignId = campaignId;
		return this;
	}

	public EventSubConditionBuilder setExtensionClientId(String extensionClientId) {
		this.extensionClientId = extensionClientId;
		return this;
	}

	public EventSubConditionBuilder setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public EventSubConditionBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}
	
	public EventSubType getEventSubType() {
		return eventSubType;
	}

	/**
	 * Runs each type check as an independent if, not as else-if, so one type can collect keys from
	 * several blocks. A type that matches no block returns an empty object without error. If
	 * eventSubType is null, the toString call throws NullPointerException before any checks.
	 */
	public JsonObject build() throws MissingRequiredOptionException {
		// The decision is made on the string form of the enum, so each literal below must equal
		// what EventSubType.toString returns for that type or the type falls through with no keys.
		String type = eventSubType.toString();
		JsonObject condition = new JsonObject();

		// For all of these channel and stream types broadcaster_user_id is required; for example,
		// a channel.follow builder with only setUserId called throws here and never reaches the
		// user_id block.
		if (type.equals("channel.ban") || type.equals("channel.unban") || type.equals("channel.subscribe")
				|| type.equals("channel.subscription.end") || type.equals("channel.subscription.gift") || type.equals("channel.subscription.message") 
				|| type.equals("channel.cheer") || type.equals("channel.update") || type.equals("channel.follow") || type.equals("channel.moderator.add") 
				|| type.equals("channel.moderator.remove") || type.equals("channel.channel_points_custom_reward.add") || type.equals("channel.channel_points_custom_reward.update") 
				|| type.equals("channel.channel_points_custom_reward.remove") || type.equals("channel.channel_points_custom_reward_redemption.add") 
				|| type.equals("channel.channel_points_custom_reward_redemption.update") || type.equals("channel.poll.begin") || type.equals("channel.poll.progress")
				|| type.equals("channel.poll.end") || type.equals("channel.prediction.begin") || type.equals("channel.prediction.progress") || type.equals("channel.prediction.lock") 
				|| type.equals("channel.prediction.end") || type.equals("channel.goals.begin") || type.equals("channel.goals.progress") || type.equals("channel.goals.end") 
				|| type.equals("channel.hype_train.begin") || type.equals("channel.hype_train.progress") || type.equals("channel.hype_train.end") 
				|| type.equals("stream.online") || type.equals("stream.offline")) {
			if (broadcasterUserId == null) {
				throw new MissingRequiredOptionException("broadcaster_user_id must be set with " + type);
			}
			condition.add("broadcaster_user_id", broadcasterUserId);
		}

		// Raid accepts either direction or both; with only setToBroadcasterId called the result is
		// {"to_broadcaster_user_id": ...}, and with both set both keys are written.
		if (type.equals("channel.raid")) {
			if (toBroadcasterUserId == null && fromBroadcasterUserId == null) {
				throw new MissingRequiredOptionException("Either from_broadcaster_user_id or to_broadcaster_user_id must be set with " + type);
			}
			if (toBroadcasterUserId != null) {
				condition.add("to_broadcaster_user_id", toBroadcasterUserId);
			}
			if (fromBroadcasterUserId != null) {
				condition.add("from_broadcaster_user_id", fromBroadcasterUserId);
			}
		}

		// These four reward types have already passed the broadcaster block above, so reward_id is
		// only an optional second key added to broadcaster_user_id.
		if (type.equals("channel.channel_points_custom_reward.update") || type.equals("channel.channel_points_custom_reward.remove") ||
				type.equals("channel.channel_points_custom_reward_redemption.add") || type.equals("channel.channel_points_custom_reward_redemption.update")) {
			if (rewardId != null) {
				condition.add("reward_id", rewardId);
			}
		}

		// The same drop type gets organization_id, and only for this type are categoryId and
		// campaignId ever read.
		if (type.equals("drop.entitlement.grant")) {
			// organization_id, optional category_id, optional campaign_id
			if (organizationId == null) {
				throw new MissingRequiredOptionException("organization_id must be set with " + type);
			}
			condition.add("organization_id", organizationId);

			if (categoryId != null) {
				condition.add("category_id", categoryId);
			}

			if (campaignId != null) {
				condition.add("campaign_id", campaignId);
			}
		}

		if (type.equals("extension.bits_transaction.create")) {
			if (extensionClientId == null) {
				throw new MissingRequiredOptionException("extension_client_id must be set with " + type);
			}
			condition.add("extension_client_id", extensionClientId);
		}

		// Grant and revoke share the same client_id rule, and no other type reads clientId.
		if (type.equals("user.authorization.grant") || type.equals("user.authorization.revoke")) {
			if (clientId == null) {
				throw new MissingRequiredOptionException("client_id must be set with " + type);
			}
			condition.add("client_id", clientId);
		}

		if (type.equals("user.update")) {
			if (userId == null) {
				throw new MissingRequiredOptionException("user_id must be set with " + type);
			}
			condition.add("user_id", userId);
		}

		// For a type that matched no block this is {}, even if setters were called.
		return condition;
	}

}
