/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.dpsm.sfp.coreplugin;

/**
 * A task the console offers as a link on a table cell: it opens a navigation element.
 */
public class LaunchNavTask {

	private final String id;
	private final String label;
	private final String navigationElementId;

	public LaunchNavTask(String id, String label, String navigationElementId) {
		this.id = id;
		this.label = label;
		this.navigationElementId = navigationElementId;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getNavigationElementId() {
		return navigationElementId;
	}
}
