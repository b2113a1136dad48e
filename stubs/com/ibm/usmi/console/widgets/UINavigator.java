/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets;

import javax.faces.component.UIComponentBase;

/**
 * The console's navigator table. It keeps what is set on it; the console asks the model for the
 * home collection with the home parms.
 */
public class UINavigator extends UIComponentBase {

	public static final String COMPONENT_FAMILY = "com.ibm.usmi.console.widgets.Navigator";

	private String homeID = null;
	private String modelID = null;
	private boolean includeDynamicRefresh = false;
	private String selectionPolicy = null;
	private String title = null;
	private String homeParms = null;

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	public String getHomeID() {
		return homeID;
	}

	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}

	public String getModelID() {
		return modelID;
	}

	public void setModelID(String modelID) {
		this.modelID = modelID;
	}

	public boolean isIncludeDynamicRefresh() {
		return includeDynamicRefresh;
	}

	public void setIncludeDynamicRefresh(boolean includeDynamicRefresh) {
		this.includeDynamicRefresh = includeDynamicRefresh;
	}

	public String getSelectionPolicy() {
		return selectionPolicy;
	}

	public void setSelectionPolicy(String selectionPolicy) {
		this.selectionPolicy = selectionPolicy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHomeParms() {
		return homeParms;
	}

	public void setHomeParms(String homeParms) {
		this.homeParms = homeParms;
	}
}
