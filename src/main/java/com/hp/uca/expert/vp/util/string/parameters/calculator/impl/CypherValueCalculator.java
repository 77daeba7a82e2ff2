package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.topology.CypherQuery;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;
import com.hp.uca.expert.vp.util.string.parameters.calculator.AbstractStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.CypherParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.EventSelectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.neo4j.cypher.javacompat.ExecutionResult;
import org.slf4j.LoggerFactory;

/**
 * Calculate string parameter by selected multiple events from group with selecter. And then run given cypher by specify select function type
 * for each selected event or at least one event. Then joint all cypher events result with given in-value joint method.
 */
public class CypherValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * Registered name for the bean
	 */
	public static final String NAME = "Cypher";

	/**
	 * Constructor to init logger
	 */
	public CypherValueCalculator() {
		super();
		// Replaces the base logger so entries are logged under this class's name.
		setLog(LoggerFactory.getLogger(CypherValueCalculator.class));
	}

	@Override
	public String getCalculatorType() {
		return NAME;
	}

	/**
	 * Prepare query parameters for each cypher runs.
	 * @param e
	 * @param group
	 * @param cypherParameterConfig
	 * @return query parameters map, never null
	 */
	private Map<String, Object> getQueryParametersMap(Event e, GroupBase group, CommonTopology problemOrPropagation, CypherParameterConfig cypherParameterConfig, Map<String, Object> attachParameters) {
		// A configured inputMap takes priority. Only without it is the "nodeUniqueId" default
		// derived from the event. A null config yields an empty map.
		log.trace("getQueryParametersMap(), Enter");
		Map<String, Object> params = new HashMap<>();
		if(cypherParameterConfig != null) {
			Map<String, String> inputMap = cypherParameterConfig.getInputMap();
			if(inputMap != null && !inputMap.isEmpty()) {
				for(Map.Entry<String, String> entry : inputMap.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// An entry with a null or empty key is skipped. The remaining entries are
					// still processed.
					if(key == null || key.isEmpty()) {
						log.error("getQueryParametersMap(), input parameter name can't be empty/null");
					} else {
						log.debug("getQueryParametersMap(), input parameter name: {}, value: {}", key, value);
						Object result = CalculateUtils.getMultipleSourceParameterValue(value, e, group, problemOrPropagation, attachParameters);
						if(result == null) {
							// empty/null parameter value not allow, put empty string instead
							log.debug("getQueryParametersMap(), get null parameter value, will instead with empty string, parameter key: {}", key);
							// Null becomes "", so every configured key with a name is always
							// present in the map.
							result = "";
						}
						params.put(key, result);
					}
				}
			}else{
				// The default parameter is added only when an event exists and its id is
				// non-empty. Otherwise the query runs with no parameters.
				if(e != null) {
					String result = null;
					// input parameters might not be configured, will get default parameters from current event
					if(e instanceof State) {
						// may compute on state event, use dbUniqueIdReference as nodeUniqueId parameter value
						log.debug("getQueryParametersMap(), get empty/null input parameter config and given event is a State instance, "
								+ "will get 'DbUniqueIdReference' value from state instance and put as default query parameter");
						// State events supply DbUniqueIdReference as the node id.
						result = ((State)e).getDbUniqueIdReference();
					}else{
						// may compute on alarm event, try to get nodeUniqueId value from ComputeSourceUniqueIdMapper
						log.debug("getQueryParametersMap(), get empty/null input parameter config and given event is a Alarm instance, "
								+ "will put 'ComputeSourceUniqueIdMapper' value as default query parameter");
						// get problemOrPropagationName first, then get dbUniqueId from ComputeSourceUniqueIdMapper with name
						String problemOrPropagationName = CalculateUtils.getProblemOrPropagationNameFromGroup(group);
						result = CalculateUtils.getSourceUniqueIdFromMapper(e, problemOrPropagationName);
					}
					if(result != null && !result.isEmpty()) {
						log.debug("getQueryParametersMap(), get uniqueId: '{}' from event: {}, will put as default query parameter with key 'nodeUniqueId'", result, (e != null ? e.getIdentifier() : "null"));
						params.put("nodeUniqueId", result);
					}else{
						// empty or null, don't need default parameter at all.
						log.debug("getQueryParametersMap(), get empty/null uniqueId from event: {}, will not put default query parameter", (e != null ? e.getIdentifier() : "null"));
					}
				}else{
					log.warn("getQueryParametersMap(), get empty/null input parameter config and null event, can't put default query parameter");
				}
			}
		}else{
			log.error("getQueryParametersMap(), can't use null cypher parameter config.");
		}

		log.trace("getQueryParametersMap(), Exit return:{}", params);

		return params;
	}

	/**
	 * Run one cypher with given event, node unique id to get and merge result properties.
	 *
	 * @param e given event, can be null
	 * @param cypherName the cypher name wanted to run
	 * @param cypherParameterConfig given the cypher input and parameters, such as {@link CypherParameterConfig#getOutputList()} to store the result properties, {@link CypherParameterConfig#getInputMap()} is the input cypher parameters with it's values to calculate
	 * @param separator the split parameter when print cypher result to output
	 * @return the calculated result which joint multiple result properties with given {@link CypherParameterConfig#getResultOutput()} outputFormat or given separator connector
	 */
	private String runCypherQuery(Event e, GroupBase group, CommonTopology problemOrPropagation, String cypherName, CypherParameterConfig cypherParameterConfig, String separator, Map<String, Object> attachParameters) {
		log.trace("runCypherQuery(), Enter");
		String rt = null;

		// Nothing runs without a name, a config and a non-null output list. The result is then
		// null.
		if(cypherName != null && !cypherName.isEmpty() && cypherParameterConfig != null && cypherParameterConfig.getOutputList() != null){
			log.debug("runCypherQuery(), event: {}, cypherName: {}, separator: {}", (e != null ? e.getIdentifier() : "null"), cypherName, separator);
			String query = null;
			// Query text comes from the scenario mappers. Without a problemOrPropagation or
			// scenario, query stays null and the error branch below is taken.
			if(problemOrPropagation != null && problemOrPropagation.getScenario() != null) {
				// get query cql detail
				query = problemOrPropagation.getScenario().getMappers().getCypherQuery(cypherName);
			}
			log.debug("runCypherQuery(), get cypher name: {}, detail: {}", cypherName, query);

			if(query != null && !query.isEmpty()) {
				// run cypher query
				Map<String, Object> params = getQueryParametersMap(e, group, problemOrPropagation, cypherParameterConfig, attachParameters);

				ExecutionResult cypherResult = null;
				List<Map<String, Object>> queryResult = null;
				try {
					// Any exception here is logged, not thrown. Rows collected before it are still
					// output.
					cypherResult = CypherQuery.executeAndreturnResult(query, params);
					if(cypherResult != null && cypherResult.iterator() != null && cypherResult.iterator().hasNext()) {
						// has result records
						queryResult = new ArrayList<Map<String,Object>>();
						for(Object o : cypherResult) {
							// Rows that are not maps are skipped.
							if(o != null && o instanceof Map) {
								queryResult.add((Map<String, Object>)o);
							}
						}
					}
					log.debug("runCypherQuery(), {}", CalculateUtils.printCypherQuery(query, params, queryResult));
				}catch(Exception exception) {
					log.error("runCypherQuery()", exception);
				}

				if(queryResult != null && !queryResult.isEmpty()) {
					// joint cypher query result records to output
					if(separator == null) {
						log.debug("runCypherQuery(), didn't specify join separator, will use default separator '{}'.", StringParameterUtil.DEFAULT_JOIN_SEPARATOR);
						// The same separator is used between columns of a record and between
						// records.
						separator = StringParameterUtil.DEFAULT_JOIN_SEPARATOR;
					}
					StringBuilder builder = new StringBuilder();
					// get result format
					String outputFormat = cypherParameterConfig.getResultOutput();
					log.debug("runCypherQuery(), use outputFormat: \n{}", outputFormat);
					for(Map<String, Object> record : queryResult) {
						if(record != null && !record.isEmpty()) {
							// get all available column data for final result output.
							List<String> recordData = new ArrayList<>();
							for(String resultKey : cypherParameterConfig.getOutputList()) {
								// Null or empty output keys are skipped, which shifts later
								// columns down. Example: output list ["name", "", "ip"] makes ip
								// $[1].
								if(resultKey != null && !resultKey.isEmpty()) {
									Object resultValue = record.get(resultKey);
									// A missing column or null value is output as the text "null",
									// so indexes stay aligned with $[i].
									String s = (resultValue != null ? String.valueOf(resultValue) : "null");
									log.debug("runCypherQuery(), output key: {}, column value: {}", resultKey, s);
									recordData.add(s);
								}
							}

							if(!recordData.isEmpty()) {
								String recordContent = null;
								if(outputFormat != null) {
									// replace each "$[index]" placeholder with the column value at that index
									recordContent = outputFormat;
									for(int i = 0; i < recordData.size(); i++) {
										String signal = new StringBuilder("$[").append(i).append("]").toString();
										if(recordContent.contains(signal)) {
											Object o = recordData.get(i);
											recordContent = recordContent.replace(signal,  (o != null ? String.valueOf(o) : "null"));
										}
									}
								}else{
									// output use default += method to concat result
									StringBuilder recordBuilder = new StringBuilder();
									for(Object result : recordData) {
										if(recordBuilder.length() > 0) {
											recordBuilder.append(separator);
										}
										// reset empty result will placed as null when output result
										recordBuilder.append(result != null ? result : "null");
									}
									if(recordBuilder.length() > 0) {
										recordContent = recordBuilder.toString();
									}
								}

								// Records whose formatted output is empty are dropped.
								if(recordContent != null && !recordContent.isEmpty()) {
									if(builder.length() > 0) {
										builder.append(separator);
									}
									log.debug("runCypherQuery(), append record output result: {}", recordContent);
									builder.append(recordContent);
								}
							}
						}
					}
					// If no record produced output, the result stays null.
					if(builder.length() > 0) {
						rt = builder.toString();
					}
				}else{
					log.debug("runCypherQuery(), query return null or empty records.");
				}
			}else{
				log.error("runCypherQuery(), can't get cyphery query detail from scenario mapper file whith cypher name: {}", cypherName);
			}
			log.debug("runCypherQuery(), event: {}, cypherName: {}, return value: {}", (e != null ? e.getIdentifier() : "null"), cypherName, rt);
		}

		log.trace("runCypherQuery(), Exit return:{}", rt);

		return rt;
	}

	/**
	 * Calculate string parameter
	 */
	@Override
	public String calculate(Event event, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, ParameterConfig config) {
		log.trace("calculate(), Enter");
		String rt = null;

		if(config != null) {
			String cypherName = config.getName();
			if(cypherName != null && !cypherName.isEmpty()){
				log.debug("calculate(), cypherName: {}", cypherName);

				// get cypher configure data
				CypherParameterConfig cypherParameterConfig = config.getCypherParameterConfig();
				if(cypherParameterConfig != null) {
					List<Event> list = EventSelectUtils.getAvailableEvent(event, group, false, config, attachParameters);
					// With two or more events, the query runs once per event. Distinct results are
					// then joined with the config spliter and separator, "," by default.
					if(list != null && !list.isEmpty() && list.size() != 1) {
						log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
						Set<String> rs = new LinkedHashSet<>();
						for(Event e : list) {
							if(e != null) {
								log.debug("calculate(), use cypherName: {}, event: {}", cypherName, e.getIdentifier());
								String s = runCypherQuery(e, group, problemOrPropagation, cypherName, config.getCypherParameterConfig(), config.getSeparator(), attachParameters);
								log.debug("calculate(), cypherName: {}, event: {}, return: {}", cypherName, e.getIdentifier(), s);
								if(s != null && !s.isEmpty()) {
									if(!rs.contains(s)) {
										rs.add(s);
										log.debug("calculate(), get calculate result: {} from event: {}", s, e.getIdentifier());
									}else{
										// ignore, duplication
										log.debug("calculate(), ignore empty/null/duplicate result: {}", s);
									}
								}else{
									// ignore, empty / null
									log.debug("calculate(), ignore empty/null/duplicate result: {}", s);
								}
							}else{
								log.error("calculate(), selected event can't be null.");
							}
						}
						rt = calculateMultipleJoinValue(rs, config);
					}else{
						// With zero events, or a single null one, the query runs once with a null
						// event. Parameters then come only from inputMap, with no "nodeUniqueId"
						// default.
						Event e = null;
						if(list != null && list.size() == 1) {
							e = list.get(0);
							if(e != null) {
								log.debug("calculate(), get single available event {}.", (e != null ? e.getIdentifier() : "null"));
							}else{
								log.error("calculate(), selected event can't be null.");
							}

						}else{
							// no event selected, the query still runs without an event
							log.warn("calculate(), can't get/select any event parameters for calculate.");
						}
						log.debug("calculate(), use cypherName: {}, event: {}", cypherName, (e != null ? e.getIdentifier() : "null"));
						String value = runCypherQuery(e, group, problemOrPropagation, cypherName, config.getCypherParameterConfig(), config.getSeparator(), attachParameters);
						log.debug("calculate(), cypherName: {}, event: {}, return: {}", cypherName, (e != null ? e.getIdentifier() : "null"), value);
						// calculateJoinValue lets a spliter split and dedupe a multi-record
						// result. Example: "a,b,a" with spliter "," and separator "," gives "a,b".
						rt = calculateJoinValue(value, config);
					}
				}else{
					log.error("calculate(), can't use null cypher parameter config.");
				}
			}else{
				log.error("calculate(), cyphery name can't be null or empty.");
			}
			// Case conversion also runs after the error branches above, when rt is still null.
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		log.trace("calculate(), Exit return: \n{}", rt);

		return rt;
	}
}
