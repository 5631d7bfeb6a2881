/*
 * Wraps one custom reward JSON object and reads each field from it on every call, so nothing is
 * parsed or cached up front. Nested setting objects are returned as their JSON text rather than
 * split into fields. The no-argument constructor leaves the object null, so on such an instance
 * every getter except getTitle throws NullPointerException.
 */
package com.evlarel.jtwitch.rewards;

import com.eclipsesource.json.JsonObject;

public class CustomReward {
	private JsonObject rawReward;
	
	public CustomReward(JsonObject rawReward) {
		this.rawReward = rawReward;
	}
	
	public CustomReward() {
		
	}
	
	/**
	 * Delegates to getTitle, so an instance with no title prints as an empty string instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		return this.getTitle();
	}
	
	public String getBroadcasterName() {
		// Each getter assumes its key is present with the matching JSON type: a missing key makes
		// get return null and the call throws NullPointerException, and a wrong type makes the
		// as-conversion throw.
		return rawReward.get("broadcaster_name").asString();
	}
	
	public String getBroadcasterLogin() {
		return rawReward.get("broadcaster_login").asString();
	}
	
	public String getBroadcasterId() {
		return rawReward.get("broadcaster_id").asString();
	}
	
	public String getId() {
		return rawReward.get("id").asString();
	}
	
	public String getImage() {
		return rawReward.get("image").asObject().toString();
	}
	
	public String getBackroundColor() {
		return rawReward.get("background_color").asString();
	}
	
	public boolean isEnabled() {
		return rawReward.get("is_enabled").asBoolean();
	}
	
	public int getCost() {
		return rawReward.get("cost").asInt();
	}
	
	public String getTitle() {
		// The catch covers both a null rawReward and an absent "title" key, because either leaves
		// nothing to call asString on; both give "".
		try {
			return rawReward.get("title").asString();
		} catch (NullPointerException e) {
			return "";
		}
	}
	
	public String getPrompt() {
		return rawReward.get("prompt").asString();
	}
	
	public boolean isUserInputRequired() {
		return rawReward.get("is_user_input_required").asBoolean();
	}
	
	public String getMaxPerStreamSettings() {
		return rawReward.get("max_per_stream_setting").asObject().toString();
	}
	
	public String getMaxPerUserPerStreamSetting() {
		return rawReward.get("max_per_user_per_stream_setting").asObject().toString();
	}
	
	public String getGlobalCooldownSetting() {
		return rawReward.get("global_cooldown_setting").asObject().toString();
	}
	
	public boolean isPaused() {
		return rawReward.get("is_paused").asBoolean();
	}
	
	public boolean isInStock() {
		return rawReward.get("is_in_stock").asBoolean();
	}
	
	public String getDefaultImage() {
		return rawReward.get("default_image").asObject().toString();
	}
	
	public boolean getShouldRedemptionsSkipRequestQueue() {
		return rawReward.get("should_redemptions_skip_request_queue").asBoolean();
	}
	
	public int getRedemptionsRedeemedCurrentStream() {
		return rawReward.get("redemptions_redeemed_current_stream").asInt();
	}
	
	public String getCooldownExpiresAt() {
		return rawReward.get("cooldown_expires_at").asString();
	}

}
