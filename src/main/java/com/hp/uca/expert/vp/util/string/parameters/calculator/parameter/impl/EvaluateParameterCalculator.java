/*
 * Resolves a ${evaluate:<mapper>} placeholder by invoking, through reflection, the evaluate method
 * that CalculateUtils locates in the constructor. calculate needs a non-null event, a non-empty
 * mapper name and a located method, and each missing piece is logged and yields null. The
 * reflective call receives the event, group, mapper name and String.class. Any exception it throws
 * is logged and swallowed, so callers see null rather than a failure.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.AbstractCalculateParameterCalculator;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class EvaluateParameterCalculator extends AbstractCalculateParameterCalculator {

    /**
     * create a new instance of {@link EvaluateParameterCalculator}
     */
    public EvaluateParameterCalculator() {
        setLog(LoggerFactory.getLogger(EvaluateParameterCalculator.class));
        // The method is looked up once per instance and kept in a final field, so every calculate
        // call reuses the same Method. If the lookup gives null, each call only logs a warning.
        evaluateMethod = CalculateUtils.getEvaluateMethod();
    }

    /**
     * Constant value of evaluate parameter type.
     */
    public static final String NAME = "evaluate";
    public final Method evaluateMethod;

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String mapperName = CalculateUtils.extractParameterValue(this, parameter);
        if (e != null) {
            log.debug("calculate(), try to get parameter value with evaluate mapper : {}, event: {}", mapperName, e.getIdentifier());
            if (mapperName != null && !mapperName.isEmpty()) {
                if (evaluateMethod != null) {
                    try {
                        log.debug("calculate(), use evaluate mapper: {}, event: {}", mapperName, e.getIdentifier());
                        // CalculateUtils.EVALUATE_CLASS is the receiver, and String.class follows
                        // the event, group and mapper name as the last argument. Whatever the
                        // invoked method returns becomes the result without conversion.
                        rt = evaluateMethod.invoke(CalculateUtils.EVALUATE_CLASS, e, group, mapperName, String.class);
                        log.debug("calculate(), evaluate mapper: {}, event: {}, return: {}",
                                new Object[]{mapperName, e.getIdentifier(), rt});
                    } catch (Exception e1) {
                        log.error("calculate()", e1);
                    }
                } else {
                    log.warn("calculate(), can't get available evaluate method '{}' from class '{}'",
                            CalculateUtils.EVALUATE_METHOD_NAME,
                            CalculateUtils.EVALUATE_CLASS.getCanonicalName());
                }
            }else {
                log.error("calculate(), can't use a empty/null evaluate mapper name for parameter : {}, evaluate mapper: {}", parameter, mapperName);
            }
        } else {
            log.error("calculate(), can't calculate evaluate mapper value with null event for parameter: {}, evaluate mapper: {}", parameter, mapperName);
        }
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }
}
