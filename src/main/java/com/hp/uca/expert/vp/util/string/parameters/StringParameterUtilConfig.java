package com.hp.uca.expert.vp.util.string.parameters;

import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.ICalculateParameterCalculator;

import java.util.Map;

/**
 * Model to store bean config map data: the string parameter calculators and the calculate parameter calculators.
 */
public class StringParameterUtilConfig {

   	/**
   	 * String parameter calculators inject, key is the calculator type name
   	 */
   	private Map<String, IStringParameterCalculator> calculatorMap;

   	/**
   	 * Calculate parameter calculators inject, key is the calculate calculator type name
   	 */
   	private Map<String, ICalculateParameterCalculator> parameterCalculatorMap;

	/**
	 * No-arg constructor for setter injection. Both maps stay null until set, so callers must
	 * check for null before lookups.
	 */
	public StringParameterUtilConfig() {
	}

	/**
	 * Init constructor with required data content
	 *
	 * @param calculatorMap
	 * @param parameterCalculatorMap
	 */
	public StringParameterUtilConfig(Map<String, IStringParameterCalculator> calculatorMap, Map<String, ICalculateParameterCalculator> parameterCalculatorMap) {
		// Both maps are kept by reference, not copied, so later changes made through the caller's
		// map are seen here.
		this.calculatorMap = calculatorMap;
		this.parameterCalculatorMap = parameterCalculatorMap;
	}

	/**
	 * @return the calculatorMap
	 */
	public Map<String, IStringParameterCalculator> getCalculatorMap() {
		// Returns the held map itself. Changes a caller makes to it alter this config.
		return calculatorMap;
	}

	/**
	 * @param calculatorMap the calculatorMap to set
	 */
	public void setCalculatorMap(Map<String, IStringParameterCalculator> calculatorMap) {
		this.calculatorMap = calculatorMap;
	}

	/**
	 * @return the parameterCalculatorMap
	 */
	public Map<String, ICalculateParameterCalculator> getParameterCalculatorMap() {
		return parameterCalculatorMap;
	}

	/**
	 * @param parameterCalculatorMap the parameterCalculatorMap to set
	 */
	public void setParameterCalculatorMap(Map<String, ICalculateParameterCalculator> parameterCalculatorMap) {
		this.parameterCalculatorMap = parameterCalculatorMap;
	}
}
