// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance.extensions;

import com.ibm.usmi.services.updates.common.UpdateServiceException;

public interface IRelationshipProvider {
	void checkRelationships(IUpdateRelationshipRequestInspector request, IRelationshipProviderStatus status,
			RelationshipProviderConfig config) throws UpdateServiceException;
}
