/*
 * Stand-in for the host engine's API: a mapper returns the event's field of the mapper's name.
 */
package com.hp.uca.expert.instancemapper;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;

public class MapperUtils {
	private MapperUtils() {
	}

	public static String doMapping(Event event, String mapperName) {
		return event.getField(mapperName);
	}

	public static <T> T doEvaluate(Event event, GroupBase group, String mapperName, Class<T> valueType) {
		return valueType.cast(doMapping(event, mapperName));
	}
}
