// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.common;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;

public interface IManageableUpdate extends IManageableComponent {
	String getUpdateId();

	String getProviderType();

	boolean isDownloaded();

	ResourceInstance getResourceInstance();
}
