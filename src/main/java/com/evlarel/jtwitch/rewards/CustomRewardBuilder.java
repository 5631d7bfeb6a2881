/*
 * Collects the settings for a new custom reward through chained setters, and getOptions turns them
 * into an Options set. Title and cost come from the constructor and are always emitted. Every
 * other key is emitted only when it differs from its default (null string, false flag, -1 number),
 * so unset options stay out of the request. Each enable/disable pair keeps a flag and its number
 * in step: enabling checks that the number is at least 1 and then stores it, while disabling puts
 * back false and -1. getOptions builds a fresh Options on every call, so it can be called again
 * after more changes.
 */
package com.evlarel.jtwitch.rewards;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.awt.Color;

public class CustomRewardBuilder {
	private String title;
	private int cost;
	private String prompt;
	private boolean enabled = true;
	private String backgroundColor;
	private boolean userInputRequired = false;
	private boolean maxPerStreamEnabled = false;
	/**
	 * -1 means no limit is set; the enable methods store only values of 1 or more, so -1 never
	 * collides with a real limit, and the same holds for the two other -1 fields.
	 */
	private int maxPerStream = -1;
	private boolean maxPerUserPerStreamEnabled = false;
	private int maxPerUserPerStream = -1;
	private boolean globalCooldownEnabled = false;
	private int globalCooldownSeconds = -1;
	private boolean skipRequestQueue = false;
	
	/**
	 * Neither argument is checked here; the title is passed on as given and the cost as its
	 * decimal text.
	 */
	public CustomRewardBuilder(String title, int cost) {
		this.title = title;
		this.cost = cost;
	}
	
	/**
	* Is the reward currently enabled, if false the reward won't show up to viewers. <br> Default: true
	* @param enabled
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	
	/**
	* String with the custom background color for the reward. Format: Hex with # prefix. Example: #00E5CB.
	* @param color
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder setBackgroundColor(String color) {
		this.backgroundColor = color;
		return this;
	}
	
	/**
	* On top of the normal Color options for the reward background.
	* @param color
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder setBackgroundColor(Color color){
		// %02x pads each 0–255 channel to two lowercase hex digits. For example, Color(0, 229,
		// 203) gives 00, e5 and cb, so the code is "#00e5cb". Without the padding, a channel below
		// 16 would give a single digit and a code that is too short. Alpha is ignored.
		String red = String.format("%02x", color.getRed());
		String green = String.format("%02x", color.getGreen());
		String blue = String.format("%02x", color.getBlue());
		String colorCode = "#" + red + green + blue;
		this.backgroundColor = colorCode;
		return this;
	}
	
	/**
	* Does the user need to enter information when redeeming the reward. <br> Default: false
	* @param required
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder setUserInputRequired(boolean required) {
		this.userInputRequired = required;
		return this;
	}
	
	/**
	* Enable a maximum a mount of times this reward can be redeemed each stream 
	* @param maxRedemptionsPerStream
	* @throws NumberOutOfRangeException if maxRedemptionsPerStream is not a positive integer, or less then 1.
	* @return CustomRewardBuilder 
	*/
	public CustomRewardBuilder enableMaxPerStream(int maxRedemptionsPerStream) throws NumberOutOfRangeException {
		// Rejecting zero and negative values also keeps -1 free as the not-set marker that
		// getOptions tests for.
		if(maxRedemptionsPerStream < 1) {
			throw new NumberOutOfRangeException("maxRedemptionsPerStream must be a positive integer greater then 0");
		}
		this.maxPerStreamEnabled = true;
		this.maxPerStream = maxRedemptionsPerStream;
		return this;
	}
	
	/**
	* Disable the option to have a max per stream activated 
	* @return CustomRewardBuilder 
	*/
	public CustomRewardBuilder disableMaxPerStream() {
		this.maxPerStreamEnabled = false;
		// Resetting to -1 is what stops getOptions from still emitting max_per_stream after an
		// earlier enable.
		this.maxPerStream = -1;
		return this;
	}
	
	/**
	* Enable a maximum a mount of times a user can redeem this reward each stream 
	* @param maxRedemptionsPerUserPerStream
	* @throws NumberOutOfRangeException if maxRedemptionsPerUserPerStream is not a positive integer, or less then 1.
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder enableMaxPerUserPerStream(int maxRedemptionsPerUserPerStream) throws NumberOutOfRangeException {
		if(maxRedemptionsPerUserPerStream < 1) {
			throw new NumberOutOfRangeException("maxRedemptionsPerUserPerStream must be a positive integer greater then 0");
		}
		this.maxPerUserPerStreamEnabled = true;
		this.maxPerUserPerStream = maxRedemptionsPerUserPerStream;
		return this;
	}
	
	/**
	* Disable the option to have a max per user per stream activated 
	* @return CustomRewardBuilder 
	*/
	public CustomRewardBuilder disableMaxPerUserPerStream() {
		this.maxPerUserPerStreamEnabled = false;
		this.maxPerUserPerStream = -1;
		return this;
	}
	
	/**
	* Enable cooldown for this reward between activations 
	* @param cooldownSeconds
	* @throws NumberOutOfRangeException if cooldownSeconds is not a positive integer, or less then 1.
	* @return CustomRewardBuilder
	*/
	public CustomRewardBuilder enableGlobalCooldown(int cooldownSeconds) throws NumberOutOfRangeException {
		if(cooldownSeconds < 1) {
			throw new NumberOutOfRangeException("cooldownSeconds must be a positive integer greater then 0");
		}
		this.globalCooldownEnabled = true;
		this.globalCooldownSeconds = cooldownSeconds;
		return this;
	}
	
	/**
	* Disable the option to have a cooldown for this reward between activations 
	* @return CustomRewardBuilder 
	*/
	public CustomRewardBuilder disableGlobalCooldown() {
		this.globalCooldownEnabled = false;
		this.globalCooldownSeconds = -1;
		return this;
	}
	
	/**
	* Gets the Options object that is needed to create a new reward.
	* @return Options
	*/
	public Options getOptions() {
		Options options = new Options();
		
		options.add("title", title);
		options.add("cost", String.valueOf(cost));
		if(prompt != null) {
			options.add("prompt", prompt);
		}
		// is_enabled is sent only when false, since true is the default: setEnabled(false) adds
		// is_enabled=false, and setEnabled(true) adds nothing.
		if(!enabled) {
			options.add("is_enabled", String.valueOf(enabled));
		}
		if(backgroundColor != null) {
			options.add("background_color", backgroundColor);
		}
		if(userInputRequired) {
			options.add("is_user_input_required", String.valueOf(userInputRequired));
		}
		// The flag and its number are tested separately, but the enable/disable methods always
		// change them together, so either both keys appear or neither does.
		if(maxPerStreamEnabled) {
			options.add("is_max_per_stream_enabled", String.valueOf(maxPerStreamEnabled));
		}
		if(maxPerStream != -1) {
			options.add("max_per_stream", String.valueOf(maxPerStream));
		}
		if(maxPerUserPerStreamEnabled) {
			options.add("is_max_per_user_per_stream_enabled", String.valueOf(maxPerUserPerStreamEnabled));
		}
		if(maxPerUserPerStream != -1) {
			options.add("max_per_user_per_stream", String.valueOf(maxPerUserPerStream));
		}
		if(globalCooldownEnabled) {
			options.add("is_global_cooldown_enabled", String.valueOf(globalCooldownEnabled));
		}
		if(globalCooldownSeconds != -1) {
			options.add("global_cooldown_seconds", String.valueOf(globalCooldownSeconds));
		}
		if(skipRequestQueue) {
			options.add("should_redemptions_skip_request_queue", String.valueOf(skipRequestQueue));
		}
		
		return options;
	}
}
