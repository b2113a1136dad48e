// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

public class PIUpdateException extends Exception {
	public PIUpdateException(String message) {
		super(message);
	}
}
