/*
 * Wraps the _fr install properties bundle, loaded once per instance, so key listing and lookups
 * read from that bundle's entries only.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_fr extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_fr() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_fr");
    }
}
