// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

/**
 * Whether the chosen levels can go on concurrently: 1 no component changes level, 2 every change
 * concurrent, 3 every change disruptive, 4 some disruptive.
 */
public class ConcurrencyInfo {
	private final int cecPowerConcurrencyStatus;

	public ConcurrencyInfo(int cecPowerConcurrencyStatus) {
		this.cecPowerConcurrencyStatus = cecPowerConcurrencyStatus;
	}

	public int getCecPowerConcurrencyStatus() {
		return cecPowerConcurrencyStatus;
	}
}
