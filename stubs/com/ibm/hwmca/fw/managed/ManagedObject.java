// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.fw.managed;

/** The firmware engine's handle on one system. */
public class ManagedObject {
	private final String name;

	public ManagedObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
