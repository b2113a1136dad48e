/*
 * Serves a ResourceBundle by passing key listing and key lookups straight to a property bundle
 * that a subclass loads.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle that delegates to a loaded property resource bundle.
 */
public abstract class AbstractInstallResourceBundleLoader extends ResourceBundle {

    /**
     * Set by each subclass constructor; both overrides below use it without a null check.
     */
    protected PropertyResourceBundle m_bundle;

    @Override
    public Enumeration<String> getKeys() {
        return m_bundle.getKeys();
    }

    @Override
    protected Object handleGetObject(String key) {
        return m_bundle.handleGetObject(key);
    }
}
