/*
 * Stand-in for the host engine's API: the policy strings of a problem or propagation.
 */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

public class Strings {
	private final List<StringItem> string = new ArrayList<StringItem>();

	public List<StringItem> getString() {
		return string;
	}
}
