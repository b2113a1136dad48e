// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.EventObject;

/** An updater's event; its source is the updater. */
public class UpdaterEvent extends EventObject {
	private final LocalizableText message;
	private final LocalizableText detailsMessage;

	public UpdaterEvent(Object updater, LocalizableText message, LocalizableText detailsMessage) {
		super(updater);
		this.message = message;
		this.detailsMessage = detailsMessage;
	}

	public LocalizableText getMessage() {
		return message;
	}

	public LocalizableText getDetailsMessage() {
		return detailsMessage;
	}
}
