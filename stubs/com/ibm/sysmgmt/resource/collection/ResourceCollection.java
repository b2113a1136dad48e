// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/** Changes staged for the resource caching service; each removal is {type, source GUID, target GUID}. */
public class ResourceCollection {
	private final List<String[]> removals = new ArrayList<String[]>();

	public void stageRemoval(String relationType, String sourceGUID, String targetGUID) {
		removals.add(new String[] { relationType, sourceGUID, targetGUID });
	}

	public List<String[]> getRemovals() {
		return removals;
	}
}
