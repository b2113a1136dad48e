/*
 * Loads the _pt install properties bundle when an instance is created; getBundle throws
 * MissingResourceException if it cannot be located.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_pt extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_pt() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_pt");
    }
}
