/*
 * Maps a selected trigger event through the mapper named by the config and returns the mapped
 * String. Only the first event returned by EventSelectUtils is used, and any further events are
 * ignored. With no usable event or an empty mapper name no mapping happens and rt stays null, yet
 * the config's case conversion still runs.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * This class implements calculate value from trigger mapper.
 * @see AbstractStringParameterCalculator
 *
 */
public class TriggerMapperValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * Calculator name for "Trigger.mapper"
	 */
	public static final String NAME = "Trigger.mapper";

	/**
	 * Default TriggerMapperValueCalculator constructor
	 */
	public TriggerMapperValueCalculator() {
		setLog(LoggerFactory.getLogger(TriggerMapperValueCalculator.class));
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
			String mapper = config.getName();
			if (mapper != null && !mapper.isEmpty()){
				log.debug("calculate(), mapperName: {}", mapper);
				Event e = null;
				// Requests selection with true, where the template and static-method calculators
				// pass false; what the flag changes is decided inside EventSelectUtils.
				List<Event> list = EventSelectUtils.getAvailableEvent(event, problemOrPropagationGroup, true, config, attachParameters);
				if (list != null && !list.isEmpty()) {
					// A list of several events still gives one result, taken from its first
					// element only; a null first element leads to the error branch below.
					e = list.get(0);
				} else {
					log.warn("calculate(), get null or empty available trigger list.");
				}
				if (e != null) {
					log.debug("calculate(), use mapper: {}, event: {}", mapper, e.getIdentifier());
					String value = MapperUtils.doMapping(e, mapper);
					log.debug("calculate(), mapper: {}, event: {}, return: {}", mapper, e.getIdentifier(), value);
					// The mapped value, null included, goes through the same single-value
					// calculateJoinValue step the other calculators use.
					rt = calculateJoinValue(value, config);
				} else {
					log.error("calculate(), trigger can't be null.");
				}
			} else {
				log.error("calculate(), mapper name can't be null or empty.");
			}
			//convert case
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		log.trace("calculate(), Exit return: \n{}", rt);
		return rt;
	}

}
