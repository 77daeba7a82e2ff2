/*
 * Stand-in for the host engine's API: a propagation group holding its propagation, entity and
 * alarm number.
 */
package com.hp.uca.expert.group;

public class PropagationGroup extends GroupBase {
	private final Context propagationContext;
	private final String propagationEntity;
	private final int alarmNumber;

	public PropagationGroup(String name, String propagationName, String propagationEntity, int alarmNumber) {
		super(name);
		this.propagationContext = new Context(propagationName);
		this.propagationEntity = propagationEntity;
		this.alarmNumber = alarmNumber;
	}

	public Context getPropagationContext() {
		return propagationContext;
	}

	public String getPropagationEntity() {
		return propagationEntity;
	}

	public int getAlarmNumber() {
		return alarmNumber;
	}
}
