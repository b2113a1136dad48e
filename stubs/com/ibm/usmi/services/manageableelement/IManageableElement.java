// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.Property;

import java.util.Locale;

public interface IManageableElement {
	String getGUID();

	String getResourceType();

	long getObjectID();

	Property getProperty(String name, Locale locale);
}
