package com.hp.uca.expert.vp.util.string.parameters.calculator.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.topology.query.result.DbRecord;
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
 * This class extending {@link AbstractStringParameterCalculator} for retrieve the parameter string value from database result that get using {@link CalculateUtils#getDbRecords}.
 * <br>
 * <br>
 * This calculator that get data from database should be configured as: <code>&lt;Database NAME="field of database return" /&gt;</code>.
 * <br>
 * <br>
 * Get data from database is default support the following fields:
 * <ul>
 * <li>endNode.domain</li>
 * <li>endNode.type</li>
 * <li>endNode.uniqueId</li>
 * <li>relation.domain</li>
 * <li>relation.type</li>
 * <li>relation.uniqueId</li>
 * </ul>
 * And for other field must be get from {@link DbRecord#getAdditionalData()}.
 * <br>
 * <br>
 * See {@link AbstractStringParameterCalculator#calculate(com.hp.uca.expert.event.Event, GroupBase, CommonTopology, Map, ParameterConfig)} for more detail.
 * 
 * 
 */
public class DatabaseValueCalculator extends AbstractStringParameterCalculator {
	/**
	 * This constant string value used for the calculator type name that use for the XML element name.
	 * The value is "Database".
	 * 
	 * 
	 */
	public static final String NAME = "Database";
	
	/**
	 * Initialize the log instance.
	 * 
	 */
	public DatabaseValueCalculator() {
		super();
		
		// setup slf4j logger with the log instance
		setLog(LoggerFactory.getLogger(DatabaseValueCalculator.class));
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
	 * Get the specified field string value from given event related correlated database query data.
	 * <br>
	 * <br>
	 * The specified field is {@link ParameterConfig#getName()}.
	 * 
	 * @param event
	 * Use event reference.
	 * <br>
	 * To get correlated database query data.
	 * @param group
	 * Problem or Propagation group reference.
	 * <br>
	 * To get correlated database query data.
	 * @param problemOrPropagation
	 * Use the problem or propagation node reference.
	 * <br>
	 * To get correlated database query data.
	 * @param config
	 * Parameter configurations.
	 * <br>
	 * Must can't be null and use {@link ParameterConfig#getName()} value as field.
	 * <br>
	 * @return
	 * Return the specified field string value from given event related correlated database query data.
	 */
	private String getFieldValue(final Event event, final GroupBase group, final CommonTopology problemOrPropagation, final ParameterConfig config) {
		// rt stays null on every path that finds no value, so a missing event, empty query result
		// or unknown field all return null.
		String rt = null;
		
		if (event != null) {
			// config is not null-checked here; calculate() checks it before calling this method.
			final String fieldName = config.getName();
			log.debug("getFieldValue(), use event: {}, fieldName: {} to get DbRecord.", event.getIdentifier(), fieldName);
			// Runs a separate query for each event passed in, so the multi-event path in
			// calculate() queries once per event.
			List<DbRecord> dbRecords = CalculateUtils.getDbRecords(group, problemOrPropagation, event, null);
			
			// An empty or null result leaves rt null, with only a debug log.
			if (dbRecords != null && !dbRecords.isEmpty()) {
				// default to the first DbRecord
				DbRecord entityRecord = dbRecords.get(0);
				// get event related entity from group
				final String entity = CalculateUtils.getProblemOrPropagationEntityFromGroup(event, group);
				
				// find out from related event entity
				if (entity != null && !entity.isEmpty()) {
					// The loop never breaks, so the last record whose unique id equals the entity
					// wins. If none match, the first record is kept even though it may belong to
					// another entity.
					for (DbRecord dbRecord : dbRecords) {
						if (dbRecord != null) {
							// A record with a null unique id never matches, because equals() is
							// called on the non-null entity.
							if (entity.equals(dbRecord.getDbUniqueIdReference())) {
								// get the DbRecord for related event entity
								entityRecord = dbRecord;
							}
						}
					}
				}
				
				// entityRecord can only be null here when the first list element is null and no
				// later record matched the entity.
				if (entityRecord != null) {
					// 1. if field is endNode.domain or relation.domain, get DbRecord.getDbDomain()
					// 2. if field is endNode.type or relation.type, get DbRecord.getDbType()
					// 3. if field is endNode.uniqueId or relation.uniqueId, get DbRecord.getDbUniqueIdReference()
					// 4. if field is any other name, get DbRecord.getAdditionalData().get(fieldName)
					if ("endNode.domain".equals(fieldName) || "relation.domain".equals(fieldName)) {
						rt = entityRecord.getDbDomain();
					} else if ("endNode.type".equals(fieldName) || "relation.type".equals(fieldName)) {
						rt = entityRecord.getDbType();
					} else if ("endNode.uniqueId".equals(fieldName) || "relation.uniqueId".equals(fieldName)) {
						rt = entityRecord.getDbUniqueIdReference();
					} else if (entityRecord.getAdditionalData() != null && entityRecord.getAdditionalData().containsKey(fieldName)) {
						// get field from DbRecord.getAdditionalData() as string value
						final Object object = entityRecord.getAdditionalData().get(fieldName);
						// A key that is present but holds null yields null. Other values become
						// strings through toString(), so an Integer 7 becomes "7".
						if (object != null) {
							rt = object.toString();
						}
					} else {
						// A name that is neither built in nor an additional-data key gives null,
						// not an error.
						log.debug("getFieldValue(), can't get return value from field: {}.", fieldName);
					}
				} else {
					log.debug("getFieldValue(), can't get available GenericQuery result.");
				}
			} else {
				log.debug("getFieldValue(), GenericQuery result is null or empty.");
			}
		} else {
			// A null event is logged as an error and returns null without querying.
			log.error("getFieldValue(), use event can't be null.");
		}
		
		return rt;
	}
	
	/**
	 * Get the specified field string value from related database return specified field.
	 * <br>
	 * <br>
	 * The specified field name can be configured using attribute <code>NAME</code>: <code>&lt;Database NAME="specified field name" /&gt;</code>.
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
		
		// Unlike the other calculators, this one also requires a non-null group. If config or
		// group is null, it returns null and skips doCaseConvert.
		if (config != null && group != null) {
			// get related database query field from configurations
			final String fieldName = config.getName();
			
			if (fieldName != null && !fieldName.isEmpty()) {
				log.debug("calculate(), fieldName: {}", config.getName());
				// get available event
				final List<Event> list = EventSelectUtils.getAvailableEvent(event, group, false, config, attachParameters);
				
				if (list != null && !list.isEmpty()) {
					// An empty list was excluded above, so this branch means two or more events.
					if (list.size() != 1) {
						// multiple available events, joint all calculate results on each events
						log.debug("calculate(), get multiple available events will joint all calculate results on each events.");
						
						// to set: all calculated result value, doesn't allow empty/null/duplicate values
						final Set<String> rs = new LinkedHashSet<String>();
						
						// Values keep first-seen order and drop null, empty and repeats. Per-event
						// values "A", "", "A", "B" give the set {A, B}.
						for (Event e : list) {
							if (e != null) {
								log.debug("calculate(), use fieldName: {}, event: {}", fieldName, e.getIdentifier());
								// get related database query field string value
								String s = getFieldValue(e, group, problemOrPropagation, config);
								log.debug("calculate(), fieldName: {}, event: {}, field value: {}", fieldName, e.getIdentifier(), s);
								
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
						
						// The single-event path passes the value unfiltered, so null or empty
						// reaches calculateJoinValue, whereas the multi-event path drops such
						// values.
						Event e = list.get(0);
						
						if (e != null) {
							log.debug("calculate(), use fieldName: {}, event: {}", fieldName, e.getIdentifier());
							// get related database query field string value
							final String value = getFieldValue(e, group, problemOrPropagation, config);
							log.debug("calculate(), fieldName: {}, event: {}, field value: {}", fieldName, e.getIdentifier(), value);
							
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
				// This still falls through to doCaseConvert with a null rt.
				log.error("calculate(), field name can't be null or empty.");
			}
			
			// call ParameterConfig.doCaseConvert(String) to format result
			rt = config.doCaseConvert(rt);
			log.debug("calculate(), return: {}", rt);
		}
		
		// config is null-checked at the top, so when config or group is null this logs and returns
		// null directly.
		log.trace("calculate(), Exit return: \n{}", rt);
		
		return rt;
	}
}
