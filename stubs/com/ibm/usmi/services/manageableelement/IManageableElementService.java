// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.utils.MessageException;

import java.util.List;

public interface IManageableElementService {
	List<IManageableElement> getByCriteria(ResourceCollectionCriteria criteria) throws MessageException;
}
