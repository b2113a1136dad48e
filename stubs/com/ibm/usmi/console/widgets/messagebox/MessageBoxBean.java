/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.widgets.messagebox;

import com.ibm.usmi.console.widgets.messagebox.event.CloseEvent;
import com.ibm.usmi.console.widgets.messagebox.event.HelpEvent;
import com.ibm.usmi.console.widgets.messagebox.event.ResponseEvent;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

/**
 * The session bean "messageBoxBean" behind the console's message boxes.
 */
public class MessageBoxBean {

	private final List<FacesMessage> messages = new ArrayList<FacesMessage>();

	public List<FacesMessage> getMessages() {
		return messages;
	}

	public void handleHelp(HelpEvent event) {
	}

	/**
	 * Closing the box drops its messages.
	 */
	public void handleClose(CloseEvent event) {
		messages.clear();
	}

	public void handleResponse(ResponseEvent event) {
	}
}
