/*
 * Holds the shared keys, values and type codes for firmware install as static constants, so the
 * install classes use the same strings and numbers.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.usmi.services.updates.util.LocalUtilities;

import java.io.File;

public class FirmwareInstallConstants {

	public static final String KEY_CONCURRENCY = "concurrency";					// key "concurrency", value "concurrent",  "concurrentDeferred" or "disruptive"
	public static final String KEY_AUTO_ACCEPT = "autoAccept";					// key "autoAccept", value "autoAcceptTrue"  or "autoAcceptFalse"
	
	public static final String KEY_READINESS_DISABLED = "readinessDisabled";
	public static final String KEY_READINESS_IGNORED = "readinessIgnored";
	
	public static final String KEY_TARGET_UTILITIES = "targetUtilities";
	public static final String KEY_COMPONENT_CEC_LIST = "cecComponentList";
	public static final String KEY_COMPONENT_FRAME_LIST = "frameComponentList";
	public static final String KEY_COMPONENT_UPDATE_LIST = "updateLevelList";
	
	/**
	 * Empty string used as the service pack name when a component has no new level. runSurvey uses
	 * it when clearing levels, and buildComponentLists uses it as the default.
	 */
	public static final String VALUE_NOT_SET = "";

	public static final String IPL_CONTROL_SYSTEM = "system";
	public static final String IPL_CONTROL_USER = "user";

	public static final String AUTO_ACCEPT_TRUE = "autoAcceptTrue";
	public static final String AUTO_ACCEPT_FALSE = "autoAcceptFalse";

	public static final String BUNDLE_NAME	= "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle";
	/**
	 * Resolves to BUNDLE_NAME followed by the word Loader.
	 */
	public static final String BUNDLE_LOADER_NAME = BUNDLE_NAME + "Loader";

	/**
	 * These codes are returned by FirmwareUtils.checkUpdateSubCategory, which returns 0 when an
	 * update matches neither.
	 */
	public static final int FIRMWARE_TYPE_SYSTEM = 1;
	public static final int FIRMWARE_TYPE_POWER  = 2;
	
	public static final String INSTALL_CONCURRENT = "concurrent";
	public static final String INSTALL_CONCURRENT_DEFERRED = "concurrentDeferred";
	public static final String INSTALL_DISRUPTIVE = "disruptive";
	
	/**
	 * Computed once when the class loads. It ends with the path separator, so a file name can be
	 * appended directly.
	 */
	public static final String UPDATES_LIB = LocalUtilities.getDefaultLibraryPath()+File.separator;

	
	
	
}
