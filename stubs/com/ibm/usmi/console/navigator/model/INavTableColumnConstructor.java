/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * Builds a column descriptor again from the preference data the console saved for it.
 */
public interface INavTableColumnConstructor {

	INavTableColumnDescriptor newTableColumnDescriptor(byte[] tablePreferenceData);
}
