/*
 * Stand-in for the host engine's API: one key/value policy string.
 */
package com.hp.uca.expert.vp.im.config;

public class StringItem {
	private final String key;
	private final String value;

	public StringItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
