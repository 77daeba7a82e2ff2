/*
 * Static helpers that resolve string values for an event and its problem or propagation group.
 * They read names and entities from the group, tag values from the event's passing-filter
 * parameters with the policy's string items as a fallback, a source unique id from a cache, a
 * state or a mapper expression, and topology db records cached per event and problem.
 * calculateCommonAttrValueWithEvent and getMultipleSourceParameterValue route a parameter to one
 * of these lookups, or to a calculator chosen by the parameter's prefix. replaceSpecialCharacters
 * decodes escape tokens in configured text. The class keeps no state beyond constants and the
 * logger; cached ids and records live in IM_Service_Cache, which getDbRecords reads before
 * querying and fills afterwards.
 */
package com.hp.uca.expert.vp.util.string.parameters;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.common.interfaces.CommonConfigurationInterface;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.ICalculateParameterCalculator;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Utilities for Calculate parameters
 *
 */
public class CalculateUtils {
    
	public static Logger LOG = LoggerFactory.getLogger(CalculateUtils.class);
	
	/**
	 * Attribute type keys that calculateCommonAttrValueWithEvent compares case-insensitively, so
	 * "pe" or "ttid" select the same branch as these spellings.
	 */
	public static final String ATTR_TYPE_PROBLEM_ENTITY = "PE";
	public static final String ATTR_TYPE_SOURCE_UNIQUEID = "SourceUniqueId";
	public static final String ATTR_TYPE_GROUP_SIZE = "groupSize";
	public static final String ATTR_TYPE_TTID = "TTid";
	
	/**
	 * Escape tokens that replaceSpecialCharacters turns back into the punctuation each one is
	 * named after, letting configured text carry characters such as commas or brackets.
	 */
	public static final String REPLACE_COMMA = "$[c]";
	public static final String REPLACE_EQUAL = "$[eq]";
	public static final String REPLACE_QUOTATION_MARKS = "$[qm]";
	public static final String REPLACE_DOUBLE_QUOTATION_MARKS= "$[dqm]";
	public static final String REPLACE_LESS = "$[lt]";
	public static final String REPLACE_GREATER = "$[gt]";
	public static final String REPLACE_OPEN_CURLY_BRACKET = "$[ocb]";
	public static final String REPLACE_CLOSE_CURLY_BRACKET = "$[ccb]";
	public static final String REPLACE_OPEN_SQUARE_BRACKET = "$[osb]";
	public static final String REPLACE_CLOSE_SQUARE_BRACKET = "$[csb]";
	public static final String REPLACE_COLON = "$[cln]";
	public static final String REPLACE_SEMICOLON = "$[scln]";
	public static final String REPLACE_AND = "$[and]";
	
	/**
	 * Class and method name that getEvaluateMethod looks up by reflection.
	 */
	public static final Class EVALUATE_CLASS = MapperUtils.class;
	public static final String EVALUATE_METHOD_NAME = "doEvaluate";
	/**
	 * Appears only in the warning that getEvaluateMethod logs when the reflective lookup fails.
	 */
	public static final String EVALUATE_AVAILABLE_UCA_EBC_VERSION = "3.4.3";
	
	/**
	 * Returns the problem context name for a Group, or the propagation context name for a
	 * PropagationGroup. It returns null for a null group, any other GroupBase subtype, or a
	 * missing context. Callers use this name as the key for passing-filter parameters and for the
	 * db-record cache.
	 */
	public static String getProblemOrPropagationNameFromGroup(GroupBase group) {
		LOG.trace("getProblemOrPropagationNameFromGroup(), Enter group: {}", String.valueOf(group));
		String problem = null;
		if(group!=null){
			if(group instanceof Group){
				Group g = (Group) group;
				if(g.getProblemContext()!=null){
					problem = g.getProblemContext().getName();
				}
			}
			else if(group instanceof PropagationGroup){
				PropagationGroup g = (PropagationGroup) group;
				if(g.getPropagationContext()!=null){
					problem = g.getPropagationContext().getName();
				}
			}
		}
		
		LOG.trace("getProblemOrPropagationNameFromGroup(), Exit return: \n{}", String.valueOf(problem));		
		return problem;
	}

	/**
	 * Reads the entity straight from a Group (problem entity) or a PropagationGroup (propagation
	 * entity); any other group type or a null group yields null.
	 */
	public static String getProblemOrPropagationEntityFromGroup(Event event, GroupBase group) {
		LOG.trace("getProblemOrPropagationEntityFromGroup(), Enter group: {}", String.valueOf(group));
		String entity = null;
		if(group!=null){
			if(group instanceof Group){
				Group g = (Group) group;
				entity = g.getProblemEntity();
			}
			else if(group instanceof PropagationGroup){
				PropagationGroup g = (PropagationGroup) group;
				entity = g.getPropagationEntity();
			}
		}
		LOG.trace("getProblemOrPropagationEntityFromGroup(), Exit return: \n{}", String.valueOf(entity));
		return entity;
	}

	/**
	 * get TagParameter value from event passing filter param
	 */
	public static String getPossiblePassingFiltersParamValue(Event e,
			String problemOrPropagationName, String tagName) {
		LOG.trace("getPossiblePassingFiltersParamValue(), Enter");
		String rt = null;
		// Passing-filter parameters form a two-level map: problem or propagation name, then tag
		// name, then value. A null event or a null map returns null without any lookup.
		if((e !=null) && (e.getPassingFiltersParams() != null)) {
			LOG.debug("getPossiblePassingFiltersParamValue(), event: {}, tagName: {}, problemOrPropagationName: {}", e.getIdentifier(), tagName, problemOrPropagationName);
			// The named filter is tried first. If the name is null or empty, or that filter has no
			// entry for the tag, the shared "ReservedForGeneralBehavior" entry is tried. Example:
			// name "P1" with no tag "X" falls back to the general entry's "X", and null is
			// returned if that is absent too.
			if(problemOrPropagationName!=null && !problemOrPropagationName.isEmpty()
					&& e.getPassingFiltersParams().get(problemOrPropagationName)!=null
					&& e.getPassingFiltersParams().get(problemOrPropagationName).get(tagName)!=null) {
				rt = e.getPassingFiltersParams().get(problemOrPropagationName).get(tagName);
				LOG.debug("getPossiblePassingFiltersParamValue(), tagParam: {}, event: {}, return: {}", tagName, e.getIdentifier(), rt);
			} else { 
				// can't get passing problem/propagation Filter, try to get from top Filter
				if((e.getPassingFiltersParams().get("ReservedForGeneralBehavior")!=null) && (e.getPassingFiltersParams().get("ReservedForGeneralBehavior").get(tagName)!=null)) {
					LOG.debug("getPossiblePassingFiltersParamValue(), can not get tag {} value from passing problem/propagation {} filter, try to get from top filter 'ReservedForGeneralBehavior'",tagName, problemOrPropagationName);
					rt = e.getPassingFiltersParams().get("ReservedForGeneralBehavior").get(tagName);
					LOG.debug("getPossiblePassingFiltersParamValue(), tagParam: {}, event: {}, return: {}", tagName, e.getIdentifier(), rt);
				} else {
					LOG.debug("getPossiblePassingFiltersParamValue(), cannot get tag value with problem/propagation name: {} or 'ReservedForGeneralBehavior', tagParam: {}", problemOrPropagationName, tagName);
				}
			} 

		} else {
			LOG.debug("getPossiblePassingFiltersParamValue(), getPassingFiltersParams return empty/null on event: {}", (e!=null? e.getIdentifier(): "null"));
		}
		LOG.trace("getPossiblePassingFiltersParamValue(), Exit");
		return rt;
	}
	
	/**
	 * Get string policy value
	 */
	public static String getStringPolicyValue(String key, CommonConfigurationInterface problemOrPropagation, String problemOrPropagationName){
		LOG.trace("getStringPolicyValue(), Enter problemOrPropagation : {}, key : {}", problemOrPropagationName, key);
		String ret = null;

		// A null or empty key returns null at once, as does a configuration without string items.
		if(key != null && !key.isEmpty()) {
			List<StringItem> items = null;
			if((problemOrPropagation != null) && (problemOrPropagation.getStrings() != null)){
				items = problemOrPropagation.getStrings().getString();
			}

			StringItem valueItem = null;
			if(items != null && !items.isEmpty()){
				// The loop does not stop at the first match, so when several items share the key
				// the value of the last one is returned; null items and items with a null key are
				// skipped.
				for(StringItem item : items){
					if((item != null) && (item.getKey() != null)){
						if(key.equals(item.getKey())){
							LOG.debug("getStringPolicyValue(), get String item '{}' for policy {}, value={}", item.getKey(), problemOrPropagationName, item.getValue());
							valueItem = item;
						}
					}
				}
			}
			if(valueItem == null){
				LOG.debug("getStringPolicyValue(), can't find String item '{}' for policy {}", key, problemOrPropagationName);
			} else {
				ret = valueItem.getValue();
			}
		}
		LOG.trace("getStringPolicyValue(), Exit result : {}", ret);
		return ret;
	}

	public static String getStringTagValueFromPassingFilterOrPolicy(Event e, CommonConfigurationInterface problemOrPropagation,
			String problemOrPropagationName, String tagName) {
		// A value from the passing filter takes priority; the policy strings are read only when
		// that lookup returns null.
		LOG.trace("getStringTagValueFromPassingFilterOrPolicy(), Enter event: {}, tagName: {}, problemOrPropagationName: {}",(e!=null? e.getIdentifier(): "null"), tagName, problemOrPropagationName);
		String ret = getPossiblePassingFiltersParamValue(e, problemOrPropagationName, tagName);
		
		// Only a null result triggers the fallback; an empty string found in the passing filter is
		// returned as it is and hides any policy value.
		if(ret == null && (problemOrPropagation != null) && (problemOrPropagation.getStrings() != null)) {
			ret = getStringPolicyValue(tagName, problemOrPropagation, problemOrPropagationName);			
		}
		

		LOG.trace("getStringTagValueFromPassingFilterOrPolicy(), Exit result : {}", ret);
		return ret;
	}
	
	public static String getSourceUniqueIdFromMapper(Event event, String problemOrPropagationName) {
		LOG.trace("getSourceUniqueIdFromMapper(), Enter");
		String sourceUniqueId = null;

		if (event != null) {
			LOG.debug("getSourceUniqueIdFromMapper(), event : {}", event.getIdentifier());
			/*try to get from IM cache first*/
			sourceUniqueId = IM_Service_Cache.getDbUniqueId(event);
			// Resolution order: the IM cache first, then the state's own reference for State
			// events, then a mapper expression configured on the passing filter. A null from every
			// source returns null.
			if (sourceUniqueId == null) {
				// For a State the reference is returned even when it is null; the mapper
				// expression is not tried for states.
				if (event instanceof State) {
					sourceUniqueId = ((State) event).getDbUniqueIdReference();
					LOG.debug("getSourceUniqueIdFromMapper(), Event {} is a state instance, get 'DbUniqueIdReference' from state and return as sourceUniqueId : {}", event.getIdentifier(), sourceUniqueId);					
				} else {
					// The mapper expression is read from the passing-filter parameter
					// "ComputeSourceUniqueIdMapper", using the problem's filter or the general
					// fallback, and evaluated against the event by MapperUtils.doMapping.
					String computeMapper = CalculateUtils.getPossiblePassingFiltersParamValue(event, problemOrPropagationName, "ComputeSourceUniqueIdMapper");
					if(computeMapper!=null && !computeMapper.isEmpty()){
						sourceUniqueId = MapperUtils.doMapping(event, computeMapper);
						LOG.debug("getSourceUniqueIdFromMapper(), Used computeMapper : {} -> sourceUniqueId : {}", computeMapper, sourceUniqueId);
					}
					else{
						LOG.debug("getSourceUniqueIdFromMapper(), No param ComputeSourceUniqueIdMapper defined on event {} passing filters", event.getIdentifier());
					}						
				}
			} else {
				LOG.debug("getSourceUniqueIdFromMapper(), get sourceUniqueId : {} from IM cache for event : {}", sourceUniqueId, event.getIdentifier());
			}
		} else {
			LOG.error("getSourceUniqueIdFromMapper(), given event parameter can't be null");
		}
		LOG.trace("getSourceUniqueIdFromMapper(), Exit");
		return sourceUniqueId;
	}

	/**
	 * getDbRecords: returns the records cached for the event and problem/propagation,
	 * querying the db and filling the cache when none are cached yet
	 */
	public static List<DbRecord> getDbRecords(GroupBase group, CommonTopology problemOrPropagation,
			Event event, String sourceDbUniqueIdReference) {
		LOG.trace("getDbRecords(), Enter");
		List<DbRecord> dbRecords = null;

		// A null group, null topology, null event, or a group without a problem or propagation
		// name returns null without touching the cache.
		if(group != null && problemOrPropagation != null ) {
			String problem = getProblemOrPropagationNameFromGroup(group);
			LOG.debug("getDbRecords(), group : {}, problem/propagation : {}", group.getName(), problem);
			if (event!= null && problem!= null ) {
				LOG.debug("getDbRecords(), problem/propagation : {} event : {} sourceDbUniqueIdReference : {}", problem, event.getIdentifier(),sourceDbUniqueIdReference);
				// The cache key is the event plus the problem or propagation name, so the same
				// event can hold separate record lists per problem.
				dbRecords = IM_Service_Cache.getDbRecords(event,problem);
				if (dbRecords == null) {		
					//Cache is not set yet, time to query the db.
					try{
						LOG.debug("getDbRecords(), IM_Service_Cache.getDbRecords returning null..So queriying DB to get records");
						// An id given by the caller is used as it is; only a null id is resolved
						// here, from the IM cache first and then through
						// getSourceUniqueIdFromMapper.
						if(sourceDbUniqueIdReference==null){
							//unknown => get it from IM cache or compute it from mapping
							LOG.debug("getDbRecords(), sourceDbUniqueIdReference is null. Try to get it with ComputeSourceUniqueIdMapper");

							sourceDbUniqueIdReference = IM_Service_Cache.getDbUniqueId(event);
							if(sourceDbUniqueIdReference==null){
								sourceDbUniqueIdReference = CalculateUtils.getSourceUniqueIdFromMapper(event,problem); 

							}
							LOG.debug("getDbRecords(), get sourceDbUniqueIdReference : " + sourceDbUniqueIdReference);
						}
						if(sourceDbUniqueIdReference != null){
							// The id is lowercased before computeDbRecords runs, so "AbC" and
							// "abc" query the same records. The lowered value stays local to this
							// call.
							sourceDbUniqueIdReference = sourceDbUniqueIdReference.toLowerCase();
							BasicQuery basicQuery = problemOrPropagation.computeDbRecords(sourceDbUniqueIdReference,event);
							// cache for next usage
							if(basicQuery != null && basicQuery.getDbRecords() != null ){
								dbRecords=basicQuery.getDbRecords();
								IM_Service_Cache.setDbRecords(event,problem,dbRecords);

							}
						}
					} catch(Exception e)
					{
						// Any exception from id resolution, the query or the cache write is logged
						// and swallowed. The method then returns whatever dbRecords holds at that
						// point, which is null unless the query had already succeeded.
						LOG.error("getDbRecords()", e);
					}
				}
			}
		}


		LOG.trace("getDbRecords(), Exit");
		return dbRecords;
	}
	
	/**
	 * Builds a multi-line text block showing the query, its parameters and each result row, and
	 * returns it for the caller to log.
	 */
	public static String printCypherQuery(String query,Map<String, Object> parameters,Iterable<?> queryResult) 
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("\n=============================================");
		buf.append("\n======= ").append("Query: ");
		buf.append("\nCypher Query:          "); buf.append(query);
		buf.append("\nParameters:            "); buf.append(parameters);
		buf.append("\nResult:                ");
		int nb = 0;
		// A null or empty result prints "No records returned" in place of rows; otherwise every
		// row gets its own line.
		if((queryResult != null) && (queryResult.iterator() != null) && queryResult.iterator().hasNext())
		{
			for(Object dbRecord : queryResult)
			{
				buf.append("\n----- ");
				// Rows carry a zero-based index padded to width two by "%2s", so the first row
				// reads "[ 0] ..." and the eleventh "[10] ...".
				buf.append(String.format("[%2s] %s", nb, String.valueOf(dbRecord)));
				nb++;
			}				
		}
		else
		{
			buf.append("No records returned");
		}
		
		return buf.toString();
	}
	
	public static String calculateCommonAttrValueWithEvent(Event event, String attrType, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters){
		LOG.trace("calculateCommonAttrValueWithEvent(), Enter");
		String rt = null;
		// A null or empty attribute type, or one matching none of the four keys, returns null.
		if((attrType !=null) && !attrType.isEmpty()){
			LOG.debug("calculateCommonAttrValueWithEvent(), attrType: {}", attrType);
			if(ATTR_TYPE_PROBLEM_ENTITY.equalsIgnoreCase(attrType)){
				if(group !=null){
					rt = getProblemOrPropagationEntityFromGroup(event, group);
				}
			}
			else if(ATTR_TYPE_GROUP_SIZE.equalsIgnoreCase(attrType)){
				if(group !=null){
					// Group size reads getNumber for a Group and getAlarmNumber for a
					// PropagationGroup; other group types return null.
					if(group instanceof Group){
						Group g = (Group) group;
						rt = String.valueOf(g.getNumber());
					}
					else if(group instanceof PropagationGroup){
						PropagationGroup g = (PropagationGroup) group;
						rt = String.valueOf(g.getAlarmNumber());
					}
				}
			}
			else if(ATTR_TYPE_TTID.equalsIgnoreCase(attrType)){
				if(group !=null){
					rt = group.getTroubleTicketIdentifier();
				}
			}
			else if(ATTR_TYPE_SOURCE_UNIQUEID.equalsIgnoreCase(attrType)){
				if(event != null){
					// The group may be null here; the name is then null and the passing-filter
					// lookup falls back to the general "ReservedForGeneralBehavior" entry.
					String problem = getProblemOrPropagationNameFromGroup(group);
					LOG.debug("calculateCommonAttrValueWithEvent(), get sourceUniqueId, use problem/propagation: {}, event: {}", problem, event.getIdentifier());
					rt = getSourceUniqueIdFromMapper(event, problem);
					LOG.debug("calculateCommonAttrValueWithEvent(), get sourceUniqueId, problem/propagation: {}, event: {}, return: {}", problem, event.getIdentifier(), rt);
				} else {
					LOG.error("calculateCommonAttrValueWithEvent(), get sourceUniqueId, event can't be null.");
				}
			}
		}
		LOG.trace("calculateCommonAttrValueWithEvent(), Exit return:{}", rt);
		
		return rt;
	}
	
	public static String calculateValueWithEventAndContentTemplate(String contentTemplate, Event event, GroupBase group, CommonTopology problemOrPropagation,
			Map<String, Object> attachParameters) {
		LOG.trace("calculateValueWithEventAndContentTemplate(), Enter");
		String rt = null;
		// A null template returns null after an error log; an empty template is still passed to
		// StringParameterUtil.calculateStringValue.
		if(contentTemplate !=null) {
			LOG.debug("calculateValueWithEventAndContentTemplate(), use content template : {}", contentTemplate);
			LOG.debug("calculateValueWithEventAndContentTemplate(), use event: {}", (event!=null? event.getIdentifier(): "null"));
			rt = StringParameterUtil.calculateStringValue(contentTemplate, event, group, problemOrPropagation, attachParameters);
			LOG.debug("calculateValueWithEventAndContentTemplate(), use event: {}, calculation return: {}", (event!=null? event.getIdentifier(): "null"), rt);
		} else {
			LOG.error("calculateValueWithEventAndContentTemplate(), content template can't be null.");
		}
		LOG.trace("calculateValueWithEventAndContentTemplate(), Exit return: \n{}", rt);
		return rt;
	}

	public static String extractParameterType(String parameter) {
		LOG.trace("extractParameterType(), Enter parameter: {}", String.valueOf(parameter));
		String rt = null;
		// Returns the text before the first dot. Example: "event.severity" gives "event", and
		// "a.b.c" gives "a"; a parameter without a dot gives null.
		if((parameter!=null) && !parameter.isEmpty() && (parameter.indexOf('.')>-1)) {
			rt = parameter.substring(0, parameter.indexOf('.'));
		}
		LOG.trace("extractParameterType(), Exit return: \n{}", rt);
		return rt;
	}

	public static String extractParameterValue(ICalculateParameterCalculator calculator, String parameter) {
		LOG.trace("extractParameterValue(), Enter parameter: {}", String.valueOf(parameter));
		String rt = null;
		if((calculator!=null) && (calculator.getCalculatorType() !=null) && (parameter!=null)){
			String type = calculator.getCalculatorType();
			// The calculator's type length plus one dot is cut off, but the prefix text itself is
			// not compared. Example: type "event" (length 5) and "event.severity" give "severity".
			// "event." has length 6, which is not greater than 6, so it gives null.
			if(parameter.length()>(type.length()+1)){
				rt = parameter.substring(type.length()+1);
			}
		}
		LOG.trace("extractParameterValue(), Exit return: \n{}", rt);
		return rt;
	}
	
	public static Object getMultipleSourceParameterValue(String parameter, Event e, GroupBase group,
			CommonTopology problemOrPropagation, Map<String, Object> attachParameters) {
		LOG.trace("getMultipleSourceParameterValue(), Enter");
		Object rt = null;

		LOG.debug("getMultipleSourceParameterValue(), try to get parameter value, parameter: {}, event: {}", parameter, (e!=null? e.getIdentifier(): "null"));
		if((parameter!=null) && !parameter.isEmpty()){
			String parameterName = extractParameterType(parameter);
			ICalculateParameterCalculator parameterCalculator = null;
			if(parameterName!=null){
				// The prefix is lowercased before the calculator lookup, so "Event.x" and
				// "event.x" reach the same calculator. The calculator still receives the full,
				// unchanged parameter.
				parameterName=parameterName.toLowerCase();				
				parameterCalculator = StringParameterUtil.getParameterCalculator(parameterName);
			}
			if(parameterCalculator!=null){
				rt = parameterCalculator.calculate(e, group, problemOrPropagation, attachParameters, parameter);
			} else {
				// Without a dot, or with a prefix that has no registered calculator, the parameter
				// string itself becomes the value. A null or empty parameter returns null.
				rt = parameter;
				LOG.debug("getMultipleSourceParameterValue(), can't discern type of parameter value, will use it as fix string, parameter: {}, value: {}", parameter, rt);
			}
		}
		LOG.trace("getMultipleSourceParameterValue(), Exit return:{}", rt);
		
		return rt;
	}

	public static String replaceSpecialCharacters(String value) {
		LOG.trace("replaceSpecialCharacters(), Enter value: {}", value);
		String rt = value;
		if((rt!=null) && !rt.isEmpty()){
			// The two-character sequences backslash-r and backslash-n become real carriage-return
			// and newline characters, and then each token is decoded. Example: "a$[c]b$[eq]c"
			// becomes "a,b=c". No token is a substring of another, so the order of the
			// replacements does not change the result.
			rt = rt.replace("\\r","\r");
			rt = rt.replace("\\n","\n");
			rt = rt.replace(REPLACE_COMMA, ",");
			rt = rt.replace(REPLACE_EQUAL, "=");
			rt = rt.replace(REPLACE_QUOTATION_MARKS, "'");
			rt = rt.replace(REPLACE_DOUBLE_QUOTATION_MARKS, "\"");
			rt = rt.replace(REPLACE_LESS, "<");
			rt = rt.replace(REPLACE_GREATER, ">");
			rt = rt.replace(REPLACE_OPEN_CURLY_BRACKET, "{");
			rt = rt.replace(REPLACE_CLOSE_CURLY_BRACKET, "}");
			rt = rt.replace(REPLACE_OPEN_SQUARE_BRACKET, "[");
			rt = rt.replace(REPLACE_CLOSE_SQUARE_BRACKET, "]");
			rt = rt.replace(REPLACE_COLON, ":");
			rt = rt.replace(REPLACE_SEMICOLON, ";");
			rt = rt.replace(REPLACE_AND, "&");
		}
		LOG.trace("replaceSpecialCharacters(), Exit return:{}", rt);
		return rt;
	}


	public static boolean isTrigger(String problem, Event event) {
		boolean rt = false;
		// True only when the event has a tag collection recorded under this problem name and that
		// collection contains "Trigger"; a null event, null tags or no entry for the problem give
		// false.
		if (event != null && event.getPassingFiltersTags() != null && event.getPassingFiltersTags().get(problem) != null && event.getPassingFiltersTags().get(problem).contains("Trigger")){
			rt = true;
		}
		return rt;
	}



	public static Method getEvaluateMethod() {
		Method rt = null;
		try {
			// getDeclaredMethod matches only a method declared on that class itself with exactly
			// these parameter types (Event, GroupBase, String, Class). When none is found or
			// access is refused, a warning is logged and null is returned, so callers must check
			// for null before invoking.
			rt = EVALUATE_CLASS.getDeclaredMethod(EVALUATE_METHOD_NAME, Event.class, GroupBase.class, String.class, Class.class);
		} catch (NoSuchMethodException | SecurityException e) {
			LOG.warn("getEvaluateMethod(), can't get available evaluate method '{}' from class '{}', please check UCA EBC version is equal or greater than '{}'"
					, EVALUATE_METHOD_NAME, EVALUATE_CLASS.getCanonicalName(), EVALUATE_AVAILABLE_UCA_EBC_VERSION);
		}
		return rt;
	}
}
