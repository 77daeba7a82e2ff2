/*
 * Stand-in for the host engine's API: a state is an event that holds its db unique id reference.
 */
package com.hp.uca.expert.state;

import com.hp.uca.expert.event.Event;

public class State extends Event {
	private final String dbUniqueIdReference;

	public State(String identifier, long timeInMilliseconds, String dbUniqueIdReference) {
		super(identifier, timeInMilliseconds);
		this.dbUniqueIdReference = dbUniqueIdReference;
	}

	public String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}
}
