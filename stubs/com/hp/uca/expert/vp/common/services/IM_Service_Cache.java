/*
 * Stand-in for the host engine's API: an in-memory cache of the unique id set for an event, and
 * of the records set per event and problem/propagation name.
 */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IM_Service_Cache {
	private static final Map<Event, String> dbUniqueIds = new HashMap<Event, String>();
	private static final Map<Event, Map<String, List<DbRecord>>> dbRecords = new HashMap<Event, Map<String, List<DbRecord>>>();

	private IM_Service_Cache() {
	}

	public static String getDbUniqueId(Event event) {
		return dbUniqueIds.get(event);
	}

	public static void setDbUniqueId(Event event, String dbUniqueId) {
		dbUniqueIds.put(event, dbUniqueId);
	}

	public static List<DbRecord> getDbRecords(Event event, String name) {
		Map<String, List<DbRecord>> records = dbRecords.get(event);
		return (records != null ? records.get(name) : null);
	}

	public static void setDbRecords(Event event, String name, List<DbRecord> records) {
		dbRecords.computeIfAbsent(event, e -> new HashMap<String, List<DbRecord>>()).put(name, records);
	}
}
