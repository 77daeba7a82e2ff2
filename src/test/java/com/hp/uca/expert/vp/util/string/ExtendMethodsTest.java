/*
 * Tests StaticJavaMethod parameters: a static method of this class called by its full class name,
 * the bundled time formatters and table builder, and "null" text for an unknown class or method.
 */
package com.hp.uca.expert.vp.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.im.config.StringItem;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class ExtendMethodsTest extends TemplateTestBase {

	/** A value pack's own static method: the number of alarms of the event's host in the group. */
	public static String hostAlarms(Event event, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters) {
		// Counts the group's alarms that share the event's Host. The cast is needed because only
		// Group exposes the alarm list.
		int n = 0;
		for (Event e : ((Group) group).getAlarmList()) {
			n += e.getField("Host").equals(event.getField("Host")) ? 1 : 0;
		}
		return event.getField("Host") + "=" + n;
	}

	@Test
	void staticJavaMethodsAndTheTimeFormats() {
		// One hour after T0, so formatTime via Time_Source_Key prints 11:00:00. hostAlarms runs
		// for all three alarms, but a1 and a2 both give "router-1=2", which appears once.
		// formatEventTime formats the two Critical alarms at minutes 0 and 1.
		params.put("since", new Date(T0 + 3600000L));
		assertEquals("router-1=2,router-2=1 | 2026-12-01 10:00:00,2026-12-01 10:01:00 | 2026-12-01 11:00:00", expand(
				"${StaticJavaMethod." + ExtendMethodsTest.class.getName() + ".hostAlarms; SelectMappers:Host}"
				+ " | ${StaticJavaMethod.extend.formatEventTime; SelectTags:Critical}"
				+ " | ${StaticJavaMethod.extend.formatTime; Time_Source_Key:since}", a3));

		// A shorter class path also resolves. In the Time_Format pattern, 'h' is quoted literal
		// text, and a3 at minute 2 prints 10h02.
		assertEquals("01/12 10h02", expand("${StaticJavaMethod.util.string.extend.ExtendMethods.formatEventTime; Time_Format:dd/MM HH'h'mm}", a3));
	}

	@Test
	void unknownClassOrMethodGivesNull() {
		assertEquals("null|null", expand("${StaticJavaMethod.no.such.Type.run}|${StaticJavaMethod.extend.noSuchMethod}", a1));
	}

	@Test
	void buildTableFromTheGroupOrASourceKeyWithBorders() {
		topology.getStrings().getString().add(new StringItem("StringTableColumnConfiguration", "[Alarm: mapper.Name; Sev: tag.Severity]"));
		String n = System.lineSeparator();
		// The 40-character rule ends where a line ends: "eth0 down" and a tab reach 16, "|" and a
		// tab reach 24, and "critical" and a tab reach 40.
		String rule = "-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+";

		assertEquals(rule + n + "Alarm    \t|\tSev     \t" + n + rule
				+ n + "bgp down \t|\tminor   \t" + n + "eth0 down\t|\tcritical\t" + n + "eth1 down\t|\tmajor   \t" + n + rule,
				expand("${StaticJavaMethod.extend.buildTable; Table_Column_Border:|; Table_Row_Border:-+}", null));

		// The second table takes its columns from a2's "Columns" param and its rows from the
		// attached "pair" list. With no row border given, the rule is sixteen "=".
		a2.setPassingFiltersParam(PROBLEM, "Columns", "[Host:mapper.Host]");
		params = new HashMap<String, Object>();
		params.put("pair", Arrays.asList(a1, a3));
		assertEquals("================" + n + "Host    \t" + n + "================" + n + "router-1\t" + n + "router-2\t" + n + "================",
				expand("${StaticJavaMethod.extend.buildTable; Table_Column_Config_Tag:Columns; Table_Source_Key:pair}", a2));
	}
}
