/*
 * Passes an event only when it carries every configured tag. A tag counts if it is among the
 * filter tags recorded for the group's problem or propagation name, or among those recorded under
 * the reserved general-behavior key. The tag string is parsed into a list each time it is set.
 * Check walks that list and fails at the first missing tag.
 */
package com.hp.uca.expert.vp.util.string.parameters.selecter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;
import com.hp.uca.expert.vp.util.string.parameters.selecter.AbstractEventSelectCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>数据事件其中一个属性过滤处理接口配置实现类</b>
 *
 */
public class PassingFilterTagsConf extends AbstractEventSelectCondition {
	/** log */
	private static Logger log = LoggerFactory.getLogger(PassingFilterTagsConf.class);

	// 标签名
	private String tags = null;

	/**
	 * Parsed form of tags, rebuilt by updateTags. It stays null after the no-argument constructor
	 * until setTags is called, and check then treats it like an empty list.
	 */
	private List<String> tagList = null;

	/**
	 * 构造函数
	 */
	public PassingFilterTagsConf() {
	}

	/**
	 * 构造函数
	 *
	 * @param tags
	 *            标签名
	 *
	 */
	public PassingFilterTagsConf(String tags) {
		this.tags = tags;
		updateTags();
	}

	/**
	 * 获取 标签名
	 *
	 * @return tags 标签名
	 */
	public String getTags() {
		return tags;
	}

	/**
	 * 设定 标签名
	 *
	 * @param tags
	 *            标签名
	 */
	public void setTags(String tags) {
		this.tags = tags;
		updateTags();
	}

	private void updateTags() {
		tagList = new ArrayList<>();
		if (tags == null || tags.isEmpty()) {
			return;
		}
		// Splits on '+' with any surrounding spaces, so "a + b+c" yields [a, b, c]; blank pieces,
		// such as the empty one from "a++b", are dropped below.
		String[] ss = tags.split(" *\\+ *");
		for (String s : ss) {
			if (s == null || s.trim().isEmpty()) {
				continue;
			}
			tagList.add(s.trim());
		}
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
		// 获取要检查的过滤字段是否通过过滤
		String problem = CalculateUtils.getProblemOrPropagationNameFromGroup(parentGroup);
		// 要检查的过滤字段
		String tags = this.getTags();
		// Without an event or a non-empty problem name there is nothing to look up, so check
		// returns false.
		if (event != null && problem != null && !problem.isEmpty()) {
			log.debug("check(), event: {}, problem: {}, tags: {}", event.getIdentifier(), problem, tags);
			rt = true;
			// With no tags configured, any event that reached this point passes.
			if (tagList != null && !tagList.isEmpty()) {
				// 获取通过该过滤的数据
				Set<String> passingFiltersTags = null;
				Set<String> passingReservedForGeneralBehaviorTags = null;
				if (event.getPassingFiltersTags() != null && event.getPassingFiltersTags().get(problem) != null) {
					passingFiltersTags = event.getPassingFiltersTags().get(problem);
				}
				if (event.getPassingFiltersTags() != null && event.getPassingFiltersTags().get("ReservedForGeneralBehavior") != null) {
					passingReservedForGeneralBehaviorTags = event.getPassingFiltersTags().get("ReservedForGeneralBehavior");
				}
				// A tag found in either set counts. A set absent from the event's map stays null
				// and never matches, so with both absent the first tag fails.
				for (String tag : tagList) {
					if ((passingFiltersTags != null && passingFiltersTags.contains(tag))
							|| (passingReservedForGeneralBehaviorTags != null && passingReservedForGeneralBehaviorTags.contains(tag))) {
						log.debug("check(), passed, event: {}, problem: {}, tag: {}", event.getIdentifier(), problem, tag);
					} else {
						log.debug("check(), faild, event: {}, problem: {}, tag: {}", event.getIdentifier(), problem, tag);
						return false;
					}
				}
			}
		}
		log.debug("check(), return: {}", rt);
		log.trace("check(), Exit");
		return rt;
	}

}
