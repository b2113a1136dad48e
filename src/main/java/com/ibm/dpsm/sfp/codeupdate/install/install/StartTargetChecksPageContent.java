package com.ibm.dpsm.sfp.codeupdate.install.install;

import com.ibm.dpsm.sfp.codeupdate.install.databeans.PageCodeBase;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.console.widgets.HtmlMessageBox;
import com.ibm.usmi.console.widgets.messagebox.event.CloseEvent;
import com.ibm.usmi.console.widgets.messagebox.event.HelpEvent;
import com.ibm.usmi.console.widgets.messagebox.event.ResponseEvent;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

/**
 * This is the panel that warns the user about mixed power and non-power targets (if appropriate)
 * and that target checks are about to be processed.
 * 
 * The panel doesn't have choices to make.
 * 
 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage
 * */
public class StartTargetChecksPageContent implements IWizardDynamicPage
{
	/**
	 * These defaults leave the panel visible and without a mixed-targets warning until the setters
	 * are called.
	 */
	private boolean isHidden = false;
	private boolean nonPower = false;
	private InstallWizardConfiguration wizardConfig = null;
	
	/**
	 * Generates the UI for the page as a panel grid.
	 *  
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getPage()
	 * */
	public UIComponent getPage()
	{
		// A new component tree is built on every call.
		HtmlPanelGrid container = new HtmlPanelGrid();
		container.setStyleClass("panelGrid");
		container.setColumns(1);
		container.setCellpadding("0");
		container.setCellspacing("5");
		container.setId("processInfoGridID");

		FacesContext context = FacesContext.getCurrentInstance();
		HtmlMessageBox messageBox = new HtmlMessageBox();
		messageBox.setId("SFPCUP_start_messagebox");
		// The messages come from messageBoxBean through this value binding and are not set here.
		messageBox.setValueBinding("messageCollection", context.getApplication()
				.createValueBinding("#{messageBoxBean.messages}"));
		// Immediate, so JSF handles this box's events in the apply request values phase, before
		// validation.
		messageBox.setImmediate(true);
		messageBox.setCloseLinkVisible(true);
		// Each method binding names its event class as the parameter type. messageBoxBean must
		// therefore offer handleHelp, handleClose and handleResponse methods that take exactly
		// these types.
		messageBox.setHelpListener(context.getApplication().createMethodBinding(
				"#{messageBoxBean.handleHelp}",
				new Class[] { HelpEvent.class }));
		messageBox.setCloseListener(context.getApplication().createMethodBinding(
				"#{messageBoxBean.handleClose}",
				new Class[] { CloseEvent.class }));
		messageBox.setResponseListener(context.getApplication().createMethodBinding(
				"#{messageBoxBean.handleResponse}",
				new Class[] { ResponseEvent.class }));
		// This later call overrides the earlier one, so the close link is not shown.
		messageBox.setCloseLinkVisible(false);
		container.getChildren().add(messageBox);

		HtmlOutputText processInfo = new HtmlOutputText();
		processInfo.setId("processInfoID");
		processInfo.setStyleClass("outputText");
		processInfo.setValue(PageCodeBase.getString("processTargetChecks"));
		container.getChildren().add(processInfo);

		return container;
	}

	/**
	 * Returns the page description.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getWizardDescription()
	 * */
	public String getWizardDescription() {
		return PageCodeBase.getString("startTargetChecksDesc");
	}


	/**
	 * Returns the table of contents title.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getWizardTOCTitle()
	 * */
	public String getWizardTOCTitle() {
		return PageCodeBase.getString("startTargetChecksTitle");
	}

	/**
	 * Returns the page title.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getWizardTitle()
	 * */
	public String getWizardTitle() {
		// Uses the same bundle key as the TOC title.
		return PageCodeBase.getString("startTargetChecksTitle");
	}

	/**
	 * Saves a reference to the wizard configuration object for later use.
	 * 
	 * @param wizardConfig
	 */
	public void setWizardConfig(InstallWizardConfiguration wizardConfig)
	{
		this.wizardConfig = wizardConfig;
	}

	/**
	 * Gets the name of this panel.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#getPageName()
	 * */
	public String getPageName() 
	{
		// A fixed name, returned by every instance.
		return "StartTargetChecks";
	}

	/**
	 * Tracks whether this panel should be hidden in the UI
	 * 
	 * @param isHidden
	 */
	public void setHidden(boolean isHidden)
	{
		this.isHidden = isHidden;		
	}

	/**
	 * Indicates whether this panel is supposed to be hidden in the UI
	 * @return True if the panel is supposed to be hidden
	 */
	public boolean isHidden()
	{
		return isHidden;
	}

	/**
	 * Tracks whether there were non-power targets ('normal' effects) in the mix in addition to power command streams.
	 * 
	 * @param nonPower
	 */
	public void setNonPower(boolean nonPower)
	{
		this.nonPower = nonPower;
	}

	/**
	 * Flags whether the existence of both power and non-power components is detected
	 * 
	 */
	public boolean hasNonPower()
	{
		return nonPower;
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#performPostProcessing()
	 */
	public void performPostProcessing() 
	{
	}

	/**
	 * If we have mixed targets, disables the 'next' button and displays a message about
	 * the mixed targets.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#performPreProcessing()
	 * */
	public void performPreProcessing() 
	{
		// The warning needs mixed targets and a wizard configuration to disable Next on. Nothing
		// in this class enables Next again.
		if(nonPower && wizardConfig != null)
		{
			wizardConfig.setNextDisabled(true);
			PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("mixedTargets"), 5);
		}
	}

	/**
	 * Does nothing.
	 *
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#reset()
	 */
	public void reset() 
	{
	}

	/**
	 * Always reports the page as valid.
	 * 
	 * @see com.ibm.usmi.console.faces.model.IWizardDynamicPage#validate(boolean)
	 * */
	public PageStatus validate(boolean reportErrors) {
		// Returns VALID for any argument or state. Validation never blocks the wizard; only the
		// disabled Next button can.
		return PageStatus.VALID;
	}
}
