/*
 * Stand-in for the host engine's API: runs Cypher queries through Neo4j's ExecutionEngine on the
 * embedded graph database that the caller hands it.
 */
package com.hp.uca.expert.topology;

import java.util.Map;

import org.neo4j.cypher.javacompat.ExecutionEngine;
import org.neo4j.cypher.javacompat.ExecutionResult;
import org.neo4j.graphdb.GraphDatabaseService;

public class CypherQuery {
	private static ExecutionEngine engine;

	private CypherQuery() {
	}

	public static void setGraphDatabaseService(GraphDatabaseService graphDb) {
		engine = new ExecutionEngine(graphDb);
	}

	public static ExecutionResult executeAndreturnResult(String query, Map<String, Object> params) {
		return engine.execute(query, params);
	}
}
