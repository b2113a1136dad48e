// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

/** Points at an inventory element by GUID. */
public class ResourceReference {
	private final String guid;
	private final String resourceType;

	public ResourceReference(String host, String guid, String resourceType) {
		this.guid = guid;
		this.resourceType = resourceType;
	}

	public String getGUID() {
		return guid;
	}

	public String getResourceType() {
		return resourceType;
	}
}
