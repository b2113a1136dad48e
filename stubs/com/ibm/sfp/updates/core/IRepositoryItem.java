// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import java.util.List;

public interface IRepositoryItem {
	void resetSurvey();

	List doSurvey(PIUpdatesOwner owner, boolean force, boolean logErrorsAsInfo);
}
