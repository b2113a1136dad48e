// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.xfw.updates.UpdateLevel;

/** The level chosen for a component from the selected streams; the level is null when none fits. */
public class NewStreamLevelInfo {
	private final UpdateLevel updateLevel;
	private final String servicePackName;

	public NewStreamLevelInfo(UpdateLevel updateLevel, String servicePackName) {
		this.updateLevel = updateLevel;
		this.servicePackName = servicePackName;
	}

	public UpdateLevel getUpdateLevel() {
		return updateLevel;
	}

	public String getServicePackName() {
		return servicePackName;
	}
}
