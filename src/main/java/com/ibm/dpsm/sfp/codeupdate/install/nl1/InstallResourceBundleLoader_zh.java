/*
 * Wraps the _zh install properties bundle, loaded in the constructor, so the inherited getKeys and
 * handleGetObject answer from its entries.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_zh extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_zh() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_zh");
    }
}
