/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets.messagebox.event;

import java.util.EventObject;

/**
 * The user answered the message box.
 */
public class ResponseEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ResponseEvent(Object source) {
		super(source);
	}
}
