/*
 * Reads a tag value for a selected trigger event and returns it as a String. Like the mapper
 * calculator, it uses only the first selected event and ignores the rest. It also passes the
 * problem or propagation name taken from the group to the lookup. A missing tag name or event
 * leaves rt null, which still passes through case conversion.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * This class implements calculate value from trigger tag.
 * @see AbstractStringParameterCalculator
 *
 */
public class TriggerTagValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * Calculator name for "Trigger.tag"
	 */
	public static final String NAME = "Trigger.tag";

	/**
	 * Default TriggerTagValueCalculator constructor
	 */
	public TriggerTagValueCalculator() {
		setLog(LoggerFactory.getLogger(TriggerTagValueCalculator.class));
	}

	@Override
	public String getCalculatorType() {
		return NAME;
	}
	
	@Override
	public String calculate(Event event,
			GroupBase problemOrPropagationGroup,
			CommonTopology problemOrPropagation,
			Map<String, Object> attachParameters, ParameterConfig config) {
		log.trace("calculate(), Enter");
		String rt = null;
		if (config != null){
			String tagName = config.getName();
			if (tagName != null && !tagName.isEmpty()){
				log.debug("calculate(), tagName: {}", tagName);
				Event e = null;
				// Selection uses true, as for trigger mapping; only element zero of the result is
				// read, so extra events never contribute.
				List<Event> list = EventSelectUtils.getAvailableEvent(event, problemOrPropagationGroup, true, config, attachParameters);
				if (list != null && !list.isEmpty()) {
					e = list.get(0);
				} else {
					log.warn("calculate(), get null or empty available trigger list.");
				}
				if (e != null) {
					// Computed only once an event exists, then passed along with the event,
					// topology and tagName to the tag lookup.
					String problem = CalculateUtils.getProblemOrPropagationNameFromGroup(problemOrPropagationGroup);
					log.debug("calculate(), problem/propagation name: {}", problem);
					String value = CalculateUtils.getStringTagValueFromPassingFilterOrPolicy(e, problemOrPropagation, problem, tagName);
					log.debug("calculate(), tagParam: {}, event: {}, tagValue: {}", tagName, e.getIdentifier(), value);
					// A null tag value is still passed to calculateJoinValue, so its handling of
					// null decides what rt becomes.
					rt = calculateJoinValue(value, config);
				} else {
					log.error("calculate(), event can't be null.");
				}
			} else {
				log.error("calculate(), tag name can't be null or empty.");
			}
			//convert case
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		log.trace("calculate(), Exit return: \n{}", rt);
		return rt;
	}

}
