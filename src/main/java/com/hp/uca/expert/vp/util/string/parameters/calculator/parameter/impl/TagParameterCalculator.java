/*
 * Resolves a ${tag:<tag>} placeholder to the value of a named tag for the event. It first derives
 * a problem or propagation name from the group. It then asks
 * CalculateUtils.getStringTagValueFromPassingFilterOrPolicy for the tag, using the event, the
 * topology, that name and the tag name. A null event, or an empty or missing tag name, is logged
 * as an error and gives null.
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
 * format: ${tag:<tag>}
 */
public class TagParameterCalculator extends AbstractCalculateParameterCalculator {

    /**
     * create a new instance of {@link TagParameterCalculator}
     */
    public TagParameterCalculator() {
        setLog(LoggerFactory.getLogger(TagParameterCalculator.class));
    }

    /**
     * Constant value of tag parameter type.
     */
    public static final String NAME = "tag";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String tagName = CalculateUtils.extractParameterValue(this, parameter);
        // The event is required first, so a null event is reported even when the tag name is also
        // missing.
        if (e != null) {
            log.debug("calculate(), try to get parameter value with tag, tag: {}, event: {}", tagName, e != null ? e.getIdentifier() : "null");
            if (e != null && tagName != null && !tagName.isEmpty()) {
                // The name is derived from the group, not from the problemOrPropagation argument.
                // Both are then passed on to the tag lookup.
                String problemOrPropagationName = CalculateUtils.getProblemOrPropagationNameFromGroup(group);
                log.debug("calculate(), try to get parameter value with problem Or propagation name: {}, tag: {}, event: {}",
                        new Object[]{problemOrPropagationName, tagName, e != null ? e.getIdentifier() : "null"});
                // The lookup's value is returned unchanged; attachParameters plays no part in it.
                rt = CalculateUtils.getStringTagValueFromPassingFilterOrPolicy(e, problemOrPropagation, problemOrPropagationName, tagName);
                log.debug("calculate(), parameter value with tag, tag: {}, value: {}, event: {}",
                        new Object[]{tagName, rt, e != null ? e.getIdentifier() : "null"});
            }else {
                log.error("calculate(), can't use a empty/null tag name to calculate parameter: {}, tag: {}", parameter, tagName);
            }
        } else {
            log.error("calculate(), can't get passing tag value on null event for parameter: {}, tag: {}", parameter, tagName);
        }
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }
}
