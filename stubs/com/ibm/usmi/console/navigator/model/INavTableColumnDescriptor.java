/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * One column of a navigator table.
 */
public interface INavTableColumnDescriptor {

	String getId();

	String getLabel();
}
