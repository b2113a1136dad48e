/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A column whose label is the text the named bundle holds for the column id.
 */
public class NavTableColumnDescriptor implements INavTableColumnDescriptor {

	private final String id;
	private final ClassLoader loader;
	private final String bundleName;

	public NavTableColumnDescriptor(String id, int type, ClassLoader loader, String bundleName) {
		this.id = id;
		this.loader = loader;
		this.bundleName = bundleName;
	}

	/**
	 * Builds the column from saved preference data: the column id as UTF-8 text.
	 */
	public NavTableColumnDescriptor(byte[] preferenceData, ClassLoader loader, String bundleName) {
		this(new String(preferenceData, StandardCharsets.UTF_8), 0, loader, bundleName);
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader).getString(id);
	}
}
