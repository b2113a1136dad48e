/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.faces.model;

import javax.faces.component.UIComponent;

/**
 * A page the console's wizard shows: its component tree, its texts and the calls the wizard makes
 * before and after showing it.
 */
public interface IWizardDynamicPage {

	UIComponent getPage();

	String getWizardDescription();

	String getWizardTOCTitle();

	String getWizardTitle();

	String getPageName();

	void performPreProcessing();

	void performPostProcessing();

	void reset();

	PageStatus validate(boolean reportErrors);

	boolean isHidden();
}
