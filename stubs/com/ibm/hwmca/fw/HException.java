// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.fw;

public class HException extends Exception {
	public HException(String message) {
		super(message);
	}
}
