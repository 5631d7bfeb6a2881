/*
 * Prepares a status change for one or more redemptions of a reward. build gives the query Options,
 * with each ID as its own "id" entry followed by the broadcaster and reward IDs, while payload
 * gives a JSON body that holds only the new status. Status never goes into the options, and the
 * IDs never go into the payload.
 */
package com.evlarel.jtwitch.rewards;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class UpdateRedemptionStatusBuilder {
	
	public enum Status {
		FULFILLED,
		CANCELED;
	}
	
	/**
	 * The constructor's ID is always first, so the list is never empty, and addId caps it at 50
	 * entries.
	 */
	private List<String> ids = new ArrayList<String>();
	private String broadcasterId;
	private String rewardId;
	private Status status;
	
	public UpdateRedemptionStatusBuilder(String id, String broadcasterId, String rewardId, Status status) {
		ids.add(id);
		this.broadcasterId = broadcasterId;
		this.rewardId = rewardId;
		this.status = status;
	}
	
	/**
	* Add a Redemption ID to the reward.
	* @param id
	* @throws NumberOutOfRangeException
	* @return UpdateRedemptionStatusBuilder
	*/
	public UpdateRedemptionStatusBuilder addId(String id) throws NumberOutOfRangeException {
		if(ids.size() + 1 > 50) {
			throw new NumberOutOfRangeException("You may not add more the 50 IDs");
		}
		ids.add(id);
		return this;
	}
	
	public Options build() {
		Options options = new Options();
		for(String id : ids) {
			options.add("id", id);
		}
		options.add("broadcaster_id", broadcasterId);
		options.add("reward_id", rewardId);
		return options;
	}
	
	public JsonObject payload() {
		JsonObject payload = new JsonObject();
		// Writes the constant name, FULFILLED or CANCELED, as the status value.
		payload.add("status", status.toString());
		return payload;
	}
}
