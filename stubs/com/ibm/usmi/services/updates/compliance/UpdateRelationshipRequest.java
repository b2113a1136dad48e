// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.extensions.IUpdateRelationshipRequestInspector;
import com.ibm.usmi.services.updates.compliance.extensions.RelationshipProviderConfig;

import java.util.ArrayList;
import java.util.List;

/** A compliance request: its updates and endpoints, and the status per endpoint once it has run. */
public class UpdateRelationshipRequest implements IUpdateRelationshipRequest, IUpdateRelationshipRequestInspector,
		IUpdateRelationshipRequestStatus {
	private List<IManageableUpdate> updates = new ArrayList<IManageableUpdate>();
	private List<IManageableComponent> endpoints = new ArrayList<IManageableComponent>();
	private boolean continueOnError = true;
	private final List<IUpdateRelationshipStatus> statuses = new ArrayList<IUpdateRelationshipStatus>();

	public void loadUpdatesAndEndpoints(List<IManageableUpdate> updates, List<IManageableComponent> endpoints,
			Object updateGroups, Object endpointGroups) {
		this.updates = updates;
		this.endpoints = endpoints;
	}

	public void setContinueOnError(boolean continueOnError) {
		this.continueOnError = continueOnError;
	}

	public boolean shouldDrawRelationships() {
		return true;
	}

	public boolean isContinueOnError() {
		return continueOnError;
	}

	public List<IManageableUpdate> getUpdates(RelationshipProviderConfig config) {
		return updates;
	}

	public List<IManageableComponent> getEndpoints(RelationshipProviderConfig config) {
		return endpoints;
	}

	public IUpdateRelationshipRequestStatus getRequestStatus() {
		return this;
	}

	public List<IUpdateRelationshipStatus> getUpdateStatusAll() {
		return statuses;
	}

	/** Records the outcome for one endpoint. */
	public void addStatus(final IManageableComponent endpoint, final int value, final UpdateServiceException error) {
		statuses.add(new IUpdateRelationshipStatus() {
			public IManageableComponent getEndpoint() {
				return endpoint;
			}

			public int getStatusValue() {
				return value;
			}

			public boolean isCompleteWithError() {
				return error != null;
			}

			public UpdateServiceException getException() {
				return error;
			}
		});
	}
}
