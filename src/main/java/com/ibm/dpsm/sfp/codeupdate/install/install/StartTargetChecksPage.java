package com.ibm.dpsm.sfp.codeupdate.install.install;

import com.ibm.dpsm.sfp.codeupdate.install.utils.DeterminePanelVisibility;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.updates.extensions.IInstallWizardDynamicPage;
import com.ibm.usmi.console.updates.wizards.ISystemUpdateResolver;
import com.ibm.usmi.console.updates.wizards.install.InstallRestartsPageBean;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/**
 * Install wizard page that decides, from the selected updates, whether the target checks panel
 * is shown.
 * 
 * @see com.ibm.dpsm.sfp.codeupdate.install.install.StartTargetChecksPageContent
 * 
 * */
public class StartTargetChecksPage implements IInstallWizardDynamicPage {

	/**
	 * Stays null until setWizardConfiguration is called.
	 */
	private InstallWizardConfiguration wizardConfig = null;
	private StartTargetChecksPageContent contentPage = null;

	public StartTargetChecksPage()
	{
		// Created once, so getDynamicPage always returns this same object. The flags set in
		// setWizardConfiguration therefore reach the page the wizard shows.
		contentPage = new StartTargetChecksPageContent();
	}
	
	/**
	 * Returns this panel's implementation of IWizardDynamicPage.  The object returned to the caller
	 * will always be a StartTargetChecksPageContent
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getDynamicPage()
	 * */
	public IWizardDynamicPage getDynamicPage() {
		return contentPage;
	}

	/**
	 * Returns the wizard configuration object.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getWizardConfiguration()
	 * */
	public InstallWizardConfiguration getWizardConfiguration() {
		return wizardConfig;
	}


	/**
	 * Stores the wizard configuration and sets up the panel from the selected updates.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#setWizardConfiguration(com.ibm.usmi.model.wizard.WizardConfiguration)
	 * */
	@SuppressWarnings("unchecked")
	public void setWizardConfiguration(InstallWizardConfiguration wizardConfig) 
	{
		this.wizardConfig = wizardConfig;

		//grab the updates selected and determine whether we should be hidden, that the page
		//appropriately warns about mixed combinations, and that we switch the visibility of the
		//reboot panel
		ISystemUpdateResolver resolver = wizardConfig.getResolver();
		resolver.getSystems().getComputerSystems();
		List<IManageableElement> updates = resolver.getUpdates().getSelection();
		
		boolean hidden = DeterminePanelVisibility.hasPowerComponent(updates);
		boolean mixedTargets = DeterminePanelVisibility.hasNonPowerSelection(updates);
		
		// The two panels are exclusive. With a power component selected, the restarts page is
		// hidden and this panel is shown; with none, the reverse.
		InstallRestartsPageBean.getInstance().setHidden(hidden);
		contentPage.setHidden(!hidden);
		contentPage.setNonPower(mixedTargets);
		
		// Without this, performPreProcessing can neither disable Next nor show the mixed-targets
		// warning.
		contentPage.setWizardConfig(wizardConfig);
	}

	/**
	 * Always returns null.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#pageComplete(java.lang.Object)
	 * */
	public Object pageComplete(Object data) {
		return null;
	}
}
