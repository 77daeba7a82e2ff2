/*
 * Tests how Event, Trigger and Template parameters draw values from the TemplateTestBase alarms.
 * It also tests how the tag, mapper and combined selection conditions judge one event. Each test
 * adjusts the fixtures, expands a template through expand() and compares the text.
 */
package com.hp.uca.expert.vp.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.util.string.parameters.selecter.IEventSelectCondition;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.EventSelectConditionConf;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.PassingFilterTagsConf;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.PassingMappersConf;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventValuesTest extends TemplateTestBase {

	@Test
	void eventTagComesFromProblemFilterThenGeneralFilterThenPolicy() {
		// a1's LinkDown filter already sets Severity to critical, so the general-behavior
		// "warning" is not used. Region exists only in the general filter, so "north" wins over
		// the topology string "south". Site comes from the topology strings alone.
		a1.setPassingFiltersParam("ReservedForGeneralBehavior", "Region", "north");
		a1.setPassingFiltersParam("ReservedForGeneralBehavior", "Severity", "warning");
		topology.getStrings().getString().add(new StringItem("Site", "paris"));
		topology.getStrings().getString().add(new StringItem("Region", "south"));

		assertEquals("critical/north/paris", expand("${Event.tag.Severity}/${Event.tag.Region}/${Event.tag.Site}", a1));
	}

	@Test
	void eventMapperJoinsSelectedEvents() {
		// Critical selects a1 and a2. All three alarms have Name and Host; sorted by time they are
		// a1, a2, a3, so index 2 is a3 and gives router-2.
		assertEquals("eth0 down|eth1 down / router-2", expand(
				"${Event.mapper.Name; SelectTags:Critical; Separator:|} / ${Event.mapper.Host; SelectMappers:Name+Host; SelectIndex:2}", a3));
	}

	@Test
	void selectIndexOutOfRangeSelectsNothing() {
		// Only a1 and a2 are Critical, so index 2 is past the end and the value prints as "null".
		assertEquals("null", expand("${Event.mapper.Name; SelectTags:Critical; SelectIndex:2}", a1));
	}

	@Test
	void selectParamKeysTakeAnEventAndACollectionSortedByTime() {
		// The "latest" key supplies one event and the "others" collection supplies two; its string
		// is skipped and the absent "missing" key adds nothing. The result is in time order. No
		// current event is needed.
		params.put("latest", a3);
		params.put("others", Arrays.asList(a2, "not an event", a1));
		assertEquals("eth0 down,eth1 down,bgp down", expand("${Event.mapper.Name; SelectParamKeys:latest+others+missing}", null));
	}

	@Test
	void spliterSplitsAndDropsRepeatedPieces() {
		// Values split at ";" into core, edge, edge, lab, and the repeated edge is dropped.
		// "x;y;x" likewise becomes x-y.
		a1.setField("Labels", "core;edge");
		a2.setField("Labels", "edge;lab");
		params.put("labels", "x;y;x");
		assertEquals("core+edge+lab x-y", expand(
				"${Event.mapper.Labels; SelectTags:Critical; Spliter:$[scln]; Separator:+} ${Parameter.labels; Spliter:$[scln]; Separator:-}", a1));
	}

	@Test
	void evaluateMapperRunsPerSelectedEvent() {
		// The evaluate form yields each selected alarm's Name, joined by the default ",".
		assertEquals("eth0 down,eth1 down,bgp down", expand("${Event.evaluate.Name; SelectMappers:Host}", a1));
	}

	@Test
	void triggerIsTheGroupsTriggerOrTheGivenTriggerInTheGroup() {
		// a3 is not tagged Trigger, so the group's trigger a1 is used. A Trigger-tagged event
		// outside the group also falls back to a1.
		String template = "${Trigger.mapper.Name}/${Trigger.tag.Severity}";
		assertEquals("eth0 down/critical", expand(template, a3));

		a2.addPassingFiltersTag(PROBLEM, "Trigger");
		assertEquals("eth1 down/major", expand(template, a2));

		Alarm outsider = alarm("alarm-9", 9, "psu down", "router-9", "minor", "Trigger");
		assertEquals("eth0 down/critical", expand(template, outsider));
	}

	@Test
	void templateIsExpandedPerSelectedEvent() {
		// The attached template expands for a1 and a2. The second marker's DefaultValue expands it
		// for the current event a3.
		params.put("line", "${Event.mapper.Name}=${Event.tag.Severity}");
		assertEquals("eth0 down=critical|eth1 down=major; bgp down=minor", expand(
				"${Template.parameter.line; SelectTags:Critical; Separator:|}; ${Parameter.none; DefaultValue:template.parameter.line}", a3));
	}

	@Test
	void passingFilterTagsAcceptGeneralBehaviorTags() {
		// a3 now has Critical from the general filter and Minor from LinkDown, so "Critical +
		// Minor" matches. It lacks Trigger, so "Critical+Trigger" fails. With a null group, even
		// Minor is not found.
		a3.addPassingFiltersTag("ReservedForGeneralBehavior", "Critical");

		assertTrue(new PassingFilterTagsConf("Critical + Minor").check(a3, group));
		assertFalse(new PassingFilterTagsConf("Critical+Trigger").check(a3, group));
		assertFalse(new PassingFilterTagsConf("Minor").check(a3, null));
	}

	@Test
	void conditionTypesCombineTheirChildren() {
		// Only a1 has both Name and Owner, and a2 has just Name. So ALL holds for a1 only, ANY
		// holds for a2, and NOT holds only when no child matches. An unrecognised type name gives
		// false.
		a1.setField("Owner", "noc");
		List<IEventSelectCondition> children = Arrays.<IEventSelectCondition>asList(
				new PassingMappersConf("Name"), new PassingMappersConf("Owner"));

		assertTrue(new EventSelectConditionConf(EventSelectConditionConf.TYPE_ALL_CONDITION, children).check(a1, group));
		assertFalse(new EventSelectConditionConf(EventSelectConditionConf.TYPE_ALL_CONDITION, children).check(a2, group));
		assertTrue(new EventSelectConditionConf(EventSelectConditionConf.TYPE_ANY_CONDITION, children).check(a2, group));
		assertFalse(new EventSelectConditionConf(EventSelectConditionConf.TYPE_NOT_CONDITION, children).check(a2, group));
		assertTrue(new EventSelectConditionConf(EventSelectConditionConf.TYPE_NOT_CONDITION,
				Arrays.<IEventSelectCondition>asList(new PassingMappersConf("Owner"))).check(a2, group));
		assertFalse(new EventSelectConditionConf("someCondition", children).check(a1, group));
	}
}
