// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/** An update service failure whose message is a bundle text with its arguments. */
public class UpdateServiceException extends Exception {
	public UpdateServiceException(String bundleName, ClassLoader loader, String key, String[] args) {
		super(text(bundleName, loader, key, args));
	}

	public UpdateServiceException(String bundleName, ClassLoader loader, String key, Throwable cause, String[] args) {
		super(text(bundleName, loader, key, args), cause);
	}

	/** The text of the key in the named bundle, formatted with the arguments. */
	public static String text(String bundleName, ClassLoader loader, String key, Object[] args) {
		String pattern = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader).getString(key);
		return new MessageFormat(pattern, Locale.getDefault()).format(args);
	}
}
