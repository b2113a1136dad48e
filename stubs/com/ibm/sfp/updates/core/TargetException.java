// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

public class TargetException extends HException {
	public TargetException(String message) {
		super(message);
	}
}
