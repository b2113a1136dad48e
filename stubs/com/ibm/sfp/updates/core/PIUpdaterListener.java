// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

public interface PIUpdaterListener {
	void operationCompleted(PIUpdaterEvent event);

	void operationProgressing(PIUpdaterEvent event);
}
