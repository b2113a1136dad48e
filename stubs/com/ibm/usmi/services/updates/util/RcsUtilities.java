// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.util;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageableelement.IManageableElement;

public class RcsUtilities {

	/** Whether the relation joins the two elements, in either direction. */
	public static boolean doesRelationshipExist(String type, IManageableElement a, IManageableElement b)
			throws ResourceCachingException {
		Inventory inventory = Inventory.get();
		return inventory.hasRelation(type, a.getGUID(), b.getGUID()) || inventory.hasRelation(type, b.getGUID(), a.getGUID());
	}
}
