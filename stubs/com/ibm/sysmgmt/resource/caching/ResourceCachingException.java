// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.caching;

public class ResourceCachingException extends Exception {
	public ResourceCachingException(String message) {
		super(message);
	}
}
