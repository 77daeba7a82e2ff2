/*
 * Tests StringParameterUtil's core steps. These cover Parameter values with case conversion,
 * defaults, escapes and repeats, swapping in a calculator and adding a parameter type, parsing
 * markers into ParameterConfig, "null" text, repeat markers, and special-character decoding.
 */
package com.hp.uca.expert.vp.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;
import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.ParameterValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.AbstractCalculateParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StringParameterUtilTest extends TemplateTestBase {

	@Test
	void parameterValuesWithCaseDefaultsEscapesAndRepeats() {
		// The Integer 3 prints as "3". "string.Paris" is literal text, "parameter.customer" gives
		// Acme, and "Z1" is used as written. The extra key "Mode:fast" lands in the attached map,
		// where Parameter.Mode reads it. "\\n" becomes a newline and $*3[ab] becomes ababab.
		params.put("customer", "Acme");
		params.put("count", 3);
		String out = expand("$.Upper{Parameter.customer} $.lower{Parameter.customer} ${Parameter.count}"
				+ " ${Parameter.site; DefaultValue:string.Paris} ${Parameter.owner; DefaultValue:parameter.customer}"
				+ " ${Parameter.zone; DefaultValue:Z1} ${Parameter.Mode; Mode:fast}$[c]$[lt]$[scln]$[gt]\\n$*3[ab]", a1);
		assertEquals("ACME acme 3 Paris Acme Z1 fast,<;>\nababab", out);
	}

	@Test
	void registeredCalculatorReplacesItsTypeAndAddsANewParameterType() {
		// The calculator registry is static and shared by every test, so the original is restored
		// in finally.
		IStringParameterCalculator original = StringParameterUtil.getStringValueCalculator("Parameter");
		// Its type "PARAMETER" still replaces the "Parameter" calculator, as lookup by "parameter"
		// returns it.
		IStringParameterCalculator bracketed = new ParameterValueCalculator() {
			@Override
			public String getCalculatorType() {
				return "PARAMETER";
			}

			@Override
			public String calculate(Event event, GroupBase group, CommonTopology problemOrPropagation,
					Map<String, Object> attachParameters, ParameterConfig config) {
				return "[" + super.calculate(event, group, problemOrPropagation, attachParameters, config) + "]";
			}
		};
		try {
			StringParameterUtil.setStringValueCalculator(bracketed);
			// Adds a new type, "Reverse". The Cypher query "none" does not exist, so the default
			// "reverse.past" is used and gives "tsap".
			StringParameterUtil.setParameterCalculator(new AbstractCalculateParameterCalculator() {
				@Override
				public String getCalculatorType() {
					return "Reverse";
				}

				@Override
				public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation,
						Map<String, Object> attachParameters, String parameter) {
					return new StringBuilder(CalculateUtils.extractParameterValue(this, parameter)).reverse().toString();
				}
			});
			params.put("customer", "acme");

			assertSame(bracketed, StringParameterUtil.getStringValueCalculator("parameter"));
			assertEquals("[acme] tsap", expand("${Parameter.customer} ${Cypher.none; DefaultValue:reverse.past}", a1));
		} finally {
			StringParameterUtil.setStringValueCalculator(original);
		}
	}

	@Test
	void extractParameterConfigsParsesTypesNamesCaseAndKeys() {
		Map<String, Object> attached = new HashMap<String, Object>();
		// Five markers give three configs: ${Unknown.x} is skipped and the repeat of the first
		// marker is dropped. Spaces around ";" and ":" are trimmed, and the type keeps its written
		// case "event.TAG". Separator and the extra key Region are decoded, with $[c] becoming
		// ",", and Region is the only entry added to the attached map.
		List<ParameterConfig> configs = StringParameterUtil.extractParameterConfigs(
				"${event.TAG.Severity ; DefaultValue: none ; SelectTags:Critical+Trigger; SelectIndex:1; Region:north$[c]east}"
				+ " $.Lower{Attr.PE} ${Unknown.x} ${Parameter.a; SelectIndex:2; Separator:$[scln]}"
				+ " ${event.TAG.Severity ; DefaultValue: none ; SelectTags:Critical+Trigger; SelectIndex:1; Region:north$[c]east}",
				attached);

		assertEquals(3, configs.size());
		ParameterConfig tag = configs.get(0);
		assertEquals("event.TAG", tag.getType());
		assertEquals("Severity", tag.getName());
		assertEquals("none", tag.getDefaultValue());
		assertNull(tag.getCaseConversion());
		assertEquals(Integer.valueOf(1), tag.getEventSelectCondition().getIndex());
		assertEquals("Lower", configs.get(1).getCaseConversion());
		// an index without SelectTags or SelectMappers selects nothing
		assertNull(configs.get(2).getEventSelectCondition());
		assertEquals(";", configs.get(2).getSeparator());
		assertEquals("north,east", attached.get("Region"));
		assertEquals(1, attached.size());
	}

	@Test
	void absentParameterGivesNullTextUnlessADefaultIsGiven() {
		// An empty DefaultValue gives empty text, unlike an absent default.
		assertEquals("null|", expand("${Parameter.absent}|${Parameter.absent; DefaultValue:}", a1));
		assertEquals("null", expand("${Parameter.absent; DefaultValue:parameter.alsoAbsent}", a1));
	}

	@Test
	void repeatMarkersExpandOncePerPass() {
		// $*0[ab] vanishes and each $*2[ab] gives abab. In the nested marker, one call expands
		// only the inner $*3[a], leaving $*2[aaa].
		assertEquals("|abab|abab|$*2[aaa]", StringParameterUtil.processRepeatCharacters("$*0[ab]|$*2[ab]|$*2[ab]|$*2[$*3[a]]"));
	}

	@Test
	void specialCharactersDecodeInOnePass() {
		// Each $[...] token maps to one character, and the two-character "\\r" and "\\n" become CR
		// and LF.
		assertEquals("\r\n,='\"<>{}[]:;&", CalculateUtils.replaceSpecialCharacters(
				"\\r\\n$[c]$[eq]$[qm]$[dqm]$[lt]$[gt]$[ocb]$[ccb]$[osb]$[csb]$[cln]$[scln]$[and]"));
		// a token produced by a later replacement is not decoded by an earlier one
		assertEquals("$[c]", CalculateUtils.replaceSpecialCharacters("$$[osb]c]"));
	}
}
