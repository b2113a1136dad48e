// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.managed.ManagedObject;

import java.util.ArrayList;
import java.util.List;

/** One system (a CEC or a frame) as the firmware engine sees it, with its updateable components. */
public class PIUpdatesOwner {
	private final String mtms;
	private final ManagedObject managedObject;
	private final PIUpdater updater;
	private final List<PIUpdateableComponent> components = new ArrayList<PIUpdateableComponent>();
	private boolean available = true;
	private boolean poweredOn = true;
	private String frameMTMS = "";
	private boolean allowDescriptorOnly;

	public PIUpdatesOwner(String mtms) {
		this.mtms = mtms;
		this.managedObject = new ManagedObject(mtms);
		this.updater = new PIUpdater(this);
	}

	public String getMTMS() {
		return mtms;
	}

	public ManagedObject getManagedObject() {
		return managedObject;
	}

	public PIUpdater getUpdater() {
		return updater;
	}

	public List getUpdateableComponents() {
		return components;
	}

	public PIUpdateableComponent addComponent(PIUpdateableComponent component) {
		components.add(component);
		return component;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isPoweredOn() {
		return poweredOn;
	}

	public void setPoweredOn(boolean poweredOn) {
		this.poweredOn = poweredOn;
	}

	/** The frame the system stands in, or "". */
	public String getFrameMTMS() {
		return frameMTMS;
	}

	public void setFrameMTMS(String frameMTMS) {
		this.frameMTMS = frameMTMS;
	}

	public void setAllowDescriptorOnlyForFilters(boolean allow) {
		this.allowDescriptorOnly = allow;
	}

	/**
	 * Whether the service processor of the given number and role starts next from its temporary
	 * side: it does while its applied level is not yet committed.
	 */
	public boolean isTSideNext(int fsp, int role) throws PIUpdateException {
		for (PIUpdateableComponent component : components) {
			if (component.getFsp() == fsp && component.getRole() == role) {
				return component.getAppliedLevel() != component.getCommittedLevel();
			}
		}
		throw new PIUpdateException("No service processor " + fsp + " on " + mtms);
	}
}
