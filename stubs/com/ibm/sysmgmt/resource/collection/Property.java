// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sysmgmt.resource.collection;

/** A named property of an inventory element. */
public class Property {
	private final String name;
	private final String value;

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
