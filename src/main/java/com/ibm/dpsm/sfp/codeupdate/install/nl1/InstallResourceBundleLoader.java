/*
 * Loads the base install properties bundle for the default locale when constructed, so the
 * inherited overrides answer every key lookup from it.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader() {
        m_bundle = (PropertyResourceBundle) ResourceBundle.getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
    }
}
