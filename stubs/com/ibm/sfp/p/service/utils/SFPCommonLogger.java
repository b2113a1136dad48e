// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.p.service.utils;

import java.util.logging.Logger;

public class SFPCommonLogger {
	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
