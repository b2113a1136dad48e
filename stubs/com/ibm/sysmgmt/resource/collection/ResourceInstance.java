// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

/** An inventory element as the resource caching service hands it out. */
public class ResourceInstance {
	private final String guid;
	private final String resourceType;
	private final String resourceName;

	public ResourceInstance(String guid, String resourceType, String resourceName) {
		this.guid = guid;
		this.resourceType = resourceType;
		this.resourceName = resourceName;
	}

	public String getGUID() {
		return guid;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String toString() {
		return resourceType + "[" + guid + "] " + resourceName;
	}
}
