/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.updates.wizards.install;

import com.ibm.usmi.console.updates.wizards.ISystemUpdateResolver;

/**
 * The install wizard's state that its pages share: the user's choices and whether Next is disabled.
 */
public class InstallWizardConfiguration {

	private final ISystemUpdateResolver resolver;
	private boolean nextDisabled = false;

	public InstallWizardConfiguration(ISystemUpdateResolver resolver) {
		this.resolver = resolver;
	}

	public ISystemUpdateResolver getResolver() {
		return resolver;
	}

	public void setNextDisabled(boolean nextDisabled) {
		this.nextDisabled = nextDisabled;
	}

	public boolean isNextDisabled() {
		return nextDisabled;
	}
}
