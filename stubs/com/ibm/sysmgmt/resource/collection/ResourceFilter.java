// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects elements: by GUID and type, or by type with a filter expression. The stand-in matches on
 * type, GUID and relationship clauses; the expression is kept but not evaluated.
 */
public class ResourceFilter {
	private final String guid;
	private final String resourceType;
	private final List<RelationshipFilterClause> clauses = new ArrayList<RelationshipFilterClause>();

	public ResourceFilter(String guid, String resourceType) {
		this.guid = guid;
		this.resourceType = resourceType;
	}

	public ResourceFilter(String resourceType, String guid, String expression) {
		this.guid = guid;
		this.resourceType = resourceType;
	}

	public void addRelationshipFilterClause(RelationshipFilterClause clause) {
		clauses.add(clause);
	}

	public String getGUID() {
		return guid;
	}

	public String getResourceType() {
		return resourceType;
	}

	public List<RelationshipFilterClause> getRelationshipFilterClauses() {
		return clauses;
	}
}
