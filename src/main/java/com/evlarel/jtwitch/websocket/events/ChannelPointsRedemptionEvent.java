/*
 * Wraps a channel points redemption message. The constructor digs the inner "data" object out of
 * the encoded data.message string and eagerly builds User and Reward views over parts of it. The
 * getters read individual fields on demand. Nested classes hold references into the same parsed
 * JSON tree, and some of them are built once and cached while others are rebuilt on each call.
 * Because construction reads redemption.user and redemption.reward, an event whose payload lacks
 * them cannot be created.
 */
package com.evlarel.jtwitch.websocket.events;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class ChannelPointsRedemptionEvent {

	private final JsonObject rawData;

	private final User user;
	private final Reward reward;

	public ChannelPointsRedemptionEvent(JsonObject response) {
		// data.message is JSON text of its own and is parsed as it stands. Only the inner "data"
		// object is kept; the outer fields of the message are dropped.
		this.rawData = Json.parse(
				response.get("data").asObject().get("message").asString()
		).asObject().get("data").asObject();
		// Built once here, so getUser and getReward return the same instance on every call.
		this.user = new User(this.rawData.get("redemption").asObject().get("user").asObject());
		this.reward = new Reward(this.rawData.get("redemption").asObject().get("reward").asObject());
	}

	public String getRawData() {
		return rawData.toString();
	}

	/**
	 * Gets the value of the "timestamp" field in the parent object
	 * @return timestamp
	 */
	public String getTimestamp() {
		// Read from rawData, where the timestamp sits beside the redemption object.
		return this.rawData.get("timestamp").asString();
	}

	/**
	 * Gets the "user" object
	 * @return User object
	 */
	public User getUser() {
		return this.user;
	}

	/**
	 * Gets the channel ID of the redemption
	 * @return channel_id
	 */
	public String getChannelId() {
		return this.rawData.get("redemption").asObject().get("channel_id").asString();
	}

	public String getRedeemedAt() {
		return this.rawData.get("redemption").asObject().get("redeemed_at").asString();
	}

	/**
	 * Gets the reward that was redeemed
	 * @return Reward object
	 */
	public Reward getReward() {
		return this.reward;
	}

	/**
	 * Gets the text the user entered for the redemption
	 * @return user_input - empty if the field is missing
	 */
	public String getUserInput() {
		// Returns an empty string only when user_input is absent. A present value that is not a
		// string still throws.
		try {
			return this.rawData.get("redemption").asObject().get("user_input").asString();
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * Gets the redemption status
	 * @return status
	 */
	public String getStatus() {
		return this.rawData.get("redemption").asObject().get("status").asString();
	}

	/**
	 * A thin view over the redemption.user object. Getters throw NullPointerException if the key
	 * is missing.
	 */
	public class User {

		private final JsonObject rawUser;

		public User(JsonObject user) {
			this.rawUser = user;
		}

		/**
		 * Gets the user ID
		 * @return id
		 */
		public String getId() {
			return this.rawUser.get("id").asString();
		}

		/**
		 * Gets the user login
		 * @return login
		 */
		public String getLogin() {
			return this.rawUser.get("login").asString();
		}

		/**
		 * Gets the user's display name
		 * @return display_name
		 */
		public String getDisplayName() {
			return this.rawUser.get("display_name").asString();
		}
	}

	/**
	 * Representation of a channel rewards object
	 */
	public class Reward {

		/**
		 * A view over redemption.reward. The image, default image and max-per-stream views are
		 * built once in the constructor, so a reward missing default_image or max_per_stream fails
		 * event construction.
		 */
		private final JsonObject rawReward;
		/**
		 * Not final because the constructor may assign it in either branch of the fallback.
		 */
		private ImageURL image;
		private final ImageURL defaultImage;
		private final MaxPerStream mps;

		public Reward(JsonObject reward) {
			this.rawReward = reward;
			// Falls back to the default image when "image" is not an object
			try {
				// The catch only fires when "image" is present but not an object, for example JSON
				// null. A completely missing key throws NullPointerException, which is not caught.
				this.image = new ImageURL(this.rawReward.get("image").asObject());
			} catch (UnsupportedOperationException e) {
				this.image = new ImageURL(this.rawReward.get("default_image").asObject());
			}
			// The default image is always required, even when "image" was usable.
			this.defaultImage = new ImageURL(this.rawReward.get("default_image").asObject());
			this.mps = new MaxPerStream(this.rawReward.get("max_per_stream").asObject());
		}

		/**
		 * Gets the reward id
		 * @return id
		 */
		public String getId() {
			return this.rawReward.get("id").asString();
		}

		/**
		 * Gets the reward channel id
		 * @return channel_id
		 */
		public String getChannelId() {
			return this.rawReward.get("channel_id").asString();
		}

		/**
		 * Gets the reward title/name
		 * @return title
		 */
		public String getTitle() {
			return this.rawReward.get("title").asString();
		}

		/**
		 * Gets the prompt/reward description
		 * @return prompt
		 */
		public String getPrompt() {
			return this.rawReward.get("prompt").asString();
		}

		/**
		 * Gets the cost in points of the {@link Reward}
		 * @return cost - an integer value for how many points the users will have to spend on thie {@link Reward}
		 */
		public int getCost() {
			return this.rawReward.get("cost").asInt();
		}

		/**
		 * Queries whether or not the {@link Reward} requires an user input from the redeemer
		 * @return is_user_input_required
		 */
		public boolean getIsUserInputRequired() {
			return this.rawReward.get("is_user_input_required").asBoolean();
		}

		/**
		 * Gets the "user_input" field of the {@link Reward}
		 * @return user_input - an empty string if the field is missing
		 */
		public String getUserInput() {
			try {
				return this.rawReward.get("user_input").asString();
			} catch (NullPointerException e) {
				return "";
			}
		}

		/**
		 * Queries whether or not the {@link Reward} is sub-only
		 * @return is_sub_only - true if subscription is required to use this channel rewards
		 */
		public boolean getIsSubOnly() {
			return this.rawReward.get("is_sub_only").asBoolean();
		}

		/**
		 * @return imageURL object
		 */
		public ImageURL getImage() {
			return this.image;
		}

		/**
		 * @return imageURL object
		 */
		public ImageURL getDefaultImage() {
			return this.defaultImage;
		}

		/**
		 * Gets the background color as per {@link Reward}
		 * @return background_color
		 */
		public String getBackgroundColor() {
			return this.rawReward.get("background_color").asString();
		}

		/**
		 * Queries whether or not the {@link Reward} is enabled
		 * @return is_enabled
		 */
		public boolean getIsEnabled() {
			return this.rawReward.get("is_enabled").asBoolean();
		}

		/**
		 * Queries whether or not the {@link Reward} is paused
		 * @return is_paused
		 */
		public boolean getIsPaused() {
			return this.rawReward.get("is_paused").asBoolean();
		}

		/**
		 * Queries whether or not the {@link Reward} is in stock
		 * @return is_in_stock
		 */
		public boolean getIsInStock() {
			return this.rawReward.get("is_in_stock").asBoolean();
		}

		/**
		 * @return MaxPerStream object
		 */
		public MaxPerStream getMaxPerStream() {
			return this.mps;
		}

		public boolean getShouldRedemptionSkipRequestQueue() {
			return this.rawReward.get("should_redemptions_skip_request_queue").asBoolean();
		}

		public int getTempleteId() {
			return this.rawReward.get("template_id").asInt();
		}

		public String getUpdateForIndicatorAt() {
			return this.rawReward.get("updated_for_indicator_at").asString();
		}

		/**
		 * Unlike getMaxPerStream, a new view is built on each call, and a missing key fails only
		 * at this point.
		 */
		public MaxPerStream getMaxPerUserPerStream() {
			return new MaxPerStream(this.rawReward.get("max_per_user_per_stream").asObject());
		}

		/**
		 * Built on each call from the global_cooldown object. It throws if that key is missing or
		 * is not an object.
		 */
		public GlobalCooldown getGlobalCooldown() {
			return new GlobalCooldown(this.rawReward.get("global_cooldown").asObject());
		}

	}

	/**
	 * Read-only view over an image object, with one URL per scale. Getters throw if a key is
	 * missing.
	 */
	public class ImageURL {
		private final JsonObject rawImage;

		public ImageURL(JsonObject image) {
			this.rawImage = image;
		}

		public String getUrl1x() {
			return this.rawImage.get("url_1x").asString();
		}

		public String getUrl2x() {
			return this.rawImage.get("url_2x").asString();
		}

		public String getUrl4x() {
			return this.rawImage.get("url_4x").asString();
		}
	}

	/**
	 * View over a per-stream limit object, whose is_enabled flag and limit value are read on
	 * demand.
	 */
	public class MaxPerStream {
		private final JsonObject rawMps;
		public MaxPerStream(JsonObject mps) { this.rawMps = mps; }

		public boolean getIsEnabled() { return this.rawMps.get("is_enabled").asBoolean(); }

		public int getMaxPerStream() { return this.rawMps.get("max_per_stream").asInt(); }
	}

	/**
	 * View over the global_cooldown object. The cooldown length is read as a whole number of
	 * seconds.
	 */
	public class GlobalCooldown {
		private final JsonObject rawCooldown;
		public GlobalCooldown(JsonObject cooldown) { this.rawCooldown = cooldown; }

		public boolean getIsEnabled() { return this.rawCooldown.get("is_enabled").asBoolean(); }

		public int getGlobalCooldownSeconds() { return this.rawCooldown.get("global_cooldown_seconds").asInt(); }
	}
}
