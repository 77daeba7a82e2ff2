/*
 * Resolves a ${mapper:<mapper>} placeholder by running the named mapper on the event through
 * MapperUtils.doMapping. A null event, or an empty or missing mapper name, is logged as an error
 * and gives null. Otherwise the mapping result is returned as it comes back.
 */
package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.AbstractCalculateParameterCalculator;

import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * format: ${mapper:<mapper>}
 */
public class MapperParameterCalculator extends AbstractCalculateParameterCalculator {

    /**
     * create a new instance of {@link MapperParameterCalculator}
     */
    public MapperParameterCalculator() {
        setLog(LoggerFactory.getLogger(MapperParameterCalculator.class));
    }

    /**
     * Constant value of mapper parameter type.
     */
    public static final String NAME = "mapper";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String mapperName = CalculateUtils.extractParameterValue(this, parameter);
        // The event is checked before the mapper name, so a null event is reported even when the
        // name is also missing.
        if (e != null) {
            log.debug("calculate(), try to get parameter value with mapper, mapper: {}, event: {}", mapperName, e != null ? e.getIdentifier() : "null");
            // Inside this branch the mapper name decides the outcome: null or empty falls through
            // to the error log below.
            if (e != null && mapperName != null && !mapperName.isEmpty()) {
                // The group, topology and attach map are not used. The mapping depends only on the
                // event and the mapper name.
                rt = MapperUtils.doMapping(e, mapperName);
                log.debug("calculate(), get parameter value with mapper, mapper: {}, value: {}, event: {}",
                        new Object[]{mapperName, rt, e != null ? e.getIdentifier() : "null"});
            }else {
                log.error("calculate(), can't use a empty/null mapper name for parameter : {}, mapper: {}", parameter, mapperName);
            }
        } else {
            log.error("calculate(), can't calculate mapper value with null event for parameter: {}, mapper: {}", parameter, mapperName);
        }
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }
}
