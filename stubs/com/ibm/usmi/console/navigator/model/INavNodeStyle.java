/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.navigator.model;

/**
 * How the navigator draws a node. A node without one gets the console's default.
 */
public interface INavNodeStyle {
}
