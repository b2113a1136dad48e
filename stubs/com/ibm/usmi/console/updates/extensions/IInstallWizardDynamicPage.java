/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.updates.extensions;

import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;

/**
 * A page a plug-in adds to the console's install wizard.
 */
public interface IInstallWizardDynamicPage {

	IWizardDynamicPage getDynamicPage();

	InstallWizardConfiguration getWizardConfiguration();

	void setWizardConfiguration(InstallWizardConfiguration wizardConfig);

	/**
	 * Called when the user leaves the page; the result is the page's settings for the install.
	 */
	Object pageComplete(Object pageContext);
}
