/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * One property of a node: the cell of the column with the same id.
 */
public interface INavProperty {

	String getId();

	String getValue();
}
