/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets;

import javax.faces.component.UIComponentBase;
import javax.faces.el.MethodBinding;

/**
 * The console's message box. Its messages come through the "messageCollection" value binding; it
 * keeps the settings and listeners set on it.
 */
@SuppressWarnings("deprecation")
public class HtmlMessageBox extends UIComponentBase {

	public static final String COMPONENT_FAMILY = "com.ibm.usmi.console.widgets.MessageBox";

	private boolean immediate = false;
	private boolean closeLinkVisible = false;
	private MethodBinding helpListener = null;
	private MethodBinding closeListener = null;
	private MethodBinding responseListener = null;

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public boolean isCloseLinkVisible() {
		return closeLinkVisible;
	}

	public void setCloseLinkVisible(boolean closeLinkVisible) {
		this.closeLinkVisible = closeLinkVisible;
	}

	public MethodBinding getHelpListener() {
		return helpListener;
	}

	public void setHelpListener(MethodBinding helpListener) {
		this.helpListener = helpListener;
	}

	public MethodBinding getCloseListener() {
		return closeListener;
	}

	public void setCloseListener(MethodBinding closeListener) {
		this.closeListener = closeListener;
	}

	public MethodBinding getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(MethodBinding responseListener) {
		this.responseListener = responseListener;
	}
}
