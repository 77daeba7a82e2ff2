/*
 * Tests Attr, Database and Cypher parameters and the parsing of Cypher Input and Output keys. One
 * embedded Neo4j graph is built before all tests in a JUnit temporary directory and registered
 * with CypherQuery: router-1 links to switch-a and to an untyped switch-b. Each test still gets
 * the fresh group, topology and parameters from TemplateTestBase.
 */
package com.hp.uca.expert.vp.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.topology.CypherQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;
import com.hp.uca.expert.vp.util.string.parameters.config.CypherParameterConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphdb.factory.GraphDatabaseFactory;

class TopologyValuesTest extends TemplateTestBase {
	/**
	 * %s is the query parameter name: "id" when Input binds it, or "nodeUniqueId" when it comes
	 * from the event. ORDER BY name fixes the row order.
	 */
	private static final String NEIGHBOURS = "MATCH (n:Node {uniqueId: {%s}})-[:LINK]->(m) RETURN m.name AS name, m.type AS type ORDER BY name";

	@TempDir
	static File graphDir;
	private static GraphDatabaseService graphDb;

	@BeforeAll
	static void startGraph() {
		graphDb = new GraphDatabaseFactory().newEmbeddedDatabase(graphDir);
		try (Transaction tx = graphDb.beginTx()) {
			graphDb.execute("CREATE (n:Node {uniqueId: {id}})-[:LINK]->(:Node {name: 'switch-a', type: 'Switch'}), "
					+ "(n)-[:LINK]->(:Node {name: 'switch-b'})", Collections.<String, Object>singletonMap("id", "router-1"));
			tx.success();
		}
		// Static registration, shared by every test in the class.
		CypherQuery.setGraphDatabaseService(graphDb);
	}

	@AfterAll
	static void stopGraph() {
		// Shuts down before JUnit removes the temporary directory.
		graphDb.shutdown();
	}

	@Test
	void commonAttributesOfAGroupAndAPropagationGroup() {
		// PE is the problem entity and groupSize is the 3 alarms. SourceUniqueId comes from a1's
		// NodeId mapper.
		assertEquals("router-1/3/TT-1001/router-1", expand("${Attr.PE}/${Attr.groupSize}/${Attr.TTid}/${Attr.SourceUniqueId}", a1));

		PropagationGroup propagation = new PropagationGroup("Propagation_1", "LinkPropagation", "site-7", 7);
		propagation.setTroubleTicketIdentifier("TT-2002");
		// The expected text takes PE "site-7" and size 7 from the constructor arguments.
		assertEquals("site-7/7/TT-2002", StringParameterUtil.calculateStringValue(
				"${Attr.PE}/${Attr.groupSize}/${Attr.TTid}", a1, propagation, topology, params));
	}

	@Test
	void sourceUniqueIdComesFromCacheStateOrComputeMapper() {
		IM_Service_Cache.setDbUniqueId(a3, "cached-3");
		a2.setField("Device", "device-2");
		a2.setPassingFiltersParam(PROBLEM, "ComputeSourceUniqueIdMapper", "Device");
		// Each value has a different source: the State's reference, a2's Device field named by its
		// mapper, and the id cached for a3. The state at T0-1 sorts first.
		params.put("events", Arrays.<Event>asList(new State("state-0", T0 - 1, "state-ref"), a2, a3));

		assertEquals("state-ref|device-2|cached-3", expand("${Attr.SourceUniqueId; SelectParamKeys:events; Separator:|}", null));
	}

	@Test
	void databaseFieldsOfTheRecordOfTheProblemEntity() {
		DbRecord other = new DbRecord("IP", "Port", "router-1/eth0");
		DbRecord router = new DbRecord("IP", "Router", "router-1");
		router.getAdditionalData().put("location", "Paris");
		router.getAdditionalData().put("rack", 12);
		topology.addDbRecord("router-1", other);
		// Both records are stored under router-1, and the expected text reads the Router record,
		// not the Port record added first. The Integer rack prints as "12", and a missing key
		// gives "null".
		topology.addDbRecord("router-1", router);

		assertEquals("Router/IP/router-1/Paris/12/null", expand(
				"${Database.endNode.type}/${Database.relation.domain}/${Database.endNode.uniqueId}/${Database.location}/${Database.rack}/${Database.absent}", a1));
	}

	@Test
	void databaseRecordsAreCachedPerEventAndProblem() {
		topology.addDbRecord("router-1", new DbRecord("IP", "Router", "router-1"));
		a2.setPassingFiltersParam(PROBLEM, "ComputeSourceUniqueIdMapper", "Host");
		assertEquals("Router", expand("${Database.endNode.type}", a1));

		// a1's record was cached by the first expansion, so an empty topology still gives Router.
		// a2 has not been looked up before and gets "null".
		assertEquals("Router", StringParameterUtil.calculateStringValue("${Database.endNode.type}", a1, group, new CommonTopology(), params));
		assertEquals("null", StringParameterUtil.calculateStringValue("${Database.endNode.type}", a2, group, new CommonTopology(), params));
	}

	@Test
	void cypherQueryWithInputOutputAndFormat() {
		topology.getScenario().getMappers().setCypherQuery("neighbours", String.format(NEIGHBOURS, "id"));
		params.put("node", "router-1");

		// {id} is bound to the attached "node" value, and OutputFormat places name and type.
		// switch-b has no type and shows "null".
		assertEquals("switch-a(Switch),switch-b(null)", expand(
				"${Cypher.neighbours; Input:id#parameter.node; Output:name+type; OutputFormat:$[0]($[1])}", a3));
	}

	@Test
	void cypherQueryWithoutInputTakesTheNodeUniqueIdOfTheEvent() {
		topology.getScenario().getMappers().setCypherQuery("neighbours", String.format(NEIGHBOURS, "nodeUniqueId"));
		State state = new State("state-1", T0, "router-1");

		assertEquals("switch-a|switch-b", expand("${Cypher.neighbours; Output:name; Separator:|}", a1));
		// A State supplies its own reference as the node unique id. The ":" separator joins both
		// the columns and the rows.
		assertEquals("switch-a:Switch:switch-b:null", StringParameterUtil.calculateStringValue(
				"${Cypher.neighbours; Output:name+type; Separator:$[cln]}", state, group, topology, params));
		assertEquals("null", expand("${Cypher.unknown; Output:name}", a1));
	}

	@Test
	void cypherInputAndOutputParsing() {
		CypherParameterConfig config = new CypherParameterConfig();
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "2");
		expected.put("b", "parameter.x");
		expected.put("c", "");

		// Entries split on "+" with spaces around "#" trimmed. An empty key ("#bad") and a piece
		// without "#" are dropped, while an empty value ("c#") is kept. The later "a#2#3"
		// overrides "a#1" with "2".
		assertEquals(expected, config.extractInputParsMap("+a#1 + b # parameter.x+#bad+c#+nohash+a#2#3"));
		assertNull(config.extractInputParsMap(""));
		// Spaces around "+" are removed, but the leading space of " a" stays, and the empty piece
		// between "++" is dropped.
		assertEquals(Arrays.asList(" a", "b", "c"), config.extractOutputParsList(" a + b++c"));
	}
}
