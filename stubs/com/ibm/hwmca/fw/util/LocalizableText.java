// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.fw.util;

/** A text already resolved for the user. */
public class LocalizableText {
	private final String text;

	public LocalizableText(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
