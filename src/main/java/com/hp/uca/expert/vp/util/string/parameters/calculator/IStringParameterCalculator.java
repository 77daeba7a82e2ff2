package com.hp.uca.expert.vp.util.string.parameters.calculator;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;

import java.util.Map;

/**
 * Super interface for calculate string parameters
 */
public interface IStringParameterCalculator {

	/**
	 * Get the calculator type name.
	 * @return calculator type name
	 */
	String getCalculatorType();

	/**
	 * Calculate value with given event and group
	 * @param event
	 * @param group
	 * @param problemOrPropagation
	 * @param attachParameters
	 * @param config
	 * @return calculated value
	 */
	String calculate(Event event, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, ParameterConfig config);

	/**
	 * Try to get default value parameter with given raw default value, get event and/or group parameters to replace
	 * those parameters which can connect example ":sourceUniqueId:" look like.
	 *
	 * @param defaultValueParameter default value which is {@link ParameterConfig#getDefaultValue()}
	 * @param e given event if exist
	 * @param group given group if exist
	 * @param problemOrPropagation
	 * @param attachParameters
	 * @return calculated default value
	 */
	String calculateDefaultValue(String defaultValueParameter, Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters);
}
