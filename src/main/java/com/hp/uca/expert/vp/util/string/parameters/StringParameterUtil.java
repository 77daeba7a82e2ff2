/*
 * Expands text templates whose placeholders look like ${Type.name; key:value; ...}, optionally
 * prefixed with $.Upper or $.Lower, by replacing each one with a value from a calculator
 * registered under the placeholder's type. init builds two registries once: value calculators
 * keyed by lowercase type, and parameter calculators. The set and get methods read or extend these
 * registries under one shared lock. calculateStringValue first calls extractParameterConfigs,
 * which parses every distinct placeholder and its attached key:value options into ParameterConfig
 * objects. It then asks the matching calculator for each value, falls back to a default when the
 * result is null or empty, and writes the value into the text. Special-character replacement and
 * $*N[value] repetition run last, over the fully substituted text.
 */
package com.hp.uca.expert.vp.util.string.parameters;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.calculator.IStringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.CommonAttributeValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.CypherValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.DatabaseValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.EventEvaluateValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.EventMapperValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.EventTagValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.ParameterValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.StaticJavaMethodCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.TemplateValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.TriggerMapperValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.impl.TriggerTagValueCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.ICalculateParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.AttachParParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.CommonAttributeParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.EvaluateParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.MapperParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.StringParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.TagParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.calculator.parameter.impl.TemplateParameterCalculator;
import com.hp.uca.expert.vp.util.string.parameters.config.CypherParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterEventSelectConfig;
import com.hp.uca.expert.vp.util.string.parameters.selecter.IEventSelectCondition;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.EventSelectConditionConf;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.PassingFilterTagsConf;
import com.hp.uca.expert.vp.util.string.parameters.selecter.impl.PassingMappersConf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringParameterUtil {
	private static Logger log = LoggerFactory.getLogger(StringParameterUtil.class);
	
	/**
	 * Holds both calculator registries. It stays null until init succeeds, and
	 * calculateStringValue returns an empty string while it is null.
	 */
	private static StringParameterUtilConfig utilConfig;
	
	/**
	 * calculateStringValue reads this without the lock, and init writes it only while holding the
	 * lock. volatile makes that write visible to the unlocked reads.
	 */
	public static volatile boolean inited = false;
	
	public static final String DEFAULT_JOIN_SEPARATOR = ",";
	public static final String TO_UPPER_CASE ="upper";
	public static final String TO_LOWER_CASE ="lower";
	/**
	 * Attach option names. extractParameterConfigs compares option keys to them with
	 * equalsIgnoreCase, so "defaultvalue:x" acts the same as "DefaultValue:x".
	 */
	public static final String ATTACH_PAR_DEFAULT_VALUE ="DefaultValue";
	public static final String ATTACH_PAR_SELECT_MAPPERS ="SelectMappers";
	public static final String ATTACH_PAR_SELECT_TAGS ="SelectTags";
	public static final String ATTACH_PAR_SELECT_PARAM_KEYS ="SelectParamKeys";
	public static final String ATTACH_PAR_SELECT_INDEX ="SelectIndex";
	public static final String ATTACH_PAR_JOIN_SEPARATOR = "Separator";
	public static final String ATTACH_PAR_JOIN_SPLITER = "Spliter";
	public static final String ATTACH_PAR_INPUT = "Input";
	public static final String ATTACH_PAR_OUTPUT = "Output";
	public static final String ATTACH_PAR_OUTPUT_FORMAT = "OutputFormat";
	
	/**
	 * ${Parameter.ProblemText; DefaultValue:Test}
	 */
	private static final String REGEX = "(?s)(?i)\\$(\\.(Upper|Lower))?\\{ *"
			+ "(Trigger\\.mapper|Trigger\\.tag|Database|Event\\.mapper|Event\\.evaluate|Event\\.tag|Parameter|StaticJavaMethod|Cypher|Attr|Template)"
			+ "\\.([^\\{\\};]+?)( *; *([^\\{\\}]+?) *)? *\\}";
	/**
	 * Matches one key:value option in the text after a placeholder's first ';'. Group 2 is the key
	 * and group 3 the possibly empty value, and the match ends at ';' or at the end of input.
	 * Neither key nor value may contain braces, colons or semicolons.
	 */
	private static final String ATTACH_PAR_REGEX="(?s)(?i);? *(([^\\{\\}:;]+?) *: *([^\\{\\}:;]*?)) *(;|$)";
	
	/**
	 * Matches $*N[value], where N is decimal digits and value is non-empty text without square
	 * brackets. Group 1 is the whole token, group 2 the count and group 3 the text to repeat.
	 */
	private static final String REPEAT_CHARACTERS_REGEX="(\\$\\*([\\d]+)\\[([^\\[\\]]+)\\])";
	
	/**
	 * Compiled REGEX, case-insensitive and letting '.' match newlines. Group 2 is Upper or Lower,
	 * group 3 the type, group 4 the name (no braces or semicolons) and group 6 the attach text.
	 * For $.Upper{Event.tag.Severity; SelectIndex:0} the groups are Upper, Event.tag, Severity and
	 * SelectIndex:0.
	 */
	private static final Pattern PATTERN = Pattern.compile(REGEX);
	private static final Pattern ATTACH_PAR_PATTERN = Pattern.compile(ATTACH_PAR_REGEX);
	private static final Pattern REPEAT_CHARACTERS_PATTERN = Pattern.compile(REPEAT_CHARACTERS_REGEX);
	
	

	/**
	 * Builds both registries once and sets inited. It returns true only on the call that actually
	 * initialized, so later calls return false even though everything is ready. Any exception is
	 * printed and leaves inited false, so the next caller retries from scratch.
	 */
	public static boolean init() {
		// The REGEX constant is the lock shared by init and every registry accessor, so an
		// accessor waits for an in-progress initialization instead of seeing a half-built
		// utilConfig.
		synchronized (REGEX) {
			boolean rt = false;
			if(!inited) {
				try {
					Map<String, IStringParameterCalculator> calculatorMap = new HashMap<String, IStringParameterCalculator>();
					
					// Value calculators are keyed by NAME lowercased, matching the lowercase
					// lookup in getStringValueCalculator, so the case of the placeholder type does
					// not matter.
					calculatorMap.put(DatabaseValueCalculator.NAME.toLowerCase(), new DatabaseValueCalculator());
					calculatorMap.put(TriggerMapperValueCalculator.NAME.toLowerCase(), new TriggerMapperValueCalculator());
					calculatorMap.put(TriggerTagValueCalculator.NAME.toLowerCase(), new TriggerTagValueCalculator());
					calculatorMap.put(EventMapperValueCalculator.NAME.toLowerCase(), new EventMapperValueCalculator());
					calculatorMap.put(EventEvaluateValueCalculator.NAME.toLowerCase(), new EventEvaluateValueCalculator());
					calculatorMap.put(EventTagValueCalculator.NAME.toLowerCase(), new EventTagValueCalculator());
					calculatorMap.put(ParameterValueCalculator.NAME.toLowerCase(), new ParameterValueCalculator());
					calculatorMap.put(StaticJavaMethodCalculator.NAME.toLowerCase(), new StaticJavaMethodCalculator());
					calculatorMap.put(CypherValueCalculator.NAME.toLowerCase(), new CypherValueCalculator());
					calculatorMap.put(CommonAttributeValueCalculator.NAME.toLowerCase(), new CommonAttributeValueCalculator());
					calculatorMap.put(TemplateValueCalculator.NAME.toLowerCase(), new TemplateValueCalculator());
					
					Map<String, ICalculateParameterCalculator> parameterCalculatorMap = new HashMap<String, ICalculateParameterCalculator>();
					
					parameterCalculatorMap.put(AttachParParameterCalculator.NAME, new AttachParParameterCalculator());
					parameterCalculatorMap.put(CommonAttributeParameterCalculator.NAME, new CommonAttributeParameterCalculator());
					parameterCalculatorMap.put(MapperParameterCalculator.NAME, new MapperParameterCalculator());
					parameterCalculatorMap.put(EvaluateParameterCalculator.NAME, new EvaluateParameterCalculator());
					parameterCalculatorMap.put(StringParameterCalculator.NAME, new StringParameterCalculator());
					parameterCalculatorMap.put(TagParameterCalculator.NAME, new TagParameterCalculator());
					parameterCalculatorMap.put(TemplateParameterCalculator.NAME, new TemplateParameterCalculator());
					
					// utilConfig is assigned before inited becomes true, so a thread that reads
					// inited as true through the volatile field also sees the registries.
					utilConfig = new StringParameterUtilConfig(calculatorMap, parameterCalculatorMap);
					
					inited=true;
					rt=inited;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
			return rt;
		}
	}
	
	/**
	 * Adds or replaces the value calculator for its lowercased type, so a caller can override a
	 * built-in calculator of the same type. A null calculator or null type is ignored, and nothing
	 * is registered if initialization fails.
	 */
	public static void setStringValueCalculator(IStringParameterCalculator calculator) {
		synchronized (REGEX) {
			if(inited==false) {
				init();
			}
			
			if(inited==true) {
				if(calculator != null && calculator.getCalculatorType()!= null) {
					utilConfig.getCalculatorMap().put(calculator.getCalculatorType().toLowerCase(), calculator);
				}
			} 
		}
	}
	
	/**
	 * Initializes first if needed. Returns null for a null type, an unregistered type, or when
	 * initialization failed.
	 */
	public static IStringParameterCalculator getStringValueCalculator(String calculatorType) {
		synchronized (REGEX) {
			if(inited==false) {
				init();
			}
			
			if(inited==true) {
				if(calculatorType!= null) {
					return utilConfig.getCalculatorMap().get(calculatorType.toLowerCase());
				}			
			} 
			return null;
		}
	}
	
	/**
	 * Same registration rule as setStringValueCalculator, applied to the parameter calculator
	 * registry.
	 */
	public static void setParameterCalculator(ICalculateParameterCalculator calculator) {
		synchronized (REGEX) {
			if(inited==false) {
				init();
			}
			
			if(inited==true) {
				if(calculator != null && calculator.getCalculatorType()!= null) {
					utilConfig.getParameterCalculatorMap().put(calculator.getCalculatorType().toLowerCase(), calculator);
				}
			} 
		}
	}
	
	/**
	 * Lowercases the type before lookup. Returns null for a null type, an unknown type or failed
	 * initialization.
	 */
	public static ICalculateParameterCalculator getParameterCalculator(String calculatorType) {
		synchronized (REGEX) {
			if(inited==false) {
				init();
			}
			
			if(inited==true) {
				if(calculatorType!= null) {
					return utilConfig.getParameterCalculatorMap().get(calculatorType.toLowerCase());
				}			
			} 
			return null;
		}
	}
	
	/**
	 * Scans the template left to right and returns one ParameterConfig per distinct placeholder
	 * text, in first-seen order, or an empty list for a null or empty template. As a side effect,
	 * attach options with unrecognised keys are written into attachParameters, so the caller's map
	 * gains entries from every placeholder before any value is computed.
	 */
	public static List<ParameterConfig> extractParameterConfigs(String contentTemplate, 
			Map<String, Object> attachParameters) {
		log.debug("extractParameterConfigs(), contentTemplate : {}", contentTemplate);
		List<ParameterConfig> configs = new ArrayList<ParameterConfig>();
		if(contentTemplate==null || contentTemplate.isEmpty()) {
			return configs;
		}
		
		// Exact placeholder texts already turned into configs. A repeated placeholder yields one
		// config because the caller's String.replace substitutes every occurrence at once.
		Set<String> set = new HashSet<String>();
		Matcher matcher = PATTERN.matcher(contentTemplate);
		boolean key = matcher.find();
		
		while (key) {
			key=false;
			
			log.debug("extractParameterConfigs(), find group : {}", matcher.group(0));
			
			String par = matcher.group(0);
			// Null when no $.Upper or $.Lower prefix is present.
			String caseType = matcher.group(2);
			String parType = matcher.group(3);
			String parName = matcher.group(4);
			String attachPars = matcher.group(6);
			
			//解析附加参数
			Map<String, String> attachParMap = new HashMap<String, String>();
			// Options go into a map keyed by the exact key text, so a repeated key keeps only its
			// last value, and iteration does not follow the written order.
			if(attachPars!=null && !attachPars.isEmpty()) {
				Matcher attachParMatcher = ATTACH_PAR_PATTERN.matcher(attachPars);
				boolean attachParkey = attachParMatcher.find();
				
				while (attachParkey) {
					attachParkey=false;
					
					log.debug("extractParameterConfigs(), find attach parameter group : {}", attachParMatcher.group(1));
					
					String attachParName = attachParMatcher.group(2);
					String attachParValue = attachParMatcher.group(3);
					
					log.debug("extractParameterConfigs(), attachPar:"+attachParName
							+" value:"+attachParValue);
					
					if(attachParName!=null && !attachParName.isEmpty()) {
						attachParMap.put(attachParName, attachParValue);
					}
					
					// Resumes at the end of key:value rather than after the trailing ';', so the
					// next match's optional ';' consumes it. An option needs at least two
					// characters, so the loop stops once at most one remains.
					int attachParEnd = attachParMatcher.end(1);
					if(attachParEnd<attachPars.length()-1) {
						attachParkey = attachParMatcher.find(attachParEnd);
					} else {
						attachParkey = false;
					}
				}
			}
			
			//获取附加参数
			String defaultValue = null;
			Integer selectIndex = null;
			List<IEventSelectCondition> childConditions = new ArrayList<IEventSelectCondition>();
			String paramEventSelectKeys = null;
			String inputParsString = null;
			String outputParsString = null;
			String outputFormat = null;
			String separator = null;
			String spliter = null;
			
			// Each recognised key fills one setting. Every other key becomes an attached parameter
			// for the calculators.
			for(Map.Entry<String, String> entry : attachParMap.entrySet()) {
				String entryKey = entry.getKey();
				if(ATTACH_PAR_DEFAULT_VALUE.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get default value:"+entry.getValue());
					defaultValue=entry.getValue();
				} else if(ATTACH_PAR_SELECT_MAPPERS.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get event select mappers:"+entry.getValue());
					IEventSelectCondition childSelectCondition = new PassingMappersConf(entry.getValue());
					childConditions.add(childSelectCondition);
				} else if(ATTACH_PAR_SELECT_TAGS.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get event select tags:"+entry.getValue());
					IEventSelectCondition childSelectCondition = new PassingFilterTagsConf(entry.getValue());
					childConditions.add(childSelectCondition);
				} else if(ATTACH_PAR_SELECT_PARAM_KEYS.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get parameter event select keys:"+entry.getValue());
					paramEventSelectKeys=entry.getValue();
				} else if(ATTACH_PAR_SELECT_INDEX.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get event select index:"+entry.getValue());
					String indexStr = entry.getValue();
					if(indexStr != null && !indexStr.isEmpty()) {
						// Integer.valueOf throws NumberFormatException for non-numeric text, and
						// nothing here catches it, so the whole extraction fails.
						selectIndex = Integer.valueOf(indexStr);
					}
				}  else if(ATTACH_PAR_INPUT.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get input parameters:"+entry.getValue());
					inputParsString=entry.getValue();
				} else if(ATTACH_PAR_OUTPUT.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get output parameters:"+entry.getValue());
					outputParsString=entry.getValue();
				} else if(ATTACH_PAR_OUTPUT_FORMAT.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get output format:"+entry.getValue());
					outputFormat=entry.getValue();
				} else if(ATTACH_PAR_JOIN_SEPARATOR.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get join separator:"+entry.getValue());
					separator=entry.getValue();
				}else if(ATTACH_PAR_JOIN_SPLITER.equalsIgnoreCase(entryKey)) {
					log.debug("extractParameterConfigs(), get value spliter:"+entry.getValue());
					spliter=entry.getValue();
				} else {
					// Unknown options are dropped when no map was passed; calculateStringValue
					// always supplies one.
					if(attachParameters!=null) {
						String entryValue = entry.getValue();
						
						log.debug("extractParameterConfigs(), get unknow parameter:[{}:{}], put it into attached parameter map", entryKey, entryValue);
						
						entryValue = CalculateUtils.replaceSpecialCharacters(entryValue);
						attachParameters.put(entryKey, entryValue);
					}
				}
			}
			
			IEventSelectCondition eventSelectCondition = null;
			// SelectMappers and SelectTags conditions are wrapped together in one
			// EventSelectConditionConf of type TYPE_ALL_CONDITION. SelectIndex is set on that
			// wrapper, so an index given without either select option has no effect.
			if(childConditions!=null && !childConditions.isEmpty()) {
				eventSelectCondition = new EventSelectConditionConf(EventSelectConditionConf.TYPE_ALL_CONDITION, childConditions);
				eventSelectCondition.setIndex(selectIndex);
			}
			
			ParameterEventSelectConfig parameterEventSelectConfig = null;
			// A ParameterEventSelectConfig is kept only when SelectParamKeys yields at least one
			// key.
			if(paramEventSelectKeys!=null && !paramEventSelectKeys.isEmpty()) {
				ParameterEventSelectConfig config = new ParameterEventSelectConfig();
				Set<String> keySet = config.extractSelectKeys(paramEventSelectKeys);
				if(keySet!=null && !keySet.isEmpty()) {
					parameterEventSelectConfig=config;
					parameterEventSelectConfig.setSelectKeySet(keySet);
				}
			}
			
			CypherParameterConfig cypherParameterConfig = null;
			// Input and OutputFormat are used only when a non-empty Output option is present.
			if(outputParsString!=null && !outputParsString.isEmpty()) {
				cypherParameterConfig = new CypherParameterConfig();
				Map<String, String> inputParsMap = cypherParameterConfig.extractInputParsMap(inputParsString);
				List<String> outputParsList = cypherParameterConfig.extractOutputParsList(outputParsString);
				
				cypherParameterConfig.setInputMap(inputParsMap);
				cypherParameterConfig.setOutputList(outputParsList);
				cypherParameterConfig.setResultOutput(outputFormat);
			}
			
			log.debug("extractParameterConfigs(), par:" + par + " type:" + parType + " name:" + parName + " case:" + caseType);
			
			//判断参数
			if(par != null && !par.isEmpty() && parType != null && !parType.isEmpty() 
					&& parName != null &&! parName.isEmpty() && !set.contains(par)) {
				// Placeholders missing a type or name are skipped, as are texts already in set.
				// Options from a skipped placeholder have still been copied into attachParameters
				// above.
				ParameterConfig config = new ParameterConfig(par, parType, parName, caseType, 
						defaultValue, separator, spliter,  eventSelectCondition, parameterEventSelectConfig, cypherParameterConfig);
				configs.add(config);
				set.add(par);
			}
			
			// Continues after the whole match. The scan stops once at most one character remains,
			// which cannot hold a placeholder.
			int end = matcher.end(0);
			if(end<contentTemplate.length()-1) {
				 key = matcher.find(end);
			} else {
				key = false;
			}
		}

		return configs;
	}
	
	
	
	
	
	/**
	 * Replaces each $*N[value] in the content with value repeated N times.
	 */
	public static String processRepeatCharacters(String content) {
		// Null or empty content is returned unchanged.
		String rt = content;
		
		if(content==null || content.isEmpty()) {
			return rt;
		}
		
		log.debug("processRepeatCharacters(), content will be processed:\n{}", content);
		
		// Maps each distinct token text to its expansion. The LinkedHashMap keeps the replacements
		// in first-seen order.
		Map<String, String> repeatCharactersMap = new LinkedHashMap<String, String>();
		
		Matcher repeatParMatcher = REPEAT_CHARACTERS_PATTERN.matcher(content);
		boolean repeatParkey = repeatParMatcher.find();
		
		while (repeatParkey) {
			String repeatPar = repeatParMatcher.group(1);
			String repeatNumber = repeatParMatcher.group(2);
			String repeatValue = repeatParMatcher.group(3);
			
			if(repeatPar!=null && !repeatPar.isEmpty()) {
				// A token already seen is skipped because the later String.replace covers every
				// occurrence.
				if(repeatCharactersMap.containsKey(repeatPar)) {
					//已经处理过的不重复处理，原内容不变
				} else {
					if(repeatNumber!=null && !repeatNumber.isEmpty() && repeatValue!=null && !repeatValue.isEmpty()) {
						log.debug("processRepeatCharacters(), find repeat parameter group:{}", repeatPar);
						log.debug("processRepeatCharacters(), repeatNumber:{}, repeatValue:{}", repeatNumber, repeatValue);
						// A count beyond int range makes Integer.parseInt throw. For $*3[ab] the
						// loop appends "ab" three times to give "ababab", and $*0[x] maps to an
						// empty string.
						int number = Integer.parseInt(repeatNumber);
						if(number==0) {
							repeatCharactersMap.put(repeatPar, "");
						} else if(number==1) {
							repeatCharactersMap.put(repeatPar, repeatValue);
						} else if(number>1) {
							StringBuilder builder = new StringBuilder();
							for(int i=0; i<number; i++) {
								builder.append(repeatValue);						
							}
							repeatCharactersMap.put(repeatPar, builder.toString());
						} else {
							log.debug("processRepeatCharacters(), unsupported repeat number [{}] for repeat parameter:{}", 
									repeatNumber, repeatPar);
						}
					}	
				}
			}
			
			// Group 1 spans the whole match, so the scan resumes right after the token and stops
			// once at most one character remains.
			int repeatParEnd = repeatParMatcher.end(1);
			if(repeatParEnd<content.length()-1) {
				repeatParkey = repeatParMatcher.find(repeatParEnd);
			} else {
				repeatParkey = false;
			}
		}
		
		// For example, "a$*2[-]b$*2[-]" has one distinct token, which is replaced everywhere to
		// give "a--b--".
		if(!repeatCharactersMap.isEmpty()) {
			for(Map.Entry<String, String> entry: repeatCharactersMap.entrySet()) {
				rt=rt.replace(entry.getKey(), entry.getValue());
			}
		}
		
		log.debug("processRepeatCharacters(), return:\n{}", rt);
		
		return rt;
	}
	
	/**
	 * Returns an empty string when the template is null or empty or initialization failed.
	 * Otherwise each recognised placeholder is replaced, placeholders of unknown type are left as
	 * written, and a null value is written as the text "null".
	 */
	public static String calculateStringValue(String contentTemplate, Event event, GroupBase group, 
			CommonTopology problemOrPropagation, Map<String, Object> attachParameters) {
		String rt="";
		if(inited==false) {
			init();
		}
		
		if(utilConfig==null || contentTemplate==null || contentTemplate.isEmpty()) {
			return rt;
		}
		
		// A fresh map gives unknown attach options somewhere to go and lets the calculators share
		// them. A map passed in by the caller is modified in place.
		if(attachParameters==null) {
			attachParameters = new HashMap<String, Object>();
		}
		
		rt = contentTemplate;
		
		// Every placeholder is parsed before any is calculated, so each calculator sees the
		// attached parameters collected from the whole template.
		List<ParameterConfig> configs = extractParameterConfigs(contentTemplate, attachParameters);
		
		if(configs!=null && !configs.isEmpty()) {
			for(ParameterConfig config : configs) {
				if(config!=null && config.getType()!= null && config.getName()!=null) {
					//注意需要转换为统一的小写作为key值才能获取calculator
					String useCalculatorName = config.getType().toLowerCase();
					
					// An unregistered type only logs a warning and leaves the placeholder text in
					// the result.
					IStringParameterCalculator calculator = getStringValueCalculator(useCalculatorName);
					if(calculator!=null) {
						String value = calculator.calculate(
								event, group, problemOrPropagation, attachParameters, config);
						// The default applies only when the calculator returned null or empty and
						// a DefaultValue option was given. The default text is handed to the same
						// calculator's calculateDefaultValue with the same context, not inserted
						// as is.
						if((value==null || value.isEmpty()) && config.getDefaultValue()!=null) {
							log.debug("calculateStringValue(), return string value is null or empty, "
									+ "try to calculate default value: {}", config.getDefaultValue());
							value = calculator.calculateDefaultValue(config.getDefaultValue(), event, group, problemOrPropagation, attachParameters);
						}
						// String.replace substitutes every occurrence of the placeholder text, so
						// "${Parameter.A}-${Parameter.A}" becomes "x-x" when the value is "x".
						// Because each replace works on the already substituted result, a value
						// containing a later placeholder's exact text is replaced as well.
						rt = rt.replace(config.getContent(), (value!=null ? value :"null"));
					} else {
						log.warn("calculateStringValue(), unsupported calculator class name: {}.", config.getType());
					}
				} else {
					log.error("calculateStringValue(), calculator name and parameter name cannot be null or empty.");
				}
			}
		} else {
			log.debug("calculateStringValue(), paramter configs in contentTemplate is null or empty.");
		}
		
		// Runs after all substitutions, so it also applies to the text returned by calculators and
		// defaults.
		rt = CalculateUtils.replaceSpecialCharacters(rt);
		
		// Repetition runs last, so a $*N[value] token that arrives inside a calculated value is
		// also expanded.
		rt = processRepeatCharacters(rt);
		
		log.debug("calculateStringValue(), return string value: \n{}", rt);
		
		return rt;
	}
	
	
}
