// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hmc.idp.client;

public class PIHSCClientObjectFactory {
	private static final PIHSCClientObjectFactory INSTANCE = new PIHSCClientObjectFactory();

	public static PIHSCClientObjectFactory getInstance() {
		return INSTANCE;
	}

	public PIHSCCECClient createCECClient(String mtms, boolean authenticate) {
		return new PIHSCCECClient(mtms);
	}
}
