/*
 * Builds a three-alarm group for problem "LinkDown", a topology with one database record and a
 * named Cypher query, the attached parameters and a temporary embedded Neo4j graph, then prints
 * what StringParameterUtil.calculateStringValue makes of TEMPLATE. The graph must be filled and
 * handed to CypherQuery before the expansion, because the Cypher parameter in the template runs
 * against it. The finally block shuts the database down and then removes its directory with
 * delete(), even if the expansion throws.
 */
package com.hp.uca.expert.vp.util.string.example;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.topology.CypherQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphdb.factory.GraphDatabaseFactory;

/**
 * Does the host's part for one template: a group of three alarms for problem "LinkDown", the
 * problem's topology and its graph, and the attached parameters, then prints the expanded text.
 */
public class StringParameterExample {

	/**
	 * Uses each parameter kind the tests cover. "$*48[=]" repeats "=" 48 times, and $[lt] and
	 * $[gt] decode to "<" and ">". "Input:id#attr.SourceUniqueId" binds the query's {id} to the
	 * trigger's source unique id, router-1.
	 */
	private static final String TEMPLATE = "$*48[=]\n"
			+ "Problem ${Attr.PE} for $.Upper{Parameter.customer}: ${Attr.groupSize} alarms, ticket ${Attr.TTid}\n"
			+ "Trigger: ${Trigger.mapper.Name} $[lt]${Trigger.tag.Severity}$[gt], host ${Event.evaluate.Host}\n"
			+ "Severity: ${Event.tag.Severity}, owner: ${Event.tag.Owner; DefaultValue:parameter.customer}\n"
			+ "Critical: ${Event.mapper.Name; SelectTags:Critical; Separator:|}\n"
			+ "Alarms: ${Template.parameter.line; SelectMappers:Name; Separator:|}\n"
			+ "Node: ${Database.endNode.type} in ${Database.location}, links to "
			+ "${Cypher.neighbours; Input:id#attr.SourceUniqueId; Output:name+type; OutputFormat:$[0]($[1])}\n"
			+ "${StaticJavaMethod.extend.buildTable; Table_Column_Border:|; Table_Row_Border:-}";

	public static void main(String[] args) throws Exception {
		// Tagged both Trigger and Critical. The NodeId field, named by
		// ComputeSourceUniqueIdMapper, gives the source unique id router-1 that the Database and
		// Cypher parameters look up.
		Alarm trigger = alarm("alarm-1", 0, "eth0 down", "router-1", "critical", "Trigger", "Critical");
		trigger.setField("NodeId", "router-1");
		trigger.setPassingFiltersParam("LinkDown", "ComputeSourceUniqueIdMapper", "NodeId");
		// The problem name must be "LinkDown", the same name the alarm() helper stores the
		// Severity param and tags under.
		Group group = new Group("LinkDown_router-1", "LinkDown", "router-1");
		group.getAlarmList().add(trigger);
		// alarm-2 is tagged Critical, so SelectTags:Critical picks alarm-1 and alarm-2. alarm-3
		// only has Minor.
		group.getAlarmList().add(alarm("alarm-2", 1000, "eth1 down", "router-1", "major", "Critical"));
		group.getAlarmList().add(alarm("alarm-3", 2000, "bgp down", "router-2", "minor", "Minor"));
		// The Trigger.* parameters read this event.
		group.setTriggerEvent(trigger);
		group.setTroubleTicketIdentifier("TT-1001");

		CommonTopology topology = new CommonTopology();
		// Configures the buildTable columns as "label: value expression" pairs.
		topology.getStrings().getString().add(new StringItem("StringTableColumnConfiguration",
				"[Alarm: mapper.Name; Host: mapper.Host; Severity: tag.Severity]"));
		// Keyed by router-1, the trigger's source unique id. Database.endNode.type then gives
		// Router, and Database.location gives Paris from the additional data.
		DbRecord record = new DbRecord("IP", "Router", "router-1");
		record.getAdditionalData().put("location", "Paris");
		topology.addDbRecord("router-1", record);
		// The {id} placeholder is filled from the template's Input key. ORDER BY name lists
		// switch-a before switch-b.
		topology.getScenario().getMappers().setCypherQuery("neighbours",
				"MATCH (n:Node {uniqueId: {id}})-[:LINK]->(m) RETURN m.name AS name, m.type AS type ORDER BY name");

		Map<String, Object> attachParameters = new HashMap<String, Object>();
		attachParameters.put("customer", "acme");
		// A nested template that Template.parameter.line expands once for each selected event.
		attachParameters.put("line", "${Event.mapper.Name}=${Event.tag.Severity}");

		File graphDir = Files.createTempDirectory("graph").toFile();
		GraphDatabaseService graphDb = new GraphDatabaseFactory().newEmbeddedDatabase(graphDir);
		try {
			try (Transaction tx = graphDb.beginTx()) {
				// Creates router-1 linked to two switches, with the id passed as a query
				// parameter.
				graphDb.execute("CREATE (n:Node {uniqueId: {id}, name: {id}, type: 'Router'})"
						+ "-[:LINK]->(:Node {name: 'switch-a', type: 'Switch'}), "
						+ "(n)-[:LINK]->(:Node {name: 'switch-b', type: 'Switch'})",
						Collections.<String, Object>singletonMap("id", "router-1"));
				// Marks the transaction to commit when it closes. Without this, closing rolls the
				// nodes back.
				tx.success();
			}
			CypherQuery.setGraphDatabaseService(graphDb);

			System.out.println(StringParameterUtil.calculateStringValue(TEMPLATE, trigger, group, topology, attachParameters));
		} finally {
			// Shutting down first releases the store before its directory is deleted.
			graphDb.shutdown();
			delete(graphDir);
		}
	}

	/**
	 * Stores Severity and the tags under the "LinkDown" problem name, where the template's tag
	 * lookups find them.
	 */
	private static Alarm alarm(String id, long time, String name, String host, String severity, String... tags) {
		Alarm alarm = new Alarm(id, time);
		alarm.setField("Name", name);
		alarm.setField("Host", host);
		alarm.setPassingFiltersParam("LinkDown", "Severity", severity);
		for (String tag : tags) {
			alarm.addPassingFiltersTag("LinkDown", tag);
		}
		return alarm;
	}

	/**
	 * Deletes children before their directory, because File.delete does not remove a non-empty
	 * directory. listFiles gives null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
