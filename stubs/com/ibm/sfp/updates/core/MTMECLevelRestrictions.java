// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

/** Machine type and EC level restrictions; none are known here, so every selection passes. */
public class MTMECLevelRestrictions {
	public static void validate(TargetUtilities targetUtilities) {
	}
}
