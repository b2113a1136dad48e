// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** Runs the firmware operations of one system and tells its listeners (each once) how they end. */
public class PIUpdater {
	private final PIUpdatesOwner owner;
	private final Set<UpdaterListener> listeners = new LinkedHashSet<UpdaterListener>();

	public PIUpdater(PIUpdatesOwner owner) {
		this.owner = owner;
	}

	public PIUpdatesOwner getOwner() {
		return owner;
	}

	public synchronized void addUpdaterListener(UpdaterListener listener) {
		listeners.add(listener);
	}

	synchronized void removeUpdaterListeners() {
		listeners.clear();
	}

	void fireCompleted(UpdaterEvent event) {
		for (UpdaterListener listener : snapshot()) {
			listener.operationCompleted(event);
		}
	}

	private synchronized ArrayList<UpdaterListener> snapshot() {
		return new ArrayList<UpdaterListener>(listeners);
	}
}
