/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets.messagebox.event;

import java.util.EventObject;

/**
 * The user asked for help from the message box.
 */
public class HelpEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public HelpEvent(Object source) {
		super(source);
	}
}
