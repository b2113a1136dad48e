// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.util;

import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import com.ibm.sysmgmt.resource.collection.Property;

public class MesUtilities {

	public static String getVersion(IManageableUpdate update) {
		Property version = update.getProperty("Version", null);
		return (version == null) ? null : version.getValue();
	}

	public static String getDisplayName(IManageableComponent component) {
		return Inventory.get().getDisplayName(component);
	}
}
