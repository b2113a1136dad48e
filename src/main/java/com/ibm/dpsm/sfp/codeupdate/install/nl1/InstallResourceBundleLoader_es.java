/*
 * Fetches the _es install properties bundle when constructed; getBundle throws
 * MissingResourceException if no matching resource exists, so construction fails.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_es extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_es() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_es");
    }
}
