package com.hp.uca.expert.vp.util.string.parameters.calculator.parameter;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;

import java.util.Map;

/**
 * calculator interface for parameter which in string format parameter like:<br/>
 * ${<1>:<2>[:<3>]}
 */
public interface ICalculateParameterCalculator {
    /**
     * get current calculator type, which used to be the first value in <1>
     *
     * @return calculator type
     */
    String getCalculatorType();

    /**
     * calculate parameter value : <1>:<2>[:<3>]
     *
     * @param e
     * @param group
     * @param problemOrPropagation
     * @param attachParameters
     * @param parameter
     * @return Object
     */
    Object calculate(Event e, GroupBase group,
                     CommonTopology problemOrPropagation, Map<String, Object> attachParameters, String parameter);
}
