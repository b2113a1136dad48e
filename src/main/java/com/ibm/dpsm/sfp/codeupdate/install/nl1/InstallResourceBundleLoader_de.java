/*
 * Loads the _de install properties bundle at construction for the inherited delegation; a result
 * that is not a property bundle fails the cast with ClassCastException.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class InstallResourceBundleLoader_de extends AbstractInstallResourceBundleLoader {

    public InstallResourceBundleLoader_de() {
        m_bundle = (PropertyResourceBundle) ResourceBundle
                .getBundle("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle_de");
    }
}
