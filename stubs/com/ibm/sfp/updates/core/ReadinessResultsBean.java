// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.List;

/** The outcome of a readiness check: the error texts and the MTMS of each system that failed. */
public class ReadinessResultsBean {
	private final StringBuilder errorMsgs = new StringBuilder();
	private final List<String> mtmsList = new ArrayList<String>();

	public void addError(String mtms, String text) {
		if (errorMsgs.length() > 0) {
			errorMsgs.append(" ");
		}
		errorMsgs.append(text);
		mtmsList.add(mtms);
	}

	public String getErrorMsgs() {
		return errorMsgs.toString();
	}

	public List<String> getMtmsList() {
		return mtmsList;
	}
}
