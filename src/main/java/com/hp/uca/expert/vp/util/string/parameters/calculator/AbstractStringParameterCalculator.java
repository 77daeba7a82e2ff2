package com.hp.uca.expert.vp.util.string.parameters.calculator;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for calculate string parameters, subclass should overwrite {@link #calculate(Event, GroupBase, CommonTopology, Map, ParameterConfig)} method.
 */
public abstract class AbstractStringParameterCalculator implements IStringParameterCalculator {
	/**
	 * Logger
	 */
	protected Logger log = LoggerFactory.getLogger(AbstractStringParameterCalculator.class);

	/**
	 * @return the log
	 */
	public Logger getLog() {
		return log;
	}

	/**
	 * @param log the log to set
	 */
	public void setLog(Logger log) {
		this.log = log;
	}

	@Override
	public String calculateDefaultValue(String defaultValueParameter, Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters) {
		log.trace("calculateDefaultValue(), Enter");
		log.debug("calculateDefaultValue(), try to calculate default value, parameter: {}, event: {}", defaultValueParameter, (e != null ? e.getIdentifier() : "null"));

		// A null or empty default is returned unchanged, with no parameter lookup.
		String rt = defaultValueParameter;
		if(defaultValueParameter != null && !defaultValueParameter.isEmpty()) {
			Object obj = CalculateUtils.getMultipleSourceParameterValue(defaultValueParameter, e, group, problemOrPropagation, attachParameters);
			// String.valueOf turns a null lookup result into the text "null", so a non-empty
			// parameter never yields null.
			rt = String.valueOf(obj);
		}
		log.trace("calculateDefaultValue(), Exit return:{}", rt);
		return rt;
	}

	/**
	 * Use given parameter config to perform join operation to selected single value
	 *
	 * @param value selected value
	 * @param config given parameter config
	 * @return joined value
	 */
	public String calculateJoinValue(String value, ParameterConfig config) {
		log.trace("calculateJoinValue(), Enter");

		String rt = value;
		// Without a non-empty spliter the value is returned as is, even if a separator is
		// configured, because a single value has nothing to join.
		if(value != null && !value.isEmpty() && config != null && config.getSpliter() != null && !config.getSpliter().isEmpty()) {
			// there are some strings that need to join after split if necessary,
			// use multiple values join method with put selected single value into List first
			List<String> list = new ArrayList<String>();
			// Example: "a;b;a" with spliter ";" and separator "|" gives "a|b".
			list.add(value);
			rt = calculateMultipleJoinValue(list, config);
		}
		log.trace("calculateJoinValue(), Exit return:{}", rt);
		return rt;
	}

	/**
	 * Use given config to join list multiple values
	 *
	 * @param values given multiple values
	 * @param config Given parameter config
	 * @return joined value, or null if there is nothing to join
	 */
	public String calculateMultipleJoinValue(Collection<String> values, ParameterConfig config) {
		log.trace("calculateMultipleJoinValue(), Enter");

		// Stays null when values is null or every value is null or empty.
		String rt = null;
		if(values != null){
			// get joint config
			String spliter = null;
			String separator = null;
			if(config != null) {
				// spliter config
				spliter = config.getSpliter();

				//joint connector will use separator by default
				separator = config.getSeparator();

			}
			StringBuilder rtBuilder = new StringBuilder();
			// LinkedHashSet keeps first-seen order and drops duplicates, both across values and
			// across split pieces.
			Set<String> rs = new LinkedHashSet<>();
			for(String s : values) {
				if(s != null && !s.isEmpty()) {
					if(spliter != null && !spliter.isEmpty()) {
						log.debug("calculateMultipleJoinValue(), use spliter '{}' on value '{}'.", spliter, s);
						// String.split treats the spliter as a regular expression, so "|" or "."
						// must be escaped in config. Empty pieces are skipped below.
						String[] array = s.split(spliter);
						if(array != null && array.length > 0) {
							for(String piece : array) {
								if(piece != null && !piece.isEmpty() && !rs.contains(piece)) {
									rs.add(piece);
								}
							}
						}
					}else{
						if(!rs.contains(s)) {
							rs.add(s);
						}
					}
				}
			}

			if(!rs.isEmpty()) {
				// The "," default is only needed for two or more items. A single item is never
				// preceded by a separator.
				if(rs.size() > 1 && separator == null) {
					separator = StringParameterUtil.DEFAULT_JOIN_SEPARATOR;
					log.debug("calculateMultipleJoinValue(), didn't specify join separator, will use default separator '{}'.", StringParameterUtil.DEFAULT_JOIN_SEPARATOR);
				}
				for(String s : rs) {
					if(rtBuilder.length() > 0) {
						rtBuilder.append(separator);
					}
					rtBuilder.append(s);
					log.debug("calculateMultipleJoinValue(), append result: {}", s);
				}
				rt = rtBuilder.toString();
			}
		}
		log.trace("calculateMultipleJoinValue(), Exit return:{}", rt);

		return rt;
	}
}
