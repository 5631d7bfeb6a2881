/*
 * Collects the filters for listing EventSub subscriptions and turns them into an Options query.
 * Type and status exclude each other, which the setters enforce against what was already set;
 * after is an independent paging cursor.
 */
package com.evlarel.jtwitch.eventsub;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.enums.EventSubStatus;
import com.evlarel.jtwitch.enums.EventSubType;

public class GetEventSubBuilder {

	private EventSubType type;
	private EventSubStatus status;
	private String after;
	
	public GetEventSubBuilder() { }
	
	/**
	 * Fails if a status was set earlier; calling setType again with a new type simply replaces the
	 * old one.
	 */
	public GetEventSubBuilder setType(EventSubType type) throws Exception{
		if (status != null) {
			throw new Exception("You may only specify one: type or status");
		}
		this.type = type;
		return this;
	}
	
	/**
	 * Mirror of setType: fails if a type was set earlier, otherwise replaces any previous status.
	 */
	public GetEventSubBuilder setStatus(EventSubStatus status) throws Exception {
		if (type != null) {
			throw new Exception("You may only specify one: type or status");
		}
		this.status = status;
		return this;
	}
	
	public GetEventSubBuilder setAfter(String after) {
		this.after = after;
		return this;
	}
	
	/**
	 * Only non-null filters are added, so a fresh builder yields an empty Options.
	 */
	public Options build() {
		Options options = new Options();
		if (type != null) {
			options.add("type", type.toString());
		}
		if (status != null) {
			options.add("status", status.toString());
		}
		if (after != null) {
			options.add("after", after);
		}
		return options;
	}
	
}
