/*
 * Stand-in for the host engine's API: the configuration of a problem or propagation.
 */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.vp.im.config.Strings;

public interface CommonConfigurationInterface {
	Strings getStrings();
}
