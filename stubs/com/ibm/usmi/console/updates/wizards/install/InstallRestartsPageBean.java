/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.updates.wizards.install;

/**
 * The install wizard's restarts page, one for the console.
 */
public class InstallRestartsPageBean {

	private static final InstallRestartsPageBean INSTANCE = new InstallRestartsPageBean();

	private boolean hidden = false;

	private InstallRestartsPageBean() {
	}

	public static InstallRestartsPageBean getInstance() {
		return INSTANCE;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}
}
