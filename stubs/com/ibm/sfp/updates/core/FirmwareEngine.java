// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The firmware engine's state: the systems by MTMS, the update library (a stream, the first 11
 * characters of an update id, to its level) and the readiness check overrides the host keeps.
 */
public class FirmwareEngine {
	private static final Map<String, PIUpdatesOwner> systems = new LinkedHashMap<String, PIUpdatesOwner>();
	private static final Map<String, UpdateLevel> library = new LinkedHashMap<String, UpdateLevel>();
	private static boolean readinessCheckDisabled;
	private static boolean readinessErrorIgnored;

	public static synchronized void reset() {
		systems.clear();
		library.clear();
		readinessCheckDisabled = false;
		readinessErrorIgnored = false;
	}

	public static synchronized PIUpdatesOwner addSystem(PIUpdatesOwner system) {
		systems.put(system.getMTMS(), system);
		return system;
	}

	public static synchronized PIUpdatesOwner getSystem(String mtms) {
		return systems.get(mtms);
	}

	/** The systems standing in the frame. */
	public static synchronized List<PIUpdatesOwner> getSystemsInFrame(String frameMTMS) {
		List<PIUpdatesOwner> inFrame = new ArrayList<PIUpdatesOwner>();
		for (PIUpdatesOwner system : systems.values()) {
			if (frameMTMS.equals(system.getFrameMTMS())) {
				inFrame.add(system);
			}
		}
		return inFrame;
	}

	public static synchronized void addLevel(String stream, UpdateLevel level) {
		library.put(stream, level);
	}

	public static synchronized UpdateLevel getLevel(String stream) {
		return library.get(stream);
	}

	public static synchronized void setReadinessOverrides(boolean checkDisabled, boolean errorIgnored) {
		readinessCheckDisabled = checkDisabled;
		readinessErrorIgnored = errorIgnored;
	}

	static synchronized boolean isReadinessCheckDisabled() {
		return readinessCheckDisabled;
	}

	static synchronized boolean isReadinessErrorIgnored() {
		return readinessErrorIgnored;
	}
}
