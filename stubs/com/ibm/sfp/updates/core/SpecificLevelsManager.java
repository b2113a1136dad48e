// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.List;

/** Chooses, for each surveyed component, the level of the selected stream that carries its EC number. */
public class SpecificLevelsManager {
	private final TargetUtilities targetUtilities;
	private List<String> streams = new ArrayList<String>();

	public SpecificLevelsManager(TargetUtilities targetUtilities, boolean install) {
		this.targetUtilities = targetUtilities;
	}

	public void initializeLevels(List<String> streams) {
		this.streams = new ArrayList<String>(streams);
	}

	/** An EC number (the first 7 characters of a stream) that two selected streams share, else null. */
	public String getDuplicateLevels() {
		for (int i = 0; i < streams.size(); i++) {
			for (int j = i + 1; j < streams.size(); j++) {
				String ecNumber = streams.get(i).substring(0, 7);
				if (streams.get(j).startsWith(ecNumber)) {
					return ecNumber;
				}
			}
		}
		return null;
	}

	/** Puts a level for every surveyed component into the specific levels: null when no stream fits. */
	public void assignLevels() {
		for (List components : targetUtilities.getUpdateableComponents()) {
			for (Object each : components) {
				PIUpdateableComponent component = (PIUpdateableComponent) each;
				NewStreamLevelInfo info = new NewStreamLevelInfo(null, "");
				for (String stream : streams) {
					if (stream.startsWith(component.getECNumber())) {
						info = new NewStreamLevelInfo(FirmwareEngine.getLevel(stream), "");
					}
				}
				targetUtilities.getSpecificLevels().put(component, info);
			}
		}
	}
}
