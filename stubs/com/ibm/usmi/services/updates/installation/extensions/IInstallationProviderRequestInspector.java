// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.installation.extensions;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.List;
import java.util.Map;

public interface IInstallationProviderRequestInspector {
	IManageableComponent getTarget();

	List<IManageableUpdate> getUpdates();

	Map getCustomOptions(InstallationProviderConfig config);
}
