/*
 * Stand-in for the host engine's API: an alarm is an event.
 */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.event.Event;

public class Alarm extends Event {
	public Alarm(String identifier, long timeInMilliseconds) {
		super(identifier, timeInMilliseconds);
	}
}
