/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * Identifies a node of the navigator.
 */
public interface INavNodeId {

	String getNodeType();

	String getUniqueId();
}
