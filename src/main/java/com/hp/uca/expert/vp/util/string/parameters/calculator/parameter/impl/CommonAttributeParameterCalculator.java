/*
 * Resolves a ${attr:<type>} placeholder. It passes the extracted type name, together with the
 * event, group, topology and attach-parameter map, to
 * CalculateUtils.calculateCommonAttrValueWithEvent and returns that helper's result unchanged. An
 * empty or missing type name is logged as an error and yields null.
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
 * format: ${attr:<type>}
 */
public class CommonAttributeParameterCalculator extends AbstractCalculateParameterCalculator {
    /**
     * create a new instance of {@link CommonAttributeParameterCalculator}
     */
    public CommonAttributeParameterCalculator() {
        setLog(LoggerFactory.getLogger(CommonAttributeParameterCalculator.class));
    }

    /**
     * Constant value of common attributes parameter type.
     */
    public static final String NAME = "attr";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String paramType = CalculateUtils.extractParameterValue(this, parameter);
        // Only the type name is checked here. A null event is still forwarded to the helper, which
        // is why the log calls guard e with a "null" fallback.
        if (paramType != null && !paramType.isEmpty()) {
            log.debug("calculate(), try to get parameter value from common attributes, type: {}, event: {}", paramType,
                    e != null ? e.getIdentifier() : "null");
            rt = CalculateUtils.calculateCommonAttrValueWithEvent(e, paramType, group, problemOrPropagation, attachParameters);
            // Three placeholder values are packed into an Object array for the logger.
            log.debug("calculate(), parameter value from common attributes, type: {}, value: {}, event: {}",
                    new Object[]{paramType, rt, e != null ? e.getIdentifier() : "null"});
        } else {
            log.error("calculate(), can't use a empty/null type name to calculate parameter: {}, type: {}", parameter, paramType);
        }
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }
}
