package com.hp.uca.expert.vp.util.string.parameters.selecter;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterConfig;
import com.hp.uca.expert.vp.util.string.parameters.config.ParameterEventSelectConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSelectUtils {
	private static Logger LOG = LoggerFactory.getLogger(EventSelectUtils.class);
	
	/** Comparator of Events. <br>
	 * Event time, in mille-seconds, ascend order: oldest --> newest */
	public static class EventTimeComparator implements Comparator<Event>{

		@Override
		public int compare(Event event1, Event event2) {
			int rt = 0;
			// If either event is null, they compare as equal. Collections.sort is stable, so
			// events with equal times keep the order they were added: condition matches first,
			// then attached parameters by key order.
			if(event1!=null && event2!=null){
				long l = event1.getTimeInMilliseconds() - event2.getTimeInMilliseconds(); 
				if(l>0){
					rt = 1;
				}else if(l==0){
					
				}else{ // l<0
					rt = -1;
				}
			}
			return rt;
		}
	}
	
	private EventSelectUtils(){}
	
	/**
	 * Get trigger from given group based on give event. <br>
	 * Logic: <br>
	 *   if group is a Group, return the given event when it is a trigger in the alarm list of the group,
	 *   otherwise the trigger of group <br>
	 *   else return null; <br>
	 * 
	 * @param event		base event of VP
	 * @param group		reference group
	 * @return trigger
	 */
	public static Event getTriggerFromGroup(Event event, GroupBase group){
		LOG.trace("getTriggerFromGroup(), Enter");
		Event e = null;
		// Returns null for a null group or one that is not a Group.
		if(group!=null){
			LOG.debug("getTriggerFromGroup(), try to get Trigger from given group {}.", group);
			if(group instanceof Group){
				// The group's trigger is the default. It is replaced by the given event only when
				// that event is a trigger for the group's problem and is in its alarm list.
				Group g = (Group)group;
				e = g.getTriggerEvent();
				// make sure event is a Trigger for group
				if(event!=null && g.getProblemContext()!=null && g.getProblemContext().getName()!=null){
					String problem = g.getProblemContext().getName();
					if(CalculateUtils.isTrigger(problem, event)
							&& g.getAlarmList()!=null
							&& g.getAlarmList().contains(event)){
						// current event is a trigger of group
						LOG.debug("getTriggerFromGroup(), parameter event {} is a Trigger for given group {}, use it as return Trigger.", 
								event.getIdentifier(),
								g);
						e = event;
					}
				}
			}
		}
		LOG.trace("getTriggerFromGroup(), Exit");
		return e;
	}
	
	
	/**
	 * Get available event object from given source objects, usually event, group for a parameter,
	 * based on configs of a parameter. <br>
	 * The logic is: <br>
	 * 1. if useTrigger is true, return trigger of given group<br>
	 * 2. if parameterConfig have event select setting (eventSelectCondition or parameterEventSelectConfig)
	 *    and group is given, use setting select available event <br>
	 * 3. return given event in other cases <br>
	 *     
	 * @param event				reference event
	 * @param group				base group, select condition
	 *            				select available event from alarmList of group.
	 * @param useTrigger		used to identify useTrigger for parameter
	 * @param parameterConfig	config of parameter, in some cases it is needed to get available event for parameter
	 * @param attachParameters	attached parameters of group
	 * @return a list of available events
	 */
	public static List<Event> getAvailableEvent(Event event, GroupBase group, boolean useTrigger, 
													ParameterConfig parameterConfig, Map<String, Object> attachParameters){
		LOG.trace("getAvailableEvent(), Enter");
		LOG.debug("getAvailableEvent(), useTrigger: {}, group: {}", useTrigger, group);
		
		// When nothing is found, callers usually get null. The selectEvent branch can also return
		// an empty list when the index is out of range.
		List<Event> rt = null;
		if(useTrigger){
			
			// try to get trigger from group
			Event e = getTriggerFromGroup(event, group);
			// With useTrigger set, a missing trigger returns null and does not fall back to the
			// given event.
			if(e!=null){
				rt = new ArrayList<Event>();
				rt.add(e);
			}
			
		}else if(parameterConfig!=null && parameterConfig.haveEventSelector() && group!=null){
			// select specified Event from group
			rt = selectEvent(group, parameterConfig, attachParameters);
		}else{
			// use given event
			if(event!=null){
				// Reached when no selector is configured, or when the group is null.
				rt = new ArrayList<Event>();
				rt.add(event);
			}
		}

		LOG.trace("getAvailableEvent(), Exit");
		return rt;
	}
	
	/** select event from given group based on parameter config. 
	 * 
	 * @param group					event group
	 * @param parameterConfig		parameter config
	 * @param attachParameters		attached parameters
	 * @return available events if can be selected from group for parameter
	 */
	public static List<Event> selectEvent(GroupBase group, ParameterConfig parameterConfig, Map<String, Object> attachParameters){
		LOG.trace("selectEvent(), Enter");
		List<Event> rt = null;

		if(parameterConfig!=null){
			
			Collection<Alarm> alarms = null;
			
			// For a non-Group, alarms stays null, so the condition adds nothing, but attached
			// parameters are still read.
			if(group!=null && group instanceof Group){
				alarms = ((Group)group).getAlarmList();
			}else{
				LOG.error("selectEvent(), given group is null or not instance of com.hp.uca.expert.group.Group");
			}

			// Events are not deduplicated. The same event found by the condition and by a select
			// key appears twice, which shifts index positions.
			List<Event> list = new ArrayList<Event>();
			
			IEventSelectCondition eventSelectCondition = parameterConfig.getEventSelectCondition();
			
			// 1. use eventSelectCondition to get list of available events from group
			if(eventSelectCondition!=null && group!=null){
				
				if (alarms != null && !alarms.isEmpty()) {
					for (Alarm alarm : alarms) {
						// Each alarm of the group is tested as an Event against the condition.
						if (eventSelectCondition.check(alarm, group)) {
							list.add(alarm);
							LOG.debug("selectEvent(), get available event: {}, event time: {}", alarm.getIdentifier(),
									alarm.getTimeInMilliseconds());
						}
					}
				} else {
					LOG.debug("selectEvent(), group is empty, can't be used to get needed events");
				}
				
			}
			
			// add events from parameterEventSelectConfig used to get event from attached parameters selected by select keys
			ParameterEventSelectConfig parameterEventSelectConfig = parameterConfig.getParameterEventSelectConfig();
							
			if(parameterEventSelectConfig!=null && parameterEventSelectConfig.getSelectKeySet()!=null){
				
				// 2. use parameterEventSelectConfig to get list of available events from attached parameters
				if(attachParameters!=null && !attachParameters.isEmpty()){
					
					Set<String> keySet = parameterEventSelectConfig.getSelectKeySet();

					for(String key : keySet){
						
						// Keys missing from attachParameters are logged and skipped; the other
						// keys are still read.
						if(key!=null && !key.isEmpty() && attachParameters.containsKey(key)){
							
							Object o = attachParameters.get(key);
							
							if(o!=null && o instanceof Event){
								
								Event event = (Event)o;
								
								list.add(event);
								LOG.debug("selectEvent(), get available event from attach event parameters, key: {}, event: {}, event time: {}", 
										key, event.getIdentifier(), event.getTimeInMilliseconds());
								
							}else if(o!=null && o instanceof Collection){
								
								@SuppressWarnings("unchecked")
								Collection<Object> collection = (Collection<Object>)o;

								if(collection!=null && !collection.isEmpty()){
									// Only Event elements of a collection are taken; other
									// elements are ignored.
									for(Object e : collection){
										if(e!=null && e instanceof Event){
											Event event = (Event)e;
											list.add(event);
											LOG.debug("selectEvent(), get available event from attach event list parameters, key: {}, event: {}, event time: {}",
													key, event.getIdentifier(), event.getTimeInMilliseconds());
										}
									}
								}
							}else{
								LOG.warn("selectEvent(), value of {} in attach parameters is null or not a Event or Event list", key);
							}
						}else{
							LOG.debug("selectEvent(), can't found event from attach parameters with key: {}", key);
						}
					}

				}else{
					LOG.debug("selectEvent(), given attach parameters is null or empty, can't be used to get needed events");
				}
				
			}

			if(!list.isEmpty()){
				
				// sort from oldest to newest
				Collections.sort(list, new EventTimeComparator());

				rt = new ArrayList<Event>();

				// 3. select index event
				if(eventSelectCondition==null || eventSelectCondition.getIndex()==null){

					rt.addAll(list);

				}else{
					// get target index from  eventSelectCondition
					int useIndex = eventSelectCondition.getIndex();
					if(useIndex > -1){
						LOG.debug("selectEvent(), try to get available event at index: {}", useIndex);
					}else{
						LOG.error("selectEvent(), unavailable index setting: {}", useIndex);
					}
					
					if(useIndex > -1 && list.size()>useIndex){
						Event event = list.get(useIndex);
						if(event!=null){
							LOG.debug("selectEvent(), get event: {} at index: {}, total size: {}", event.getIdentifier(), useIndex, list.size());
							rt.add(event);
						}
					}else{
						LOG.debug("selectEvent(), unavailable index setting: {}, total size: {}", useIndex, list.size());
					}
				}
				
			}else{
				LOG.debug("selectEvent(), can't get available events");
			}
			
		}

		LOG.trace("selectEvent(), Exit");
		return rt;
	}
}
