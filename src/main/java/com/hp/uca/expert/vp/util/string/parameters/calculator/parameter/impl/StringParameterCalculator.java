/*
 * Turns a ${string:<value>} placeholder into the literal text extracted after the prefix. The
 * event, group, topology and attach map are ignored.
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
 * format: ${string:<value>}
 */
public class StringParameterCalculator extends AbstractCalculateParameterCalculator {

    /**
     * create a new instance of {@link StringParameterCalculator}
     */
    public StringParameterCalculator() {
        setLog(LoggerFactory.getLogger(StringParameterCalculator.class));
    }

    /**
     * Constant value of string parameter type.
     */
    public static final String NAME = "string";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        // The extracted value itself is the result, and no lookup happens.
        Object rt = CalculateUtils.extractParameterValue(this, parameter);
        // A null from the extractor is replaced by an empty string. So, unlike the other
        // calculators shown, this one never returns null.
        if (rt == null) {
            rt = "";
        }
        log.debug("calculate(), get fix string value, parameter: {}, value: {}", parameter, rt);
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }
}
