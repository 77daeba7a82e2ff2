package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * This class extending {@link AbstractStringParameterCalculator} for get the event tag string value.
 * <br>
 * <br>
 * This calculator that get the event tag string value should be configured as: <code>&lt;Event.tag NAME="event tag name" /&gt;</code>.
 * <br>
 * <br>
 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
 * 
 * 
 */
public class EventTagValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * This constant string value used for the calculator type name that use for the XML element name.
	 * The value is "Event.tag".
	 * 
	 * 
	 */
	public static final String NAME = "Event.tag";
	
	/**
	 * Initialize the log instance.
	 * 
	 */
	public EventTagValueCalculator() {
		super();
		
		// setup slf4j logger with the log instance
		setLog(LoggerFactory.getLogger(EventTagValueCalculator.class));
	}
	
	/**
	 * Return the calculator type from {@link #NAME}.
	 * 
	 * @see {@link IStringParameterCalculator#getCalculatorType()}
	 */
	@Override
	public String getCalculatorType() {
		return NAME;
	}
	
	/**
	 * Get the event tag string value.
	 * <br>
	 * <br>
	 * Support tag string type values using {@link CalculateUtils#getStringTagValueFromPassingFilterOrPolicy}.
	 * <br>
	 * <br>
	 * First get available event(s) from given event, problem or propagation group, selection configurations and attached parameters, and call {@link #calculateJoinValue(String, ParameterConfig)} or {@link #calculateMultipleJoinValue(Collection, ParameterConfig)} to joint results and return.
	 * <br>
	 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
	 * 
	 * @see {@link IStringParameterCalculator#calculate(Event, GroupBase, CommonTopology, Map, ParameterConfig)}
	 */
	@Override
	public String calculate(final Event event, final GroupBase group, final CommonTopology problemOrPropagation, final Map<String, Object> attachParameters, final ParameterConfig config) {
		log.trace("calculate(), Enter");
		
		String rt = null;
		
		// Only config is checked; group and problemOrPropagation may be null and are passed on
		// as-is.
		if (config != null) {
			final String tagName = config.getName();
			
			if (tagName != null && !tagName.isEmpty()) {
				log.debug("calculate(), tagName: {}", tagName);
				
				// get available event
				final List<Event> list = EventSelectUtils.getAvailableEvent(event, group, false, config, attachParameters);
				
				if (list != null && !list.isEmpty()) {
					// An empty list was excluded above, so this branch means two or more events.
					if (list.size() != 1) {
						// multiple available events, joint all calculate results on each events
						log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
						
						// get problem/propagation name from group
						String problem = CalculateUtils.getProblemOrPropagationNameFromGroup(group);
						log.debug("calculate(), problem/propagation name: {}", problem);
						// to set: all calculated result value, doesn't allow empty/null/duplicate values
						final Set<String> rs = new LinkedHashSet<String>();
						for (Event e : list) {
							if (e != null) {
								// get string value with tag name
								String s = CalculateUtils.getStringTagValueFromPassingFilterOrPolicy(e, problemOrPropagation, problem, tagName);
								log.debug("calculate(), tagParam: {}, event: {}, tagValue: {}", tagName, e.getIdentifier(), s);
								
								// Set order is first-seen. Tag values "1", "1", "2" give {1, 2}
								// before joining.
								if (s != null && !s.isEmpty() && !rs.contains(s)) {
									// add value to result list
									rs.add(s);
									log.debug("calculate(), get calculate result: {} from event: {}", s, e.getIdentifier());
								} else {
									log.debug("calculate(), ignore empty/null/duplicate result: {}", s);
								}
							} else {
								log.error("calculate(), event can't be null.");
							}
						}
						
						// call calculateMultipleJoinValue(Collection, ParameterConfig) to joint results
						rt = calculateMultipleJoinValue(rs, config);
					} else {
						// only get one available event, calculateJoinValue(String, ParameterConfig)
						log.debug("calculate(), get single available event.");
						
						// get problem/propagation name from group
						String problem = CalculateUtils.getProblemOrPropagationNameFromGroup(group);
						log.debug("calculate(), problem/propagation name: {}", problem);
						
						// The single-event path passes the tag value unfiltered, so null or empty
						// reaches calculateJoinValue.
						Event e = list.get(0);
						
						if (e != null) {
							// get string value with tag name
							String value = CalculateUtils.getStringTagValueFromPassingFilterOrPolicy(e, problemOrPropagation, problem, tagName);
							log.debug("calculate(), tagParam: {}, event: {}, tagValue: {}", tagName, e.getIdentifier(), value);
							
							// call calculateJoinValue(String, ParameterConfig) to format result
							rt = calculateJoinValue(value, config);
						} else {
							log.error("calculate(), event can't be null.");
						}
					}
				} else {
					log.warn("calculate(), get null or empty available event list.");
				}
			} else {
				// An empty tag name still falls through to doCaseConvert with a null rt.
				log.error("calculate(), tag name can't be null or empty.");
			}
			
			// call ParameterConfig.doCaseConvert(String) to format result
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		
		log.trace("calculate(), Exit return: \n{}", rt);
		
		return rt;
	}
}
