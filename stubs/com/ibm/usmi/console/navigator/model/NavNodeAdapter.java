/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

import java.util.List;

/**
 * Base of a node: it keeps its id. Type, style and properties are the subclass's.
 */
public abstract class NavNodeAdapter {

	private final INavNodeId nodeId;

	public NavNodeAdapter(INavNodeId nodeId) {
		this.nodeId = nodeId;
	}

	public INavNodeId getNodeId() {
		return nodeId;
	}

	public abstract String getType();

	public abstract INavNodeStyle getNodeStyle();

	public abstract List<INavProperty> getProperties();

	public abstract INavProperty getProperty(String propId);
}
