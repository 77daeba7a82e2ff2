/*
 * Stand-in for the host engine's API: the records that a topology query returned.
 */
package com.hp.uca.expert.topology.query;

import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.List;

public class BasicQuery {
	private final List<DbRecord> dbRecords;

	public BasicQuery(List<DbRecord> dbRecords) {
		this.dbRecords = dbRecords;
	}

	public List<DbRecord> getDbRecords() {
		return dbRecords;
	}
}
