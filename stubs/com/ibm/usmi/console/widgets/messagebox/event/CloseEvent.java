/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets.messagebox.event;

import java.util.EventObject;

/**
 * The user closed the message box.
 */
public class CloseEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CloseEvent(Object source) {
		super(source);
	}
}
