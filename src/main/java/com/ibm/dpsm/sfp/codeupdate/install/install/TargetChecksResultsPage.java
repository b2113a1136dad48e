/*
 * Feeds an install wizard's content page with the chosen target systems and updates, then packages
 * that page's settings when the wizard completes it. setWizardConfiguration copies the resolver's
 * computer systems and selected updates into the single content page held by this object. It also
 * hides that page unless hasPowerComponent accepts the selected updates. pageComplete repeats the
 * same visibility test and returns null for a hidden page, or otherwise a map of four settings
 * read from the content page. setWizardConfiguration must run first, because until then
 * wizardConfig stays null and pageComplete always returns null.
 */
package com.ibm.dpsm.sfp.codeupdate.install.install;

import com.ibm.dpsm.sfp.codeupdate.install.utils.DeterminePanelVisibility;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.updates.extensions.IInstallWizardDynamicPage;
import com.ibm.usmi.console.updates.wizards.ISystemUpdateResolver;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TargetChecksResultsPage implements IInstallWizardDynamicPage {

	// Logger for tracing.
    private Logger logger = SFPCommonLogger.getLogger("CupdCommon");	

    /**
     * Stays null until setWizardConfiguration runs; pageComplete treats null as a hidden page.
     */
    private InstallWizardConfiguration wizardConfig = null;
    
    /**
     * One content page lives as long as this object, so the values a user enters there are the
     * ones pageComplete reads back.
     */
    private TargetChecksResultsPageContent contentPage = new TargetChecksResultsPageContent();

	public IWizardDynamicPage getDynamicPage() {
		return contentPage;
	}

	public InstallWizardConfiguration getWizardConfiguration() {
		return wizardConfig;
	}
	
	public void setWizardConfiguration(InstallWizardConfiguration wizardConfig) {
		this.wizardConfig = wizardConfig;
		// Expects a non-null resolver with non-null systems and updates; unlike pageComplete,
		// nothing here checks for null before dereferencing.
		ISystemUpdateResolver resolver = wizardConfig.getResolver();
    	List<IManageableComponent> targets = resolver.getSystems().getComputerSystems();
        List<IManageableElement> updates = resolver.getUpdates().getSelection();
        // The targets are copied into a List of IManageableElement because generic lists are
        // invariant, so a List of IManageableComponent cannot be passed where elements are
        // expected.
        List<IManageableElement> elements = new ArrayList<IManageableElement>(targets.size());
        elements.addAll(targets);
        contentPage.setComponents(elements);
        contentPage.setUpdates(updates);
        contentPage.setWizardConfig(wizardConfig);
        // The page is hidden exactly when the selected updates fail the power-component check,
        // which is the same test pageComplete uses.
        contentPage.setHidden(!DeterminePanelVisibility.hasPowerComponent(updates));
	}

	public Object pageComplete(Object pageContext) {
		if(wizardConfig == null) {
			logger.log(Level.INFO, "Page is hidden, return null for pageComplete");
			return null;
		}
		ISystemUpdateResolver resolver = wizardConfig.getResolver();
		// The null checks short-circuit left to right, so each one guards the call after it.
		if(resolver == null || resolver.getSystems() == null || resolver.getUpdates() == null || 
				!DeterminePanelVisibility.hasPowerComponent(resolver.getUpdates().getSelection())) {
			logger.log(Level.INFO, "Page is hidden, return null for pageComplete");
			return null;
		} else {
			logger.log(Level.INFO, "Saving concurrency: " + contentPage.getConcurrency());
			logger.log(Level.INFO, "Saving autoaccept: " + contentPage.getAutoAccept());
			logger.log(Level.INFO, "Saving isReadinessCheckDisabled: " + contentPage.isReadinessCheckDisabled());
			logger.log(Level.INFO, "Saving isReadinessErrorIgnored: " + contentPage.isReadinessErrorIgnored());
            // Saved under four fixed keys, and each value must be Serializable, so the concurrency
            // int is boxed into an Integer.
            HashMap<String, Serializable> pageSettings = new HashMap<String, Serializable>();
            pageSettings.put("concurrency", new Integer(contentPage.getConcurrency()));
            pageSettings.put("autoAccept", contentPage.getAutoAccept());
            pageSettings.put("readinessDisabled", contentPage.isReadinessCheckDisabled());
            pageSettings.put("readinessIgnored", contentPage.isReadinessErrorIgnored());
			return pageSettings;
		}
	}

}
