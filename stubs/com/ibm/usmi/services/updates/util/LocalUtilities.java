// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.util;

import java.io.File;

public class LocalUtilities {

	/** The update library folder: a folder under java.io.tmpdir. */
	public static String getDefaultLibraryPath() {
		return System.getProperty("java.io.tmpdir") + File.separator + "updates";
	}
}
