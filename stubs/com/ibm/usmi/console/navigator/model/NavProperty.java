/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

import com.ibm.dpsm.sfp.coreplugin.LaunchNavTask;

/**
 * A property with a text value and, optionally, a task the console offers as a link.
 */
public class NavProperty implements INavProperty {

	private final String id;
	private final String value;
	private LaunchNavTask task = null;

	/**
	 * The type, loader and bundle are accepted as the console takes them; this stand-in keeps only
	 * the id and the value.
	 */
	public NavProperty(String id, String value, int type, ClassLoader loader, String bundleName) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setTask(LaunchNavTask task) {
		this.task = task;
	}

	public LaunchNavTask getTask() {
		return task;
	}
}
