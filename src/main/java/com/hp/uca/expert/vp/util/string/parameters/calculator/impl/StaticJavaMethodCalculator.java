/*
 * Turns a configured "class.method" name into a String by calling that static method through
 * reflection with the event, group, topology and attached parameters. calculate splits the name at
 * its last dot and loads the class as given, then under DEFAULT_PACKAGE or as the extend-methods
 * class. It then selects events through EventSelectUtils. With two or more selected events the
 * method runs once per event and the distinct non-empty results are joined; otherwise it runs
 * once, possibly with a null event. The config's case conversion is applied last.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * This class implements calculate method value from static java method,
 * the parameter name defines the method as className.methodName.
 * The method must take (Event, GroupBase, CommonTopology, Map) and return a String.
 * If the class is not found, it is looked up in the default package; the class name
 * "extend" refers to the default extend methods class.
 * @see AbstractStringParameterCalculator
 *
 */
public class StaticJavaMethodCalculator extends AbstractStringParameterCalculator {
	/**
	 * Calculator name for "StaticJavaMethod"
	 */
	public static final String NAME = "StaticJavaMethod";
	/**
	 * Prefix tried when the configured class name does not load as given, so "util.Foo" becomes
	 * "com.hp.uca.expert.vp.util.Foo".
	 */
	public static final String DEFAULT_PACKAGE = "com.hp.uca.expert.vp.";
	/**
	 * Compared ignoring case, so "extend" or "Extend" as the class part loads
	 * DEFAULT_EXTEND_METHODS instead of a class under the default package.
	 */
	public static final String DEFAULT_EXTEND_PREFIX = "extend";
	public static final String DEFAULT_EXTEND_METHODS = DEFAULT_PACKAGE + "util.string.extend.ExtendMethods";

	/**
	 * Default StaticJavaMethodCalculator constructor
	 */
	public StaticJavaMethodCalculator() {
		// Points the inherited log field used throughout calculate at this class's logger.
		setLog(LoggerFactory.getLogger(StaticJavaMethodCalculator.class));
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
			String fullMethodName = config.getName();
			String className = null;
			String methodName = null;
			log.debug("calculate(), fullMethodName: {}", fullMethodName);
			if (fullMethodName != null && !fullMethodName.isEmpty()){
				// Splitting at the last dot keeps package dots in the class: "extend.toUpper"
				// gives class "extend" and method "toUpper", and "a.b.C.m" gives "a.b.C" and "m".
				// A name with no dot, a leading dot such as ".m" or a trailing dot such as "C."
				// leaves both null and skips the call.
				int index = fullMethodName.lastIndexOf(".");
				if (index > 0 && index < fullMethodName.length()-1){
					className = fullMethodName.substring(0, index);
					methodName = fullMethodName.substring(index + 1);
				}
			}
			log.debug("calculate(), className: {}, methodName: {}", className, methodName);
			if (className != null && !className.isEmpty()
					&& methodName != null && !methodName.isEmpty()){
				try {
					Class<?> clazz = null;
					try {
						// The name is tried as given first, so a fully qualified class outside the
						// default package is used directly.
						clazz = Class.forName(className);
					} catch (ClassNotFoundException e) {
						log.info("calculate(), class '{}' not found, will try to find class from default package '{}'.", className, DEFAULT_PACKAGE);
						try {
							if (className.equalsIgnoreCase(DEFAULT_EXTEND_PREFIX)){
								clazz = Class.forName(DEFAULT_EXTEND_METHODS);
							} else {
								clazz = Class.forName(DEFAULT_PACKAGE + className);
							}
						} catch (ClassNotFoundException e2) {
							// Both lookups failed, so clazz stays null, nothing is invoked and rt
							// remains null.
							log.info("calculate(), class '{}' not found in default package '{}', please check whether specify class name is correct.", className, DEFAULT_PACKAGE);
						}
					} 
					if (clazz != null){
						// Parameter types must match exactly, so the target must declare Map
						// itself rather than a subtype, and it must be declared in clazz rather
						// than inherited. Otherwise NoSuchMethodException goes to the catch below.
						Method method = clazz.getDeclaredMethod(methodName, 
								Event.class, GroupBase.class, CommonTopology.class, Map.class);
						if (method != null){
							List<Event> list = EventSelectUtils.getAvailableEvent(event, problemOrPropagationGroup, false, config, attachParameters);
							// Taken only for two or more events; a null, empty or one-element list
							// goes to the single-call branch.
							if (list != null && !list.isEmpty() && list.size() != 1){
								log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
								// LinkedHashSet keeps first-seen order and drops repeats, so
								// per-event results "A", "", "B", "A" join as A then B.
								Set<String> rs = new LinkedHashSet<String>();
								for (Event e: list){
									if (e != null){
										log.debug("calculate(), use className: '{}', methodName: '{}', event: '{}'", className, methodName, e.getIdentifier());
										// For a static method invoke ignores its first argument. A
										// non-String return fails the cast and, like any exception
										// from the method, aborts the whole loop into the catch
										// below, leaving rt null.
										String s = (String) method.invoke(clazz, e, problemOrPropagationGroup, problemOrPropagation, attachParameters);
										log.debug("calculate(), className: '{}', methodName: '{}', event: '{}', return: {}", className, methodName, e.getIdentifier(), s);
										if (s != null && !s.isEmpty() && !rs.contains(s)){
											rs.add(s);
											log.debug("calculate(), get calculate result: {} from event: '{}'", s, e.getIdentifier());
										} else {
											log.debug("calculate(), ignore empty/null/duplicate result: {}", s);
										}
									} else {
										log.error("calculate(), selected event can't be null.");
									}
								}
								rt = calculateMultipleJoinValue(rs, config);
							} else {
								Event e = null;
								if (list != null && list.size() == 1){
									e = list.get(0);
									if (e != null){
										log.debug("calculate(), get single available event {}.", e != null ? e.getIdentifier() : "null");
									} else {
										log.error("calculate(), selected event can't be null.");
									}
								} else {
									log.warn("calculate(), can't get/select any event parameters for calculate.");
								}
								log.debug("calculate(), use className: '{}', methodName: '{}', event: '{}'", className, methodName, e != null ? e.getIdentifier() : "null");
								// Runs even when no event was selected or the only one is null, so
								// the target method receives a null event in that case.
								String value = (String) method.invoke(clazz, e, problemOrPropagationGroup, problemOrPropagation, attachParameters);
								log.debug("calculate(), className: '{}', methodName: '{}', event: '{}', return: {}", className, methodName, e != null ? e.getIdentifier() : "null", value);
								rt = calculateJoinValue(value, config);
							}
						} else {
							log.warn("calculate(), can't get available static method '{}' from class '{}'", methodName, className);
						}
					} 
				} catch (Exception e) {
					// Any reflection, cast or invocation failure is logged here instead of
					// propagating, and rt stays null.
					log.error("calculate()", e);
				}
			} else {
				log.debug("calculate(), can't get available className and methodName from: {}", fullMethodName);
			}
			//convert case
			rt = config.doCaseConvert(rt);
		}
		// Reached with null when config is null; otherwise rt has already been case-converted,
		// which happens even when no value was calculated.
		log.trace("calculate(), Exit return: \n{}", rt);
		return rt;
	}

}
