/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

import java.util.List;

/**
 * A collection of nodes the navigator shows as a table.
 */
public interface INavCollection {

	String getLabel();

	List<NavNodeAdapter> getNodes();

	List<INavTableColumnDescriptor> getTableColumnDescriptors();

	List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors();

	List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors();

	void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean notifyListeners);

	void destroy() throws NavException;
}
