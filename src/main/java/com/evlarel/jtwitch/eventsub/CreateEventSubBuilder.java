/*
 * Assembles the JSON body for creating an EventSub subscription from a version string, a condition
 * builder and a transport builder. Both builders are built in the constructor, so any
 * missing-option error is thrown there rather than from build().
 */
package com.evlarel.jtwitch.eventsub;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.enums.EventSubType;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;

public class CreateEventSubBuilder {

	private EventSubType type;
	private String version;
	private JsonObject condition;
	private JsonObject transport;
	
	public CreateEventSubBuilder(String version, EventSubConditionBuilder condition, EventHookTransportBuilder transport) throws MissingRequiredOptionException {
		// The type is read from the condition builder, so the top-level type always matches the
		// condition that was validated for it.
		type = condition.getEventSubType();
		this.version = version;
		this.condition = condition.build();
		this.transport = transport.build();
	}
	
	/**
	 * Each call makes a new outer object but reuses the condition and transport objects built once
	 * in the constructor.
	 */
	public JsonObject build() {
		JsonObject eventSub = new JsonObject();
		eventSub.add("type", type.toString());
		eventSub.add("version", version);
		eventSub.add("condition", condition);
		eventSub.add("transport", transport);
		return eventSub;
	}
	
}
