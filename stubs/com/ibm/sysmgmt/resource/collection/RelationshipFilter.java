// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

/** A relation type with the filter its source must match. */
public class RelationshipFilter {
	private final String relationType;
	private ResourceFilter source;

	public RelationshipFilter(String relationType) {
		this.relationType = relationType;
	}

	public void setSourceResourceFilter(ResourceFilter source) {
		this.source = source;
	}

	public ResourceFilter getSourceResourceFilter() {
		return source;
	}

	public String getRelationType() {
		return relationType;
	}
}
