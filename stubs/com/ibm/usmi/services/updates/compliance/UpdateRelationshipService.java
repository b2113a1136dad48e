// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.StatusRecorder;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.extensions.IRelationshipProvider;
import com.ibm.usmi.services.updates.compliance.extensions.RelationshipProviderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's compliance: runs the registered relationship providers over a request, endpoint by endpoint. */
public class UpdateRelationshipService implements IUpdateRelationshipService {
	private final List<IRelationshipProvider> providers = new ArrayList<IRelationshipProvider>();

	public void registerProvider(IRelationshipProvider provider) {
		providers.add(provider);
	}

	public IUpdateRelationshipRequest createNewUpdateRelationshipRequest() {
		return new UpdateRelationshipRequest();
	}

	public void syncRelationships(IUpdateRelationshipRequest request) throws UpdateServiceException {
		UpdateRelationshipRequest relationshipRequest = (UpdateRelationshipRequest) request;
		RelationshipProviderConfig config = new RelationshipProviderConfig();
		for (IManageableComponent endpoint : relationshipRequest.getEndpoints(config)) {
			UpdateRelationshipRequest single = new UpdateRelationshipRequest();
			single.loadUpdatesAndEndpoints(relationshipRequest.getUpdates(config), Collections.singletonList(endpoint), null, null);
			single.setContinueOnError(relationshipRequest.isContinueOnError());
			StatusRecorder status = new StatusRecorder();
			UpdateServiceException error = null;
			for (IRelationshipProvider provider : providers) {
				try {
					provider.checkRelationships(single, status, config);
				} catch (UpdateServiceException xcptn) {
					error = xcptn;
				}
			}
			relationshipRequest.addStatus(endpoint, status.getProviderStatusValue(), error);
		}
	}
}
