package com.hp.uca.expert.vp.util.string.parameters.config;

import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a parameter event select type config, which is used to identify the needed event. 
 *
 */
public class ParameterEventSelectConfig {
	private Logger log = LoggerFactory.getLogger(ParameterEventSelectConfig.class);
	/** the set of select keys used to get the Event or Event list of a parameter from attached parameters */
	private Set<String> selectKeySet;
	
	/**
	 * Used to add selectKey to selectKeySet
	 * @param key select key 
	 */
	public void addSelectKeySet(String key){
		// The set is created even when the key is rejected, so after one call getSelectKeySet is
		// non-null but may be empty. LinkedHashSet keeps insertion order and ignores duplicates.
		if(selectKeySet==null){
			selectKeySet = new LinkedHashSet<String>();
		}
		if(key!=null && !key.isEmpty()){
			selectKeySet.add(key);
		}
	}
	
	/**
	 * @return the selectKeySet
	 */
	public Set<String> getSelectKeySet() {
		return selectKeySet;
	}
	/**
	 * @param selectKeySet the selectKeySet to set
	 */
	public void setSelectKeySet(Set<String> selectKeySet) {
		this.selectKeySet = selectKeySet;
	}
	
	/** extract select keys from one key string split by '+'. */
	public Set<String> extractSelectKeys(String keys){
		log.debug("extractSelectKeys(), extract select keys from keyString: {}", keys);
		// Returns a new set and does not touch selectKeySet; callers must store it themselves.
		// Null is returned for null or empty input.
		Set<String> keySet = null;
		if(keys!=null && !keys.isEmpty()){
			keySet = new LinkedHashSet<String>();
			String[] tokens = keys.split(" *\\+ *");
			if(tokens!=null && tokens.length>0){
				for(String s : tokens){
					if(s!=null && !s.isEmpty()){
						log.debug("extractSelectKeys(), extract parameter select key: {}", s);
						keySet.add(s);
					}
				}
			}
		}else{
			log.error("extractSelectKeys(), keyString can't be empty/null");
		}
		return keySet;
	}
	
	
}
