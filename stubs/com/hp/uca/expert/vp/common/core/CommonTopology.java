/*
 * Stand-in for the host engine's API: a problem or propagation with its policy strings, the
 * records of its topology database keyed by source unique id, and a scenario whose mappers hold
 * named Cypher queries.
 */
package com.hp.uca.expert.vp.common.core;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.common.interfaces.CommonConfigurationInterface;
import com.hp.uca.expert.vp.im.config.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonTopology implements CommonConfigurationInterface {
	private final Strings strings = new Strings();
	private final Map<String, List<DbRecord>> dbRecords = new HashMap<String, List<DbRecord>>();
	private final Scenario scenario = new Scenario();

	@Override
	public Strings getStrings() {
		return strings;
	}

	public void addDbRecord(String sourceUniqueId, DbRecord dbRecord) {
		dbRecords.computeIfAbsent(sourceUniqueId, id -> new ArrayList<DbRecord>()).add(dbRecord);
	}

	public BasicQuery computeDbRecords(String sourceDbUniqueIdReference, Event event) {
		return new BasicQuery(dbRecords.get(sourceDbUniqueIdReference));
	}

	public Scenario getScenario() {
		return scenario;
	}

	public static class Scenario {
		private final Mappers mappers = new Mappers();

		public Mappers getMappers() {
			return mappers;
		}
	}

	public static class Mappers {
		private final Map<String, String> cypherQueries = new HashMap<String, String>();

		public String getCypherQuery(String name) {
			return cypherQueries.get(name);
		}

		public void setCypherQuery(String name, String query) {
			cypherQueries.put(name, query);
		}
	}
}
