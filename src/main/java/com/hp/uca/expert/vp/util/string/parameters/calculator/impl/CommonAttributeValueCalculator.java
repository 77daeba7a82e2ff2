package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Calculate string parameter based on common attribute value on the given single or multiple events.
 * When get multiple selected events, will do calculate on all the available events then joint calculated results with specified join method,
 * like the configured separator or default connector ',' by default
 * Common attribute type mean those are the type could support to get it's value by single event, such as SourceUniqueId.
 */
public class CommonAttributeValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * Registered name for the bean
	 */
	public static final String NAME = "Attr";

	/**
	 * Constructor to init logger
	 */
	public CommonAttributeValueCalculator() {
		// Replaces the base logger so entries are logged under this class's name.
		super();
		setLog(LoggerFactory.getLogger(CommonAttributeValueCalculator.class));
	}

	@Override
	public String getCalculatorType() {
		return NAME;
	}

	/**
	 * Use given selected single event or multiple events list to get specified common attribute value.
	 * For group level attribute types (PE, groupSize, TTid) the value is calculated with the given param event and group.
	 *
	 * @param selectEvents selected events list or single event list, can be null
	 * @param attrType common attribute types
	 * @param paramEvent param event used for group level attribute types
	 * @param group required group parameter
	 * @param problemOrPropagation
	 * @param attachParameters
	 * @param config
	 * @return Calculated single/multiple values after joined
	 */
	public String calculateAttrValueWithSelectedEvents(List<Event> selectEvents, String attrType, Event paramEvent, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, ParameterConfig config) {
		log.trace("calculateAttrValueWithSelectedEvents(), Enter");
		String rt = null;

		if(attrType != null && !attrType.isEmpty()){
			log.debug("calculateAttrValueWithSelectedEvents(), attrType: {}", attrType);
			// Matching is case-insensitive. Group-level types ignore selectEvents and use
			// paramEvent, which may be null.
			if(CalculateUtils.ATTR_TYPE_PROBLEM_ENTITY.equalsIgnoreCase(attrType) || CalculateUtils.ATTR_TYPE_GROUP_SIZE.equalsIgnoreCase(attrType) || CalculateUtils.ATTR_TYPE_TTID.equalsIgnoreCase(attrType)) {
				// calculate value target on group instead of on the single event
				// select 1/null events schema can used for groupSize/PE type
				String value = CalculateUtils.calculateCommonAttrValueWithEvent(paramEvent, attrType, group, problemOrPropagation, attachParameters);
				rt = calculateJoinValue(value, config);

			}else if(CalculateUtils.ATTR_TYPE_SOURCE_UNIQUEID.equalsIgnoreCase(attrType)) {
				// Any attrType other than the four handled here leaves the result null. A null or
				// empty selection also returns null.
				if(selectEvents != null && !selectEvents.isEmpty()) {
					if(selectEvents.size() == 1) {
						log.debug("calculateAttrValueWithSelectedEvents(), type {}, get single available event.", attrType);

						// With one event, calculateJoinValue only splits and re-joins if a spliter
						// is configured.
						Event e = selectEvents.get(0);
						if(e != null) {
							String value = CalculateUtils.calculateCommonAttrValueWithEvent(e, attrType, group, problemOrPropagation, attachParameters);
							log.debug("calculateAttrValueWithSelectedEvents(), type {}, event, return: {}", attrType, (e != null ? e.getIdentifier() : "null"), value);
							rt = calculateJoinValue(value, config);
						}else{
							log.error("calculateAttrValueWithSelectedEvents(), type {}, event can't be null.", attrType);
						}

					}else{
						log.debug("calculateAttrValueWithSelectedEvents(), type {}, get multiple available events will joint all calculate results on each events.", attrType);
						// Collects distinct non-empty results per event in first-seen order.
						// calculateMultipleJoinValue may then split and dedupe them again.
						// Example: results "A", "B", "A" with no separator configured give "A,B".
						Set<String> rs = new LinkedHashSet<>();
						for(Event e : selectEvents) {
							if(e != null) {
								String s = CalculateUtils.calculateCommonAttrValueWithEvent(e, attrType, group, problemOrPropagation, attachParameters);
									log.debug("calculateAttrValueWithSelectedEvents(), type {}, event, return: {}", attrType, (e != null ? e.getIdentifier() : "null"), s);
								if(s != null && !s.isEmpty()) {
									if(!rs.contains(s)) {
										rs.add(s);
										log.debug("calculateAttrValueWithSelectedEvents(), type {}, get calculate result: {} from event: {}", attrType, s, e.getIdentifier());
									}else{
										// ignore, duplication
										log.debug("calculateAttrValueWithSelectedEvents(), type {}, ignore empty/null/duplicate result: {}", attrType, s);
									}
								}else{
									// ignore, empty / null
									log.debug("calculateAttrValueWithSelectedEvents(), type {}, ignore empty/null/duplicate result: {}", attrType, s);
								}
							}else{
								log.error("calculateAttrValueWithSelectedEvents(), type {}, event can't be null.", attrType);
							}
						}
						// If every event yields null or empty, rs is empty and the result is null.
						rt = calculateMultipleJoinValue(rs, config);
					}
				}else{
					log.warn("calculateAttrValueWithSelectedEvents(), type {}, get null or empty available event list.", attrType);
					// return null
				}
			}
		}
		log.trace("calculateAttrValueWithSelectedEvents(), Exit return:{}", rt);

		return rt;
	}

	/**
	 * Calculate single or multiple events attribute values, joint values with config data.
	 * Use {@link EventSelectUtils#getAvailableEvent(Event, GroupBase, boolean, ParameterConfig, Map)} to get available events before necessary calculation.
	 * The config data to joint and make uppercase/lowercase/propername on final calculated string.
	 *
	 * @param event param event to get group parameters
	 * @param group
	 * @param config
	 * @return Calculated
	 */
	@Override
	public String calculate(Event event, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, ParameterConfig config) {
		log.trace("calculate(), Enter");
		String rt = null;

		if(config != null) {
			List<Event> list = EventSelectUtils.getAvailableEvent(event, group, false, config, attachParameters);

			// The config name is used as the attribute type, e.g. "SourceUniqueId".
			rt = calculateAttrValueWithSelectedEvents(list, config.getName(), event, group, problemOrPropagation, attachParameters, config);
			// Case conversion runs on the whole joined string, separators included, and is also
			// called when the result is null.
			rt = config.doCaseConvert(rt);

			log.debug("calculate(), return: {}", rt);
		}

		log.trace("calculate(), Exit return: \n{}", rt);

		return rt;
	}
}
