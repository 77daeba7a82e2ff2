/*
 * Produces a String by fetching a template through the configured parameter name and filling it in
 * against selected events. The template text is looked up once through CalculateUtils using the
 * call's own event, group, topology and attached parameters. Events are then chosen by
 * EventSelectUtils, and the template is calculated per event. Two or more events yield distinct
 * non-empty results joined together; otherwise one calculation is made, possibly with a null
 * event. The config's case conversion is applied last.
 */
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
 * This class implements template value calculator.
 * The parameter name refers to a template content, which is calculated
 * against each available event; multiple results are joined.
 * @see AbstractStringParameterCalculator
 *
 */
public class TemplateValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * Calculator name for "Template"
	 */
	public static final String NAME = "Template";

	/**
	 * Default TemplateValueCalculator constructor
	 */
	public TemplateValueCalculator() {
		setLog(LoggerFactory.getLogger(TemplateValueCalculator.class));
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
			String templateParameter = config.getName();
			String contentTemplate = null;
			if (templateParameter != null){
				log.debug("calculate(), try to calculate value from template parameter: {}", templateParameter);
				// The name may resolve from several sources. Only a String result is used as the
				// template, so any other type or null skips calculation and leaves rt null.
				Object obj = CalculateUtils.getMultipleSourceParameterValue(templateParameter, event, problemOrPropagationGroup, problemOrPropagation, attachParameters);
				if (obj != null && obj instanceof String){
					contentTemplate = (String) obj;
				}
			} else {
				log.error("calculate(), template can't be null.");
			}
			if (contentTemplate != null){
				log.debug("calculate(), get template content: {}", contentTemplate);
				// Selection passes false for the same flag that the trigger mapper and tag
				// calculators pass as true.
				List<Event> list = EventSelectUtils.getAvailableEvent(event, problemOrPropagationGroup, false, config, attachParameters);
				// Only lists of two or more events loop; null, empty and one-element lists share
				// the else branch.
				if (list != null && !list.isEmpty() && list.size() != 1){
					log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
					// Insertion order is kept and duplicates dropped: per-event results "x", "",
					// "x", "y" join as x then y.
					Set<String> rs = new LinkedHashSet<String>();
					for (Event e: list){
						if (e != null){
							log.debug("calculate(), use template parameter: {}, event: {}", templateParameter, e.getIdentifier());
							String s = CalculateUtils.calculateValueWithEventAndContentTemplate(contentTemplate, e, problemOrPropagationGroup, problemOrPropagation, attachParameters);
							log.debug("calculate(), template parameter: {}, event: {}, return: {}", templateParameter, e.getIdentifier(), s);
							if (s != null && !s.isEmpty() && !rs.contains(s)){
								rs.add(s);
								log.debug("calculate(), get calculate result: {} from event: {}", s, e.getIdentifier());
							} else {
								log.debug("calculate(), ignore empty/null/duplicate result: {}", s);
							}
						} else {
							log.error("calculate(), event can't be null.");
						}
					}
					rt = calculateMultipleJoinValue(rs, config);
				} else {
					Event e = null;
					// The branch above took every larger list, so a non-empty list here holds
					// exactly one event, which may itself be null.
					if (list != null && !list.isEmpty()){
						e = list.get(0);
						log.debug("calculate(), get single available event: {}", e != null ? e.getIdentifier() : "null");
					} else {
						log.debug("calculate(), get null/empty event parameter");
					}
					log.debug("calculate(), use template parameter: {}, event: {}", templateParameter, e != null ? e.getIdentifier() : "null");
					// The template is still calculated with a null event when none was selected.
					String value = CalculateUtils.calculateValueWithEventAndContentTemplate(contentTemplate, e, problemOrPropagationGroup, problemOrPropagation, attachParameters);
					log.debug("calculate(), template parameter: {}, event: {}, return: {}", templateParameter, e != null ? e.getIdentifier() : "null", value);
					rt = calculateJoinValue(value, config);
				}
			} else {
				log.error("calculate(), template content can't be null.");
			}
			//convert case
			rt = config.doCaseConvert(rt);
			// Logged after case conversion, which also runs when earlier steps left rt null.
			log.debug("calculate(), return: {}", rt);
		}
		log.trace("calculate(), Exit return: \n{}", rt);
		return rt;
	}

}
