// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.utils;

public class MessageException extends Exception {
	public MessageException(String message) {
		super(message);
	}
}
