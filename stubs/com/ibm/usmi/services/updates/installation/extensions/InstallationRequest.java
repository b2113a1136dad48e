// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.installation.extensions;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.List;
import java.util.Map;

/** An install request for one target: its updates and the custom options of the wizard's pages. */
public class InstallationRequest implements IInstallationProviderRequestInspector {
	private final IManageableComponent target;
	private final List<IManageableUpdate> updates;
	private final Map options;

	public InstallationRequest(IManageableComponent target, List<IManageableUpdate> updates, Map options) {
		this.target = target;
		this.updates = updates;
		this.options = options;
	}

	public IManageableComponent getTarget() {
		return target;
	}

	public List<IManageableUpdate> getUpdates() {
		return updates;
	}

	public Map getCustomOptions(InstallationProviderConfig config) {
		return options;
	}
}
