// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/** Relationship filters joined by UNION: an element matches when any of them does. */
public class RelationshipFilterClause {
	public static final int UNION = 1;

	private final List<RelationshipFilter> filters = new ArrayList<RelationshipFilter>();

	public RelationshipFilterClause(int operator) {
	}

	public void addRelationshipFilter(RelationshipFilter filter) {
		filters.add(filter);
	}

	public List<RelationshipFilter> getRelationshipFilters() {
		return filters;
	}
}
