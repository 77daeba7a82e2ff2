package com.hp.uca.expert.vp.util.string.parameters.selecter;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;

/**
 * Event select condition, used to filter specific group/alarm. 
 */
public interface IEventSelectCondition {
	
	/**
	 * Check if condition value match target value, which can be selected from given objects of parameters.
	 * @param event the event, maybe null
	 * @param group the target group
	 * @return true/false
	 */
	public boolean check(Event event, GroupBase group);
	/**
	 * @return the index
	 */
	public Integer getIndex();
	/**
	 * @param index the index to set
	 */
	public void setIndex(Integer index);
	
	/**
	 * used to add child condition of current compose condition
	 * @param childCondition
	 */
	public void addChildCondition(IEventSelectCondition childCondition);
}
