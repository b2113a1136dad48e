// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

public class ResourceListCriteria {
	private final List<ResourceFilter> filters = new ArrayList<ResourceFilter>();

	public void addResourceFilter(ResourceFilter filter) {
		filters.add(filter);
	}

	public List<ResourceFilter> getResourceFilters() {
		return filters;
	}
}
