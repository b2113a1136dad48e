// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.group;

import com.ibm.usmi.services.manageableelement.IManageableElement;

public interface IGroupMemberIterator {
	boolean hasNext();

	IManageableElement next();
}
