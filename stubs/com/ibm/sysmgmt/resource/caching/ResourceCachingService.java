// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.caching;

import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/** The host's resource cache, served from the shared in-memory inventory. */
public class ResourceCachingService {

	/** Elements of the type joined to the reference's GUID by the relation, in either direction. */
	public ResourceInstance[] getRelatedResources(ResourceReference reference, String relationType, String resourceType)
			throws ResourceCachingException {
		Inventory inventory = Inventory.get();
		List<IManageableElement> related = inventory.related(relationType, reference.getGUID(), resourceType);
		ResourceInstance[] result = new ResourceInstance[related.size()];
		for (int i = 0; i < result.length; i++) {
			IManageableElement element = related.get(i);
			result[i] = new ResourceInstance(element.getGUID(), element.getResourceType(), inventory.getDisplayName(element));
		}
		return result;
	}

	/** Applies the removals staged in the collection. */
	public void updateResourceCollection(ResourceCollection rc) throws ResourceCachingException {
		for (String[] removal : rc.getRemovals()) {
			Inventory.get().removeRelation(removal[0], removal[1], removal[2]);
		}
	}
}
