// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hmc.idp.client;

import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.PIUpdatesOwner;

/** A client of one CEC's service processor. */
public class PIHSCCECClient {
	private final String mtms;

	PIHSCCECClient(String mtms) {
		this.mtms = mtms;
	}

	/** The MTMS of the frame the CEC stands in, or "". */
	public String getAuthenticatedFrame() {
		PIUpdatesOwner system = FirmwareEngine.getSystem(mtms);
		return (system == null) ? "" : system.getFrameMTMS();
	}
}
