/*
 * Resolves a ${parameter:<key>} placeholder by looking up the extracted key in the
 * attach-parameter map the caller supplies. The constructor hands its own logger to the base
 * class, and getCalculatorType returns the prefix that selects this calculator. calculate returns
 * the mapped value, or null when the map, the key or the entry is missing.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.AbstractCalculateParameterCalculator;

import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * it can simple calculate value from attaching parameter map, with pattern:<br/>
 * ${<1>:<2>}<br/>
 * 1. <1> is constant "parameter";<br/>
 * 2. <2> is key in map;<br/>
 */
public class AttachParParameterCalculator extends AbstractCalculateParameterCalculator {
    /**
     * create a new instance of {@link AttachParParameterCalculator}
     */
    public AttachParParameterCalculator() {
        // Supplies this class's logger to the base class, whose log field calculate writes
        // through.
        setLog(LoggerFactory.getLogger(AttachParParameterCalculator.class));
    }

    /**
     * Constant value of attach parameter type.
     */
    public static final String NAME = "parameter";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String valueKey = CalculateUtils.extractParameterValue(this, parameter);
        log.debug("calculate(), try to get parameter value from given attach parameter map, map key: {}", valueKey);
        // containsKey separates a missing key from a key mapped to null. Both leave rt null, but
        // only the missing case, a null map or an empty key is logged as an error.
        if (attachParameters != null && valueKey != null && !valueKey.isEmpty()
                && attachParameters.containsKey(valueKey)) {
            rt = attachParameters.get(valueKey);
            log.debug("calculate(), parameter value from given attach parameter map, map key: {}, value: {}", valueKey, rt);
        }else {
            log.error("calculate(), can't get attach parameter from given map, parameter: {}, map key: {}", parameter, valueKey);
        }
        // String.valueOf keeps the trace readable when rt is null.
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }

}
