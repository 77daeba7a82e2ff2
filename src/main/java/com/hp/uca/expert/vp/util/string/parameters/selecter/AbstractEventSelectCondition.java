package com.hp.uca.expert.vp.util.string.parameters.selecter;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds child conditions and the index shared by conditions; the matching rule itself is left to
 * subclasses.
 */
public abstract class AbstractEventSelectCondition implements IEventSelectCondition {
	protected List<IEventSelectCondition> childConditions = new ArrayList<IEventSelectCondition>();
	/**
	 * Null means selectEvent returns every matched event. A value picks one event by position
	 * after sorting oldest first.
	 */
	protected Integer index = null;
	/**
	 * @return the childConditions
	 */
	public List<IEventSelectCondition> getChildConditions() {
		return childConditions;
	}
	/**
	 * @param childConditions the childConditions to set
	 */
	public void setChildConditions(List<IEventSelectCondition> childConditions) {
		this.childConditions = childConditions;
	}
	
	/**
	 * @return the index
	 */
	@Override
	public Integer getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	@Override
	public void setIndex(Integer index) {
		this.index = index;
	}

	@Override
	public void addChildCondition(IEventSelectCondition childCondition) {
		// The list may have been set to null through setChildConditions, so it is recreated here.
		// Null children are not rejected.
		if(childConditions==null){
			childConditions = new ArrayList<IEventSelectCondition>();
		}
		childConditions.add(childCondition);
	}
	
	/**
	 * Check if condition value match target value, which can be selected from given objects of parameters.
	 */
	@Override
	public abstract boolean check(Event event, GroupBase group);
	
	
}
