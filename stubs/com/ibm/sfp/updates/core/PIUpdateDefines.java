// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

/** The firmware engine's shared constants; the plug-in needs none of them by name. */
public interface PIUpdateDefines {
}
