// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An updateable firmware component of a system: a CEC's service processor (FSP) or a frame's bulk
 * power controller (BPC). Levels are -1 when there is none.
 */
public class PIUpdateableComponent {
	public static final int ROLE_MASTER = 1;
	public static final int ROLE_PEER = 2;

	private final PIUpdatesOwner owner;
	private final String name;
	private final String ecNumber;
	private final boolean frameComponent;
	private final int fsp;
	private int role = ROLE_MASTER;
	private PIUpdateableComponent peer;
	private boolean platformIPLFSP;
	private int applied = -1, committed = -1, deferred = -1, platformIPL = -1, applyInProgress = -1;
	private String appliedSP = "", committedSP = "", deferredSP = "", platformIPLSP = "", applyInProgressSP = "";
	private UpdateLevel newLevel;
	private String newLevelSP = "";
	private boolean beingUpdated;
	private Object lockHolder;
	private final Set<PIUpdaterListener> listeners = new LinkedHashSet<PIUpdaterListener>();

	public PIUpdateableComponent(PIUpdatesOwner owner, String name, String ecNumber, boolean frameComponent, int fsp) {
		this.owner = owner;
		this.name = name;
		this.ecNumber = ecNumber;
		this.frameComponent = frameComponent;
		this.fsp = fsp;
		owner.addComponent(this);
	}

	public void setApplied(int level, String servicePackName) {
		applied = level;
		appliedSP = servicePackName;
	}

	public void setCommitted(int level, String servicePackName) {
		committed = level;
		committedSP = servicePackName;
	}

	public void setDeferred(int level, String servicePackName) {
		deferred = level;
		deferredSP = servicePackName;
	}

	public void setPlatformIPL(int level, String servicePackName) {
		platformIPL = level;
		platformIPLSP = servicePackName;
	}

	public void setApplyInProgress(int level, String servicePackName) {
		applyInProgress = level;
		applyInProgressSP = servicePackName;
	}

	public void setPlatformIPLFSP(boolean platformIPLFSP) {
		this.platformIPLFSP = platformIPLFSP;
	}

	/** Makes this FSP the master and the given one its peer. */
	public void setPeer(PIUpdateableComponent peer) {
		this.peer = peer;
		this.role = ROLE_MASTER;
		peer.peer = this;
		peer.role = ROLE_PEER;
	}

	public Object getOwner() {
		return owner;
	}

	public String getMTMS() {
		return owner.getMTMS();
	}

	public String getName() {
		return name;
	}

	public String getECNumber() {
		return ecNumber;
	}

	public boolean isFrameComponent() {
		return frameComponent;
	}

	public int getFsp() {
		return fsp;
	}

	public int getRole() {
		return role;
	}

	public boolean isMasterFSP() {
		return !frameComponent && role == ROLE_MASTER;
	}

	public PIUpdateableComponent getPeerUpdateableComponent() {
		return peer;
	}

	public boolean isPlatformIPLFSP() {
		return platformIPLFSP;
	}

	public boolean hasDeferredFixes() {
		return deferred != -1;
	}

	public int getAppliedLevel() {
		return applied;
	}

	public String getAppliedServicePackName() {
		return appliedSP;
	}

	public int getCommittedLevel() {
		return committed;
	}

	public String getCommittedServicePackName() {
		return committedSP;
	}

	public int getCurrentDeferredLevel() {
		return deferred;
	}

	public String getCurrentDeferredServicePackName() {
		return deferredSP;
	}

	public int getPlatformIPLLevel() {
		return platformIPL;
	}

	public String getPlatformIPLServicePackName() {
		return platformIPLSP;
	}

	public int getApplyInProgressLevel() {
		return applyInProgress;
	}

	public String getApplyInProgressServicePackName() {
		return applyInProgressSP;
	}

	public void setNewUpdateLevel(UpdateLevel level, String servicePackName) {
		newLevel = level;
		newLevelSP = servicePackName;
	}

	public UpdateLevel getNewUpdateLevel() {
		return newLevel;
	}

	public String getNewUpdateServicePackName() {
		return newLevelSP;
	}

	public void setBeingUpdated(boolean beingUpdated) {
		this.beingUpdated = beingUpdated;
	}

	public boolean isBeingUpdated() {
		return beingUpdated;
	}

	/** A bulk power controller whose new level is disruptive takes the power of its frame down. */
	public boolean isDisruptivePower(int track) {
		return frameComponent && newLevel != null && newLevel.isDisruptive();
	}

	/** A new level can't go on while the applied one is not yet committed. */
	public boolean mustCommitNewLevel(boolean force, boolean logErrorsAsInfo) {
		return newLevel != null && applied != committed;
	}

	Object getLockHolder() {
		return lockHolder;
	}

	void setLockHolder(Object lockHolder) {
		this.lockHolder = lockHolder;
	}

	public synchronized void addUpdaterListener(PIUpdaterListener listener) {
		listeners.add(listener);
	}

	synchronized void removeUpdaterListeners() {
		listeners.clear();
	}

	void fire(PIUpdaterEvent event, boolean completed) {
		ArrayList<PIUpdaterListener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<PIUpdaterListener>(listeners);
		}
		for (PIUpdaterListener listener : snapshot) {
			if (completed) {
				listener.operationCompleted(event);
			} else {
				listener.operationProgressing(event);
			}
		}
	}
}
