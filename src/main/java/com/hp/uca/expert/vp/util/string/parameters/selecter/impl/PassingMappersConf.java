/*
 * Passes an event only when every configured mapper, applied to it through MapperUtils.doMapping,
 * yields a non-empty result. The mapper string is parsed into a list each time it is set. Check
 * runs the mappers in that order and stops at the first empty result.
 */
package com.hp.uca.expert.vp.util.string.parameters.selecter.impl;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.vp.util.string.parameters.selecter.AbstractEventSelectCondition;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>数据事件经过MAPPER处理后检查接口配置实现类</b>
 *
 */
public class PassingMappersConf extends AbstractEventSelectCondition {
	/** log */
	private static Logger log = LoggerFactory.getLogger(PassingMappersConf.class);

	// MAPPER名
	private String mappers = null;

	/**
	 * Parsed form of mappers, rebuilt by updateMappers; it is null after the no-argument
	 * constructor, which check treats like an empty list.
	 */
	private List<String> mapperList = null;

	/**
	 * 构造函数
	 */
	public PassingMappersConf() {
	}

	/**
	 * 构造函数
	 *
	 * @param mappers
	 *            MAPPER名
	 *
	 */
	public PassingMappersConf(String mappers) {
		this.mappers = mappers;
		updateMappers();
	}

	/**
	 * 获取 MAPPER名
	 *
	 * @return mappers MAPPER名
	 */
	public String getMappers() {
		return mappers;
	}

	/**
	 * 设定 MAPPER名
	 *
	 * @param mappers
	 *            MAPPER名
	 */
	public void setMappers(String mappers) {
		this.mappers = mappers;
		updateMappers();
	}

	private void updateMappers() {
		mapperList = new ArrayList<>();
		if (mappers == null || mappers.isEmpty()) {
			return;
		}
		// Same splitting as the tags of PassingFilterTagsConf: "m1 + m2" gives [m1, m2], and blank
		// pieces are dropped.
		String[] ss = mappers.split(" *\\+ *");
		for (String s : ss) {
			if (s == null || s.trim().isEmpty()) {
				continue;
			}
			mapperList.add(s.trim());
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
		// Starts true, so an event with no mappers configured passes; only a null event sets it
		// false.
		boolean rt = true;
		// 要检查的Mappers
		String mappers = this.getMappers();
		if (event != null) {
			// Tests the raw string rather than mapperList, so a string made only of '+' and spaces
			// passes with an empty list.
			if (mappers != null && !mappers.isEmpty()) {
				log.debug("check(), event: {}, mappers: {}", event.getIdentifier(), mappers);
				rt = true;
				if (mapperList != null && !mapperList.isEmpty()) {
					for (String mapper : mapperList) {
						if (mapper == null || mapper.isEmpty()) {
							continue;
						}
						// A null or empty mapping result counts as failure and returns false at
						// once, so the remaining mappers are not run.
						String mapperResult = MapperUtils.doMapping(event, mapper);
						if (mapperResult == null || mapperResult.isEmpty()) {
							log.debug("check(), faild, event: {}, mapper: {}", event.getIdentifier(), mapper);
							return false;
						} else {
							log.debug("check(), passed, event: {}, mapper: {}", event.getIdentifier(), mapper);
						}
					}
				}
			}
		} else {
			rt = false;
		}
		log.debug("check(), return: {}", rt);
		log.trace("check(), Exit");
		return rt;
	}

}
