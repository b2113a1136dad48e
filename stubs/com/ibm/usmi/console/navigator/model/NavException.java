/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * A failure of the navigator model.
 */
public class NavException extends Exception {

	private static final long serialVersionUID = 1L;

	public NavException(String message) {
		super(message);
	}
}
