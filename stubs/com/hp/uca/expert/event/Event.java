/*
 * Stand-in for the host engine's API: a plain event holding its identifier, time, passing-filter
 * params and tags, and the named fields that MapperUtils reads.
 */
package com.hp.uca.expert.event;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Event {
	private final String identifier;
	private final long timeInMilliseconds;
	private final Map<String, Map<String, String>> passingFiltersParams = new HashMap<String, Map<String, String>>();
	private final Map<String, Set<String>> passingFiltersTags = new HashMap<String, Set<String>>();
	private final Map<String, String> fields = new HashMap<String, String>();

	public Event(String identifier, long timeInMilliseconds) {
		this.identifier = identifier;
		this.timeInMilliseconds = timeInMilliseconds;
	}

	public String getIdentifier() {
		return identifier;
	}

	public long getTimeInMilliseconds() {
		return timeInMilliseconds;
	}

	/** problem/propagation name --- (tag --- value) */
	public Map<String, Map<String, String>> getPassingFiltersParams() {
		return passingFiltersParams;
	}

	/** problem/propagation name --- tags */
	public Map<String, Set<String>> getPassingFiltersTags() {
		return passingFiltersTags;
	}

	public void setPassingFiltersParam(String problemOrPropagationName, String tag, String value) {
		passingFiltersParams.computeIfAbsent(problemOrPropagationName, name -> new HashMap<String, String>()).put(tag, value);
	}

	public void addPassingFiltersTag(String problemOrPropagationName, String tag) {
		passingFiltersTags.computeIfAbsent(problemOrPropagationName, name -> new LinkedHashSet<String>()).add(tag);
	}

	public String getField(String name) {
		return fields.get(name);
	}

	public void setField(String name, String value) {
		fields.put(name, value);
	}
}
