/*
 * Loads the _ja install properties bundle on construction and casts it, so a bundle of any other
 * ResourceBundle type fails with ClassCastException.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_ja extends AbstractInstallResourceBundleLoader {
    public InstallResourceBundleLoader_ja() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_ja");
    }
}
