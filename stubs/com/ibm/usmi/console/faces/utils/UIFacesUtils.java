/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.faces.utils;

import javax.faces.context.FacesContext;

/**
 * JSF helpers of the console.
 */
public final class UIFacesUtils {

	private UIFacesUtils() {
	}

	/**
	 * Returns the attribute of that name in the session map of the context's external context, or
	 * null.
	 */
	public static Object getSessionAttribute(FacesContext context, String name) {
		return context.getExternalContext().getSessionMap().get(name);
	}
}
