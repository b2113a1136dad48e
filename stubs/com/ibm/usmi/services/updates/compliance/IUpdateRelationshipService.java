// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.compliance;

import com.ibm.usmi.services.updates.common.UpdateServiceException;

public interface IUpdateRelationshipService {
	IUpdateRelationshipRequest createNewUpdateRelationshipRequest();

	void syncRelationships(IUpdateRelationshipRequest request) throws UpdateServiceException;
}
