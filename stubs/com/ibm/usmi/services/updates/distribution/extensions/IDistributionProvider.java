// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.distribution.extensions;

import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig;
import com.ibm.usmi.services.updates.distribution.UpdateTargetLocation;

public interface IDistributionProvider {
	void distribute(IDistributionRequestInspector request, IDistributionProviderStatus providerStatus,
			IDistributionProviderConfig providerConfig) throws UpdateServiceException;

	int removeUpdateFiles(IManageableUpdate update, UpdateTargetLocation location, boolean force,
			IDistributionProviderConfig providerConfig) throws UpdateServiceException;
}
