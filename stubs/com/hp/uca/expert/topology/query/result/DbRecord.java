/*
 * Stand-in for the host engine's API: one record of the topology database.
 */
package com.hp.uca.expert.topology.query.result;

import java.util.HashMap;
import java.util.Map;

public class DbRecord {
	private final String dbDomain;
	private final String dbType;
	private final String dbUniqueIdReference;
	private final Map<String, Object> additionalData = new HashMap<String, Object>();

	public DbRecord(String dbDomain, String dbType, String dbUniqueIdReference) {
		this.dbDomain = dbDomain;
		this.dbType = dbType;
		this.dbUniqueIdReference = dbUniqueIdReference;
	}

	public String getDbDomain() {
		return dbDomain;
	}

	public String getDbType() {
		return dbType;
	}

	public String getDbUniqueIdReference() {
		return dbUniqueIdReference;
	}

	public Map<String, Object> getAdditionalData() {
		return additionalData;
	}
}
