/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * Base of an extension that adds collections to the navigator.
 */
public abstract class NavModelExtensionAdapter {

	public abstract String[] getCollectionIds();

	public abstract INavCollection getCollection(String id, String[] parms);
}
