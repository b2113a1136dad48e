// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance.extensions;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.List;

public interface IUpdateRelationshipRequestInspector {
	boolean shouldDrawRelationships();

	boolean isContinueOnError();

	List<IManageableUpdate> getUpdates(RelationshipProviderConfig config);

	List<IManageableComponent> getEndpoints(RelationshipProviderConfig config);
}
