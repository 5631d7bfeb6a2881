/*
 * A read-only view of one redemption JSON object, paired with the pagination cursor of the
 * response it came from. Getters read the object on each call, and the reward getters first step
 * into the nested "reward" object. A missing key makes get return null, so the getter throws
 * NullPointerException rather than returning null.
 */
package com.evlarel.jtwitch.rewards;

import com.eclipsesource.json.JsonObject;

public class CustomRewardRedemption {
	private final JsonObject rawData;
	/**
	 * Stored as given, possibly null, and returned only through getPagination.
	 */
	private final String pagination;
	
	public CustomRewardRedemption(JsonObject rawData, String pagination) {
		this.rawData = rawData;
		this.pagination = pagination;
	}
	
	public String getBroadcasterName() {
		return rawData.get("broadcaster_name").asString();
	}
	
	public String getBroadcasterLogin() {
		return rawData.get("broadcaster_login").asString();
	}
	
	public String getBroadcasterId() {
		return rawData.get("broadcaster_id").asString();
	}
	
	public String getId() {
		return rawData.get("id").asString();
	}

	public String getUserLogin() {
		return rawData.get("user_login").asString();
	}
	
	public String getUserId() {
		return rawData.get("user_id").asString();
	}
	
	public String getUserName() {
		return rawData.get("user_name").asString();
	}
	
	public String getUserInput() {
		return rawData.get("user_input").asString();
	}
	
	public String getStatus() {
		return rawData.get("status").asString();
	}
	
	public String getRedeemedAt() {
		return rawData.get("redeemed_at").asString();
	}
	
	//Reward Data
	
	public String getRewardId() {
		// Looks up "reward" again on every call, and throws if that key or the nested key is
		// absent.
		return rawData.get("reward").asObject().get("id").asString();
	}
	
	public String getRewardTitle() {
		return rawData.get("reward").asObject().get("title").asString();
	}
	
	public String getRewardPrompt() {
		return rawData.get("reward").asObject().get("prompt").asString();
	}
	
	public int getRewardCost() {
		return rawData.get("reward").asObject().get("cost").asInt();
	}
	
	public String getPagination() {
		return pagination;
	}
}
