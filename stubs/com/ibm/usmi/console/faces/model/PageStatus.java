/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.faces.model;

/**
 * The result of validating a wizard page.
 */
public enum PageStatus {
	VALID
}
