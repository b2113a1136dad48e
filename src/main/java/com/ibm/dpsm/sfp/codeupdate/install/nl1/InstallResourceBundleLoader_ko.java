/*
 * Fetches the _ko install properties bundle during construction; every later lookup through the
 * inherited overrides reads from that single bundle.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_ko extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_ko() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_ko");
    }

}
