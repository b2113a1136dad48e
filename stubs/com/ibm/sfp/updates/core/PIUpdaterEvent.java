// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.EventObject;

/** A component's event; its source is the component. Completion status: 0 success, 1 deferred fixes, 2 partial, 4 failed. */
public class PIUpdaterEvent extends EventObject {
	private final LocalizableText message;
	private final LocalizableText detailsMessage;
	private final int completionStatus;

	public PIUpdaterEvent(PIUpdateableComponent source, LocalizableText message, LocalizableText detailsMessage,
			int completionStatus) {
		super(source);
		this.message = message;
		this.detailsMessage = detailsMessage;
		this.completionStatus = completionStatus;
	}

	public LocalizableText getMessage() {
		return message;
	}

	public LocalizableText getDetailsMessage() {
		return detailsMessage;
	}

	public int getCompletionStatus() {
		return completionStatus;
	}
}
