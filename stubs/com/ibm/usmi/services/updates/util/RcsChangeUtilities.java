// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.util;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageableelement.IManageableElement;

public class RcsChangeUtilities {

	/** Draws the relation from source to target at once. */
	public static void drawRelationship(String type, IManageableElement source, IManageableElement target)
			throws ResourceCachingException {
		if (Inventory.get().getElement(source.getGUID()) == null || Inventory.get().getElement(target.getGUID()) == null) {
			throw new ResourceCachingException("Element not in the inventory: " + source.getGUID() + " / " + target.getGUID());
		}
		Inventory.get().addRelation(type, source.getGUID(), target.getGUID());
	}

	/** Stages the removal of the relation, either direction, in the collection. */
	public static void removeRelationship(ResourceCollection rc, String type, IManageableElement a, IManageableElement b,
			boolean notify, boolean cascade) {
		rc.stageRemoval(type, a.getGUID(), b.getGUID());
		rc.stageRemoval(type, b.getGUID(), a.getGUID());
	}
}
