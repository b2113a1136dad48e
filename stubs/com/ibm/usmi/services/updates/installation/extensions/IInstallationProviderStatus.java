// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.installation.extensions;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;

public interface IInstallationProviderStatus {
	void setProviderStatusValue(InstallationProviderConfig config, int value);

	void setProviderStatusValue(InstallationProviderConfig config, int value, IManageableComponent endpoint);

	void setProviderFailure(InstallationProviderConfig config, int value, IManageableComponent endpoint,
			UpdateServiceException error);

	void setUpdateStatus(IManageableUpdate update, IManageableComponent endpoint, int value, Exception error);

	void setUpdateProgress(IManageableUpdate update, IManageableComponent endpoint, long progress);

	void publishMessage(ClassLoader loader, String bundleName, String key, String[] args, int severity, long objectID);
}
