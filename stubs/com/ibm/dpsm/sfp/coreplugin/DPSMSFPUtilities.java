// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.dpsm.sfp.coreplugin;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

import java.util.Locale;
import java.util.ResourceBundle;

public class DPSMSFPUtilities {

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static String getString(String key, String bundleName, Locale locale, ClassLoader loader) {
		return ResourceBundle.getBundle(bundleName, locale, loader).getString(key);
	}

	/** The MTMS property of the element with the GUID, or null. */
	public static String getMTMS(String guid, Locale locale) {
		IManageableElement element = Inventory.get().getElement(guid);
		Property mtms = (element == null) ? null : element.getProperty("MTMS", locale);
		return (mtms == null) ? null : mtms.getValue();
	}

	/** The GUID of the element with the MTMS, or null. */
	public static String getGUID(String mtms, Locale locale) {
		IManageableElement element = Inventory.get().findByMTMS(mtms);
		return (element == null) ? null : element.getGUID();
	}

	public static IManageableEndpoint getManageableEndpoint(String guid) {
		IManageableElement element = (guid == null) ? null : Inventory.get().getElement(guid);
		return (element instanceof IManageableEndpoint) ? (IManageableEndpoint) element : null;
	}
}
