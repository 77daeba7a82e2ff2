package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for calculate parameters, subclass should overwrite {@link #getCalculatorType()} and
 * {@link #calculate(com.hp.uca.expert.event.Event, com.hp.uca.expert.group.GroupBase, com.hp.uca.expert.vp.common.core.CommonTopology, java.util.Map, String)} methods.
 */
public abstract class AbstractCalculateParameterCalculator implements ICalculateParameterCalculator {
    /**
     * Logger
     */
    protected Logger log = LoggerFactory.getLogger(AbstractCalculateParameterCalculator.class);

    /**
     * @param log the log to set
     */
    public void setLog(Logger log) {
        this.log = log;
    }
}
