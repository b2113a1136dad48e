// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.List;

public interface IUpdateRelationshipRequest {
	void loadUpdatesAndEndpoints(List<IManageableUpdate> updates, List<IManageableComponent> endpoints, Object updateGroups,
			Object endpointGroups);

	IUpdateRelationshipRequestStatus getRequestStatus();
}
