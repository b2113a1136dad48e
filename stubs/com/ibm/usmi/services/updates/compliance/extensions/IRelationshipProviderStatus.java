// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance.extensions;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

public interface IRelationshipProviderStatus {
	void setProviderStatusValue(RelationshipProviderConfig config, int value);

	void setProviderFailure(RelationshipProviderConfig config, int value, Exception error);

	void setUpdateStatus(IManageableUpdate update, IManageableComponent endpoint, int value, Exception error);

	void changeUpdateStatus(IManageableUpdate update, IManageableComponent endpoint, int value, Exception error);

	void setUpdateProgress(IManageableUpdate update, IManageableComponent endpoint, long progress);

	void publishMessage(ClassLoader loader, String bundleName, String key, String[] args, int severity, long objectID);
}
