/*
 * Stand-in for the host engine's API: a problem group holding its alarms, problem, entity and
 * trigger.
 */
package com.hp.uca.expert.group;

import com.hp.uca.expert.alarm.Alarm;

import java.util.ArrayList;
import java.util.List;

public class Group extends GroupBase {
	private final List<Alarm> alarmList = new ArrayList<Alarm>();
	private final Context problemContext;
	private final String problemEntity;
	private Alarm triggerEvent;

	public Group(String name, String problemName, String problemEntity) {
		super(name);
		this.problemContext = new Context(problemName);
		this.problemEntity = problemEntity;
	}

	public List<Alarm> getAlarmList() {
		return alarmList;
	}

	public Context getProblemContext() {
		return problemContext;
	}

	public String getProblemEntity() {
		return problemEntity;
	}

	public int getNumber() {
		return alarmList.size();
	}

	public Alarm getTriggerEvent() {
		return triggerEvent;
	}

	public void setTriggerEvent(Alarm triggerEvent) {
		this.triggerEvent = triggerEvent;
	}
}
