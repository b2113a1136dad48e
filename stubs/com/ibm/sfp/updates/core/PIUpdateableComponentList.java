// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.List;

/** Sorts a system's components into CEC (service processor) and frame (bulk power) ones. */
public class PIUpdateableComponentList {
	private final List<PIUpdateableComponent> cecComponents = new ArrayList<PIUpdateableComponent>();
	private final List<PIUpdateableComponent> frameComponents = new ArrayList<PIUpdateableComponent>();

	public PIUpdateableComponentList(List components) {
		for (Object each : components) {
			PIUpdateableComponent component = (PIUpdateableComponent) each;
			(component.isFrameComponent() ? frameComponents : cecComponents).add(component);
		}
	}

	public List<PIUpdateableComponent> getAllCECComponents() {
		return cecComponents;
	}

	public List<PIUpdateableComponent> getAllFrameComponents() {
		return frameComponents;
	}
}
