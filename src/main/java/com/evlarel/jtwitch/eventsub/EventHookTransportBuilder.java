/*
 * Builds the transport object of an EventSub subscription, with method fixed to webhook and
 * callback and secret supplied through chained setters. The values are checked only when build()
 * runs.
 */
package com.evlarel.jtwitch.eventsub;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;

public class EventHookTransportBuilder {

	private String method = "webhook";
	private String callback;
	private String secret;

	public EventHookTransportBuilder setCallback(String callback) {
		this.callback = callback;
		return this;
	}

	public EventHookTransportBuilder setSecret(String secret) {
		this.secret = secret;
		return this;
	}

	/**
	 * Checks callback before secret, so when both are missing the callback error is the one
	 * thrown; a partly filled object is never returned.
	 */
	public JsonObject build() throws MissingRequiredOptionException {
		JsonObject transport = new JsonObject();
		transport.add("method", method);
		if (callback == null) {
			throw new MissingRequiredOptionException("callback must be set");
		}
		transport.add("callback", callback);
		if (secret == null) {
			throw new MissingRequiredOptionException("secret must be set");
		}
		transport.add("secret", secret);

		return transport;
	}

}
