package com.hp.uca.expert.vp.util.string.parameters.config;

import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.StringParameterUtil;
import com.hp.uca.expert.vp.util.string.parameters.selecter.IEventSelectCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * base of Parameter config classes
 *
 */
public class ParameterConfig {
	private Logger log = LoggerFactory.getLogger(ParameterConfig.class);
	/** content of parameter config */
	protected String content;
	/** type of parameter config */
	protected String type;
	/** name of parameter config */
	protected String name;
	/** case convert type */
	protected String caseConversion;
	/** default value */
	protected String defaultValue;
	/** separator between multiple parameter values */
	protected String separator;
	/** spliter of multiple attribute values, used to join list or set attribute values */
	protected String spliter;
	
	/** condition used to select the Event of the parameter from the group */
	protected IEventSelectCondition eventSelectCondition;

	/** event select setting of parameters, used to get the Event for specific parameter from attached parameters */
	protected ParameterEventSelectConfig parameterEventSelectConfig;
	/** config of cypher parameter */
	protected CypherParameterConfig cypherParameterConfig;
	
	/**
	 * default constructor
	 * @param content
	 * @param type
	 * @param name
	 * @param caseConversion
	 * @param defaultValue
	 * @param separator
	 * @param spliter
	 * @param eventSelectCondition
	 * @param parameterEventSelectConfig
	 * @param cypherParameterConfig
	 */
	public ParameterConfig(String content, String type, String name,
						   String caseConversion, String defaultValue,
						   String separator, String spliter, IEventSelectCondition eventSelectCondition, 
						   ParameterEventSelectConfig parameterEventSelectConfig, CypherParameterConfig cypherParameterConfig){
		super();
		this.content = content;
		this.type = type;
		this.name = name;
		this.caseConversion = caseConversion;
		this.defaultValue = defaultValue;
		// Separator and spliter are stored as given first. Only non-empty values are then replaced
		// by CalculateUtils.replaceSpecialCharacters, so null and "" stay unchanged.
		this.separator = separator;
		this.spliter = spliter;
		this.eventSelectCondition = eventSelectCondition;
		this.parameterEventSelectConfig = parameterEventSelectConfig;
		this.cypherParameterConfig = cypherParameterConfig;
		
		// replace special characters in user defined separator and spliter
		if(separator!=null && !separator.isEmpty()){
			this.separator = CalculateUtils.replaceSpecialCharacters(separator);
		}
		if(spliter!=null && !spliter.isEmpty()){
			this.spliter = CalculateUtils.replaceSpecialCharacters(spliter);
		}
		
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the caseConversion
	 */
	public String getCaseConversion() {
		return caseConversion;
	}
	/**
	 * @param caseConversion the caseConversion to set
	 */
	public void setCaseConversion(String caseConversion) {
		this.caseConversion = caseConversion;
	}
	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	/**
	 * @return the separator
	 */
	public String getSeparator() {
		return separator;
	}
	/**
	 * @param separator the separator to set
	 */
	public void setSeparator(String separator) {
		// Same rule as the constructor: a null or empty separator is stored unchanged, and any
		// other value is passed through replaceSpecialCharacters.
		this.separator = separator;
		// replace special characters in user defined separator
		if(separator!=null && !separator.isEmpty()){
			this.separator = CalculateUtils.replaceSpecialCharacters(separator);
		}
	}
	/**
	 * @return the spliter
	 */
	public String getSpliter() {
		return spliter;
	}
	/**
	 * @param spliter the spliter to set
	 */
	public void setSpliter(String spliter) {
		// Same rule as the constructor: a null or empty spliter is stored unchanged, and any other
		// value is passed through replaceSpecialCharacters.
		this.spliter = spliter;
		// replace special characters in user defined spliter
		if(spliter!=null && !spliter.isEmpty()){
			this.spliter = CalculateUtils.replaceSpecialCharacters(spliter);
		}
	}
	
	/**
	 * @return the eventSelectCondition
	 */
	public IEventSelectCondition getEventSelectCondition() {
		return eventSelectCondition;
	}
	/**
	 * @param eventSelectCondition the eventSelectCondition to set
	 */
	public void setEventSelectCondition(IEventSelectCondition eventSelectCondition) {
		this.eventSelectCondition = eventSelectCondition;
	}
	/**
	 * @return the parameterEventSelectConfig
	 */
	public ParameterEventSelectConfig getParameterEventSelectConfig() {
		return parameterEventSelectConfig;
	}
	/**
	 * @param parameterEventSelectConfig the parameterEventSelectConfig to set
	 */
	public void setParameterEventSelectConfig(
			ParameterEventSelectConfig parameterEventSelectConfig) {
		this.parameterEventSelectConfig = parameterEventSelectConfig;
	}
	
	/**
	 * @return the cypherParameterConfig
	 */
	public CypherParameterConfig getCypherParameterConfig() {
		return cypherParameterConfig;
	}
	/**
	 * @param cypherParameterConfig the cypherParameterConfig to set
	 */
	public void setCypherParameterConfig(CypherParameterConfig cypherParameterConfig) {
		this.cypherParameterConfig = cypherParameterConfig;
	}
	/** check if Event select config exist, event select config maybe parameterEventSelectConfig or eventSelectCondition */
	public boolean haveEventSelector(){
		boolean rt = false;
		// A ParameterEventSelectConfig counts only when its key set is non-null and non-empty. An
		// empty config object alone does not make this true, so getAvailableEvent falls back to
		// the given event.
		if(eventSelectCondition!=null || (parameterEventSelectConfig!=null && parameterEventSelectConfig.getSelectKeySet()!=null && !parameterEventSelectConfig.getSelectKeySet().isEmpty())){
			rt = true;
		}
		return rt;
	}
	
	/** do case convert for given value String based on 'caseConversion' setting */
	public String doCaseConvert(String value){
		// Null or empty values, or a null caseConversion, return the value unchanged. "upper" and
		// "lower" match ignoring case; any other setting also leaves the value as is. Conversion
		// uses the JVM default locale.
		if(value!=null && !value.isEmpty() && this.getCaseConversion()!=null){
			// do convertion 
			String convertType = getCaseConversion();
			log.debug("doCaseConvert(), convertType: {}, transfer value: {}", convertType, value);
			if(StringParameterUtil.TO_UPPER_CASE.equalsIgnoreCase(convertType)){
				value = value.toUpperCase();
			}else if(StringParameterUtil.TO_LOWER_CASE.equalsIgnoreCase(convertType)){
				value = value.toLowerCase();
			}
		}
		return value;
	}
	
	
	
}
