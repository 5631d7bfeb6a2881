/*
 * Builds the query Options for listing the redemptions of one reward. The constructor fixes the
 * broadcaster and reward IDs, and optional setters add redemption IDs, status, sort order, cursor
 * and page size. build turns these into key/value pairs and leaves out anything unset. Status is
 * the exception: it falls back to UNFULFILLED, so the query always carries one.
 */
package com.evlarel.jtwitch.rewards;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public class CustomRewardRedemptionBuilder {
	private String broadcasterId;
	private String rewardId;
	private List<String> ids;
	private Status status;
	private SortOrder sort;
	private String after;
	/**
	 * -1 means no page size was chosen; setFirst accepts only 1 to 50, so -1 is never a real
	 * value.
	 */
	private int first = -1;
	
	public enum Status{
		UNFULFILLED,
		FULFILLED,
		CANCELED
	}
	
	public enum SortOrder{
		OLDEST,
		NEWEST
	}
	
	public CustomRewardRedemptionBuilder(String broadcasterId, String rewardId) {
		this.broadcasterId = broadcasterId;
		this.rewardId = rewardId;
	}
	
	/**
	* Add a Redemption ID to the reward.
	* @param id
	* @throws IndexOutOfBoundsException
	* @return CustomRewardRedemptionBuilder
	*/
	public CustomRewardRedemptionBuilder addId(String id) throws IndexOutOfBoundsException{
		if(this.ids == null) {
			this.ids = new ArrayList<String>();
		}
		// The check runs before the add, so the list never holds more than 50 entries, and the
		// 51st call throws while leaving the list unchanged. Duplicate IDs are not filtered out.
		if(this.ids.size() + 1 > 50) {
			throw new IndexOutOfBoundsException("Max size for id is 50");
		}
		this.ids.add(id);
		return this;
	}
	
	/**
	* Set the Status.
	* @param status
	* @return CustomRewardRedemptionBuilder
	*/
	public CustomRewardRedemptionBuilder setStatus(Status status) {
		this.status = status;
		return this;
	}
	
	/**
	* Set the Sort Order.
	* @param sort
	* @return CustomRewardRedemptionBuilder
	*/
	public CustomRewardRedemptionBuilder setSort(SortOrder sort) {
		this.sort = sort;
		return this;
	}
	
	/**
	* Set the after cursor for pagination.
	* @param after
	* @return CustomRewardRedemptionBuilder
	*/
	public CustomRewardRedemptionBuilder setAfter(String after) {
		this.after = after;
		return this;
	}
	
	/**
	* Set the limit on how many redemptions will be returned.<br>Can not be more then 50
	* @param first
	* @throws NumberOutOfRangeException if first > 50 or < 1
	* @return CustomRewardRedemptionBuilder
	*/
	public CustomRewardRedemptionBuilder setFirst(int first) throws NumberOutOfRangeException {
		if(first > 50) {
			throw new NumberOutOfRangeException("First can not be larger then 50");
		}
		if(first < 1) {
			throw new NumberOutOfRangeException("First can not be less then 1");
		}
		this.first = first;
		return this;
	}
	
	/**
	* Gets the Options object that is needed to get a list of custom reward redemption.
	* @return Options
	*/
	public Options build() {
		Options options = new Options();
		options.add("broadcaster_id", broadcasterId);
		options.add("reward_id", rewardId);
		if(this.ids != null) {
			// Each ID becomes its own "id" entry rather than one joined value, so two IDs give
			// id=a and id=b.
			for(String id : this.ids) {
				options.add("id", id);
			}
		}
		if(status != null) {
			// An enum's toString gives its constant name in capitals, such as CANCELED.
			options.add("status", status.toString());
		} else {
			options.add("status", Status.UNFULFILLED.toString());
		}
		if(sort != null) {
			options.add("sort", sort.toString());
		}
		if(after != null) {
			options.add("after", after);
		}
		if(first != -1) {
			options.add("first", String.valueOf(first));
		}
		
		return options;
	}
}
