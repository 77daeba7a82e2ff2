/*
 * Decides whether an event passes a set of child conditions by combining their check results
 * according to the type string: all must pass, any may pass, or none may pass. The type defaults
 * to the all-must-pass mode. The type and the child list come from the constructor or setters and
 * must be set before check is called. Children run in list order, and the loop stops once the
 * outcome is fixed, so later children may never run.
 */
package com.hp.uca.expert.vp.util.string.parameters.selecter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.util.string.parameters.selecter.AbstractEventSelectCondition;
import com.hp.uca.expert.vp.util.string.parameters.selecter.IEventSelectCondition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>数据事件过滤处理接口配置实现类</b>
 * 
 */
public class EventSelectConditionConf extends AbstractEventSelectCondition {
	/** log */
	private static Logger log = LoggerFactory
			.getLogger(EventSelectConditionConf.class);

	/** 类型 - 子条件其中之一成立 */
	public final static String TYPE_ANY_CONDITION = "anyCondition";

	/** 类型 - 子条件全部成立 */
	public final static String TYPE_ALL_CONDITION = "allCondition";

	/** 类型 - 子条件都不成立 */
	public final static String TYPE_NOT_CONDITION = "notCondition";

	/** 类型 */
	private String type = TYPE_ALL_CONDITION;

	/**
	 * 构造函数
	 */
	public EventSelectConditionConf() {
	}

	/**
	 * 构造函数
	 * 
	 * @param type
	 *            类型
	 * @param conditions
	 *            子条件
	 */
	public EventSelectConditionConf(String type,
			List<IEventSelectCondition> conditions) {
		this.type = type;
		// Stored as given; check reads it back through getChildConditions.
		this.childConditions = conditions;
	}

	/**
	 * 获取 类型
	 * 
	 * @return type 类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设定 类型
	 * 
	 * @param type
	 *            类型
	 */
	public void setType(String type) {
		this.type = type;
	}

	/*
	 * 数据事件过滤检查
	 * 
	 * @see
	 * com.hp.uca.expert.vp.util.string.parameters.selecter.AbstractEventSelectCondition
	 * #check(com.hp.uca.expert.event.Event,
	 * com.hp.uca.expert.group.GroupBase)
	 */
	@Override
	public boolean check(Event event, GroupBase parentGroup) {
		log.trace("check(), Enter");
		boolean rt = false;

		// A null event skips every branch, so check returns false whatever the type.
		if (event != null) {
			List<IEventSelectCondition> childConditions = this
					.getChildConditions();
			log.debug("check(), event: {}, type: {}", event.getIdentifier(),
					type);
			// '子条件全部成立'的情况
			if (type != null && TYPE_ALL_CONDITION.equals(type)) {
				// Starts true, so a null or empty child list passes; null children are skipped.
				// With children [true, false, true] the loop stops at the second child and returns
				// false without running the third.
				rt = true;
				if (childConditions != null && !childConditions.isEmpty()) {
					for (IEventSelectCondition childCondition : childConditions) {
						if (childCondition != null) {
							rt = childCondition.check(event, parentGroup);
							if (!rt) {
								break;
							}
						}
					}
				}
			}
			// '子条件其中之一成立'的情况
			else if (type != null && TYPE_ANY_CONDITION.equals(type)) {
				// Also starts true, so an empty list, or one holding only null children, passes.
				// Otherwise the result is that of the last child run: [false, true] stops at the
				// second and gives true, while [false, false] gives false.
				rt = true;
				if (childConditions != null && !childConditions.isEmpty()) {
					for (IEventSelectCondition childCondition : childConditions) {
						if (childCondition != null) {
							rt = childCondition.check(event, parentGroup);
							if (rt) {
								break;
							}
						}
					}
				}
			}
			// '子条件全部不成立'的情况
			else if (type != null && TYPE_NOT_CONDITION.equals(type)) {
				rt = true;
				if (childConditions != null && !childConditions.isEmpty()) {
					for (IEventSelectCondition childCondition : childConditions) {
						if (childCondition != null) {
							rt = childCondition.check(event, parentGroup);
							// Inverted so the loop keeps going while children fail; the first
							// child that passes makes rt false and ends the loop.
							rt = !rt;
							if (!rt) {
								break;
							}
						}
					}
				}
			}
			// 未知的类型
			else {
				log.warn("check(), unknow condition type:{} for event: {}",
						type, event.getIdentifier());
				// A null type or any unrecognised string ends up here.
				rt = false;
			}
		}
		log.debug("check(), return: {}", rt);
		log.trace("check(), Exit");
		return rt;
	}

}
