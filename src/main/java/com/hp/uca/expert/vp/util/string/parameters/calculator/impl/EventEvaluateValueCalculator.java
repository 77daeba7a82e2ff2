package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * This class extending {@link AbstractStringParameterCalculator} for call event evaluator mappers to get string value.
 * <br>
 * <br>
 * This calculator that call event evaluator mappers to get string value should be configured as: <code>&lt;Event.evaluate NAME="evaluate mapper name" /&gt;</code>.
 * <br>
 * <br>
 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
 * 
 * 
 */
public class EventEvaluateValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * This constant string value used for the calculator type name that use for the XML element name.
	 * The value is "Event.evaluate".
	 * 
	 * 
	 */
	public static final String NAME = "Event.evaluate";
	
	/**
	 * Use reflect method for call "doEvaluate" method for the given named mapper.
	 * <br>
	 * Get at {@link EventEvaluateValueCalculator#EventEvaluateValueCalculator()}.
	 * <br>
	 * <br>
	 * Parameters passed to the method are:
	 * <ol>
	 * <li>{@link Event} event, the available event reference.</li>
	 * <li>{@link GroupBase} group, the problem or propagation group reference.</li>
	 * <li>{@link String} mapperName, the evaluate mapper name.</li>
	 * <li>{@link Class} valueType, <code>String.class</code>.</li>
	 * </ol>
	 * <br>
	 * The methods return value is cast to <code>String</code>.
	 * <br>
	 * 
	 */
	public final Method evaluateMethod;
	
	/**
	 * Initialize the log instance, and create the {@link #evaluateMethod} by call {@link CalculateUtils#getEvaluateMethod()}.
	 * 
	 */
	public EventEvaluateValueCalculator() {
		// The method is resolved once, when the calculator is built, and reused on every call. It
		// may be null, which calculate() checks before each use.
		super();
		
		// setup slf4j logger with the log instance
		setLog(LoggerFactory.getLogger(EventEvaluateValueCalculator.class));
		
		// init evaluateMethod
		evaluateMethod = CalculateUtils.getEvaluateMethod();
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
	 * Call event evaluated mappers to get string value.
	 * <br>
	 * <br>
	 * The {@link #evaluateMethod} is invoked on {@link CalculateUtils#EVALUATE_CLASS} for each available event. The mapper name must be not empty, or an error is logged.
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
		
		// Only config is checked; group may be null and is passed as-is to event selection and the
		// evaluate method.
		if (config != null) {
			final String mapper = config.getName();
			
			if (mapper != null && !mapper.isEmpty()) {
				log.debug("calculate(), evaluate mapper name: {}", mapper);
				
				if (evaluateMethod != null) {
					// The try covers both event selection and every invoke. Any exception,
					// including a failure inside the evaluate method or a non-String result at the
					// cast, is logged. rt is then left as it was before the failure, and values
					// already collected in the multi-event path are discarded.
					try {
						// get available event
						final List<Event> list = EventSelectUtils.getAvailableEvent(event, group, false, config, attachParameters);
						
						if (list != null && !list.isEmpty()) {
							// An empty list was excluded above, so this branch means two or more
							// events.
							if (list.size() != 1) {
								// multiple available events, joint all calculate results on each events
								log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
								
								// to set: all calculated result value, doesn't allow empty/null/duplicate values
								final Set<String> rs = new LinkedHashSet<String>();
								
								for (Event e : list) {
									if (e != null) {
										log.debug("calculate(), use evaluate mapper: {}, event: {}", mapper, e.getIdentifier());
										// Arguments must match the evaluate method's parameter
										// order: event, group, mapper name, then String.class as
										// the requested value type.
										String s = (String) evaluateMethod.invoke(CalculateUtils.EVALUATE_CLASS, e, group, mapper, String.class);
										log.debug("calculate(), evaluate mapper: {}, event: {}, return: {}", mapper, e.getIdentifier(), s);
										
										// Set order is first-seen. Returns "X", null, "X", "Y"
										// give {X, Y} before joining.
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
								
								// The single-event path passes the returned value unfiltered, so
								// null or empty reaches calculateJoinValue.
								Event e = list.get(0);
								
								if (e != null) {
									log.debug("calculate(), use evaluate mapper: {}, event: {}", mapper, e.getIdentifier());
									String value = (String) evaluateMethod.invoke(CalculateUtils.EVALUATE_CLASS, e, group, mapper, String.class);
									log.debug("calculate(), evaluate mapper: {}, event: {}, return: {}", mapper, e.getIdentifier(), value);
									
									// call calculateJoinValue(String, ParameterConfig) to format result
									rt = calculateJoinValue(value, config);
								} else {
									log.error("calculate(), event can't be null.");
								}
							}
						} else {
							log.warn("calculate(), get null or empty available event list.");
						}
						
					} catch (Exception e) {
						log.error("calculate()", e);
					}
				} else {
					// With no evaluate method, rt stays null but still goes through doCaseConvert
					// below.
					log.warn("calculate(), can't get available evaluate method '{}' from class '{}'", CalculateUtils.EVALUATE_METHOD_NAME, CalculateUtils.EVALUATE_CLASS.getCanonicalName());
				}
			} else {
				// An empty mapper name still falls through to doCaseConvert with a null rt.
				log.error("calculate(), evaluate mapper name can't be null or empty.");
			}
			
			// call ParameterConfig.doCaseConvert(String) to format result
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		
		log.trace("calculate(), Exit return: \n{}", rt);
		
		return rt;
	}
}
