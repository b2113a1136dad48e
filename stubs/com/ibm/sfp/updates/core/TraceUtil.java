// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import java.util.List;

/** Engine tracing; kept plain here. */
public class TraceUtil {
	public static void start(List<String> mtmsList, String name, int level) {
	}

	public static void stop(String mtms) {
	}
}
