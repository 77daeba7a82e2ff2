/*
 * Stand-in for the host engine's API: the base of a problem or propagation group.
 */
package com.hp.uca.expert.group;

public class GroupBase {
	private final String name;
	private String troubleTicketIdentifier;

	public GroupBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTroubleTicketIdentifier() {
		return troubleTicketIdentifier;
	}

	public void setTroubleTicketIdentifier(String troubleTicketIdentifier) {
		this.troubleTicketIdentifier = troubleTicketIdentifier;
	}

	/** The problem or propagation context of a group: its name. */
	public static class Context {
		private final String name;

		public Context(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
