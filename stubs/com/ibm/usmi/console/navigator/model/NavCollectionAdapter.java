/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a collection: it keeps the nodes added to it. The label and the columns are the
 * subclass's.
 */
public abstract class NavCollectionAdapter implements INavCollection {

	private final List<NavNodeAdapter> nodes = new ArrayList<NavNodeAdapter>();

	public abstract String getLabel();

	public void addNode(NavNodeAdapter node) {
		nodes.add(node);
	}

	public List<NavNodeAdapter> getNodes() {
		return nodes;
	}

	/**
	 * Tells the collection's listeners that its columns changed; the stand-in has none.
	 */
	protected void fireCollectionColumnsChanged(List<INavTableColumnDescriptor> columns) {
	}

	/**
	 * Drops the nodes.
	 */
	public void destroy() throws NavException {
		nodes.clear();
	}
}
