package com.hp.uca.expert.vp.util.string.parameters.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cypher parameter config, holds the input/output parameters of a cypher parameter.
 */
public class CypherParameterConfig {
	private Logger log = LoggerFactory.getLogger(CypherParameterConfig.class);
	/** map of input parameters: parameter name --- parameter value */
	private Map<String, String> inputMap;
	/** list of output parameters */
	private List<String> outputList;
	/** string used to set the result formated by 'output parameters' */
	private String resultOutput;
	
	/**
	 * @return the inputMap
	 */
	public Map<String, String> getInputMap() {
		return inputMap;
	}
	/**
	 * @param inputMap the inputMap to set
	 */
	public void setInputMap(Map<String, String> inputMap) {
		this.inputMap = inputMap;
	}
	
	/**
	 * @return the outputList
	 */
	public List<String> getOutputList() {
		return outputList;
	}
	/**
	 * @param outputList the outputList to set
	 */
	public void setOutputList(List<String> outputList) {
		this.outputList = outputList;
	}
	/**
	 * @return the resultOutput
	 */
	public String getResultOutput() {
		return resultOutput;
	}
	/**
	 * @param resultOutput the resultOutput to set
	 */
	public void setResultOutput(String resultOutput) {
		this.resultOutput = resultOutput;
	}

	
	/** extract input parameters in following format: paraName#paraValue+paraName#paraValue.., 
	 * return map of (paraName, paraValue) */
	public Map<String, String> extractInputParsMap(String inputParsString){
		log.debug("extractInputParsMap(), extract input parameters from inputParsString: {}", inputParsString);
		// Stays null for null or empty input. If every token is rejected, an empty map is returned
		// instead.
		Map<String, String> inputParsMap = null;
		if(inputParsString!=null && !inputParsString.isEmpty()){
			inputParsMap = new HashMap<String, String>();
			// Splits on '+' and drops spaces around it, e.g. "a#1 + b#2" gives "a#1" and "b#2".
			// Empty tokens, as from a leading '+', are skipped below.
			String[] tokens = inputParsString.split(" *\\+ *");
			if(tokens!=null && tokens.length>0){
				for(String s : tokens){
					if(s!=null && !s.isEmpty()){
						log.debug("extractInputParsMap(), get inputParameter: {}", s);
						// A token without '#', or starting with '#', is logged and skipped; the
						// remaining tokens are still parsed.
						if(s.contains("#") && !s.startsWith("#")){
							// String.split drops trailing empty parts, so "a#" gives ["a"] and an
							// empty value, and "a#1#2" keeps only "1". A repeated name keeps the
							// last value.
							String[] pair = s.split(" *# *");
							if(pair!=null&&pair.length>0){
								String parKey = pair[0];
								String parValue = "";
								if(pair.length>1){
									parValue = pair[1];
								}
								if(parKey!=null && !parKey.isEmpty()){
									log.debug("extractInputParsMap(), extract input parameter name: {}, value: {}", parKey, parValue);
									inputParsMap.put(parKey, parValue);
								}else{
									log.error("extractInputParsMap(), can't use empty/null value as parameter name, error input: {}", s);
								}
							}else{
								log.error("extractInputParsMap(), can't get available parameter name and value from error input: {}", s);
							}
						}else{
							log.error("extractInputParsMap(), input paramter's name and value must split with '#' and can't start with '#', error input: {}", s);
						}
					}
				}
			}
		}else{
			log.debug("extractInputParsMap(), inputParsString is empty/null");
		}
		
		return inputParsMap;
	}
	
	/** extract output parameters in following format: parameter+parameter+parameter.., 
	 * return parameters list  */
	public List<String> extractOutputParsList(String outputParsString){
		log.debug("extractOutputParsList(), extract output parameters from outputParsString: {}", outputParsString);
		// Null for null or empty input. Spaces are trimmed only around '+', so " a + b" gives " a"
		// and "b".
		List<String> outputParsList = null;
		if(outputParsString!=null && !outputParsString.isEmpty()){
			outputParsList = new ArrayList<String>();
			String[] tokens = outputParsString.split(" *\\+ *");
			if(tokens!=null && tokens.length>0){
				for(String s : tokens){
					if(s!=null && !s.isEmpty()){
						log.debug("extractOutputParsList(), extract output parameter: {}", s);
						outputParsList.add(s);
					}
				}
			}
		}else{
			log.error("extractOutputParsList(), outputParsString can't be empty/null");
		}
		return outputParsList;
	}

}
