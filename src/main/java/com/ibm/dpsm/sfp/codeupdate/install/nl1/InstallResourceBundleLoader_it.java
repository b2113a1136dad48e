/*
 * Loads the _it install properties bundle in the constructor; the base class then forwards getKeys
 * and handleGetObject calls to it.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_it extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_it() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_it");
    }
}
