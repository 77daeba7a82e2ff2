package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;

import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * This class extending {@link AbstractStringParameterCalculator} for get the attached parameter string value.
 * <br>
 * <br>
 * This calculator that get the attached parameter string value should be configured as: <code>&lt;Parameter NAME="attached parameter name, can't be null or empty" /&gt;</code>.
 * <br>
 * <br>
 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
 * 
 * 
 */
public class ParameterValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * This constant string value used for the calculator type name that use for the XML element name.
	 * The value is "Parameter".
	 * 
	 * 
	 */
	public static final String NAME = "Parameter";
	
	/**
	 * Initialize the log instance.
	 * 
	 */
	public ParameterValueCalculator() {
		super();
		
		// setup slf4j logger with the log instance
		setLog(LoggerFactory.getLogger(ParameterValueCalculator.class));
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
	 * Get the attached parameter string value.
	 * <br>
	 * <br>
	 * A non-String attached parameter value is converted using {@link Object#toString()}.
	 * <br>
	 * <br>
	 * First get the attached parameter string value, and call {@link #calculateJoinValue(String, ParameterConfig)} to format result.
	 * <br>
	 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
	 * 
	 * @see {@link IStringParameterCalculator#calculate(Event, GroupBase, CommonTopology, Map, ParameterConfig)}
	 */
	@Override
	public String calculate(final Event event, final GroupBase group, final CommonTopology problemOrPropagation, final Map<String, Object> attachParameters, final ParameterConfig config) {
		log.trace("calculate(), Enter");
		
		String rt = null;
		
		// Only attachParameters and config are read; event, group and problemOrPropagation are
		// ignored. A null config returns null without doCaseConvert.
		if (config != null) {
			// get parameter name from given configurations
			final String parameterName = config.getName();
			
			// Unlike the other calculators, an empty name is not logged as an error; rt stays null
			// and still goes through doCaseConvert.
			if (parameterName != null && !parameterName.isEmpty()) {
				log.debug("calculate(), parameterName: {}", parameterName);
				// containsKey separates the two null cases. A key present with a null value still
				// goes through calculateJoinValue with null, while an absent key skips the join
				// entirely.
				if (attachParameters != null && !attachParameters.isEmpty() && attachParameters.containsKey(parameterName)) {
					// get attached parameter value
					final Object object = attachParameters.get(parameterName);
					
					// use the String value directly, otherwise convert by toString(); null stays null
					String value = null;
					if (object != null && object instanceof String) {
						value = (String) object;
					} else if (object != null) {
						// Non-String values use toString(), so an Integer 42 becomes "42".
						value = object.toString();
					}
					
					log.debug("calculate(), get attach parameter string value: {}", value);
					// call calculateJoinValue(String, ParameterConfig) to format result
					rt = calculateJoinValue(value, config);
				} else {
					log.debug("calculate(), given attach parameter map is null/empty or don't contains key: {}", parameterName);
				}
			}
			
			// call ParameterConfig.doCaseConvert(String) to format result
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		
		log.trace("calculate(), Exit return: \n{}", rt);
		
		return rt;
	}
}
