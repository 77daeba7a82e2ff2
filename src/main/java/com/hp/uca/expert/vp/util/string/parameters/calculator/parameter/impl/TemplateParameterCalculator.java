package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.AbstractCalculateParameterCalculator;

import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * format: ${template:<template parameter>},<br/>
 * the template parameter is first resolved to a content template, which is
 * then calculated with the event.
 */
public class TemplateParameterCalculator extends AbstractCalculateParameterCalculator {

    /**
     * create a new instance of {@link TemplateParameterCalculator}
     */
    public TemplateParameterCalculator() {
        setLog(LoggerFactory.getLogger(TemplateParameterCalculator.class));
    }

    /**
     * Constant value of template parameter type.
     */
    public static final String NAME = "template";

    @Override
    public String getCalculatorType() {
        return NAME;
    }

    @Override
    public Object calculate(Event e, GroupBase group, CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter) {
        log.trace("calculate(), Enter");
        Object rt = null;
        String template = CalculateUtils.extractParameterValue(this, parameter);
        // Only an empty or missing template is rejected here. A null event is not checked and is
        // forwarded to both stages.
        if (template != null && !template.isEmpty()) {
            log.debug("calculate(), try to get parameter value with a template, template: {}, event: {}", template, e != null ? e.getIdentifier() : "null");
            // The result is a String, or null if either stage fails. It is widened to Object to
            // fit the interface.
            rt = calculateTemplateValueWithEvent(template, e, group, problemOrPropagation, attachParameters);
            log.debug("calculate(), parameter value from a template, template: {}, value: {}, event: {}",
                    new Object[]{template, rt, e != null ? e.getIdentifier() : "null"});
        } else {
            log.error("calculate(), can't use a empty/null template to calculate parameter: {}, template: {}", parameter, template);
        }
        log.trace("calculate(), Exit return: \n{}", String.valueOf(rt));
        return rt;
    }

    /**
     * resolve the template parameter to a content template and calculate it with the event.
     *
     * @param templateParameter
     * @param event
     * @param group
     * @param problemOrPropagation
     * @param attachParameters
     * @return calculated value, or null if no content template could be resolved
     */
    public String calculateTemplateValueWithEvent(String templateParameter, Event event, GroupBase group,
                                                  CommonTopology problemOrPropagation, Map<String, Object> attachParameters) {
        log.trace("calculateTemplateValueWithEvent(), Enter");
        String rt = null;
        String contentTemplate = null;
        if (templateParameter != null) {
            log.debug("calculateTemplateValueWithEvent(), try to calculate value with template parameter : {}", templateParameter);
            // The template parameter is not used as template text directly. It is first resolved
            // to a value, and only that value serves as the content template.
            Object obj = CalculateUtils.getMultipleSourceParameterValue(templateParameter, event, group, problemOrPropagation, attachParameters);
            // Only a String result is accepted. Any other type, or null, leaves contentTemplate
            // null and leads to the error below.
            if (obj != null && obj instanceof String) {
                contentTemplate = (String) obj;
            }
        }else {
            log.error("calculateTemplateValueWithEvent(), template parameter can't be null.");
        }
        // This check also catches a null templateParameter, so that case logs two errors before
        // returning null.
        if (contentTemplate != null) {
            log.debug("calculateTemplateValueWithEvent(), get content template : {}", contentTemplate);
            // The second stage applies the event, group, topology and attach map to the resolved
            // text. Its return value is the method's result.
            rt = CalculateUtils.calculateValueWithEventAndContentTemplate(contentTemplate, event, group, problemOrPropagation, attachParameters);
        }else {
            log.error("calculateTemplateValueWithEvent(), content template can't be null.");
        }
        log.trace("calculateTemplateValueWithEvent(), Exit return: \n{}", rt);
        return rt;
    }
}
