package com.hp.uca.expert.vp.util.string;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

/**
 * The host's part for the tests: a group of three alarms for problem "LinkDown" (alarm-1 is its
 * trigger), an empty topology and the attached parameters.
 */
abstract class TemplateTestBase {
	static final String PROBLEM = "LinkDown";
	/** 2026-12-01 10:00 in the local time zone; alarm N is raised N-1 minutes later. */
	static final long T0 = new GregorianCalendar(2026, Calendar.DECEMBER, 1, 10, 0).getTimeInMillis();

	Alarm a1;
	Alarm a2;
	Alarm a3;
	Group group;
	CommonTopology topology;
	Map<String, Object> params;

	@BeforeEach
	void setUpGroup() {
		a1 = alarm("alarm-1", 0, "eth0 down", "router-1", "critical", "Trigger", "Critical");
		a1.setField("NodeId", "router-1");
		a1.setPassingFiltersParam(PROBLEM, "ComputeSourceUniqueIdMapper", "NodeId");
		a2 = alarm("alarm-2", 1, "eth1 down", "router-1", "major", "Critical");
		a3 = alarm("alarm-3", 2, "bgp down", "router-2", "minor", "Minor");
		group = new Group("LinkDown_router-1", PROBLEM, "router-1");
		// not in time order: selected events are sorted oldest first
		group.getAlarmList().addAll(Arrays.asList(a3, a1, a2));
		group.setTriggerEvent(a1);
		group.setTroubleTicketIdentifier("TT-1001");
		topology = new CommonTopology();
		params = new HashMap<String, Object>();
	}

	static Alarm alarm(String id, int minute, String name, String host, String severity, String... tags) {
		Alarm alarm = new Alarm(id, T0 + minute * 60000L);
		alarm.setField("Name", name);
		alarm.setField("Host", host);
		alarm.setPassingFiltersParam(PROBLEM, "Severity", severity);
		for (String tag : tags) {
			alarm.addPassingFiltersTag(PROBLEM, tag);
		}
		return alarm;
	}

	String expand(String template, Event event) {
		return StringParameterUtil.calculateStringValue(template, event, group, topology, params);
	}
}
