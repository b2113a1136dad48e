/*
 * Runs the install wizard page that performs readiness checks on the selected targets, works out
 * how disruptive activation will be, and lists each component's code levels. getPage builds the
 * JSF component tree with fixed IDs, and performPreProcessing later looks those components up by
 * the same IDs. Preprocessing sets up target info, rejects duplicate update streams, runs the
 * readiness checks and the survey, then calls buildEffects, which fills the warning and readiness
 * fields that the rest of preprocessing reads. performPostProcessing copies the user's radio and
 * checkbox choices into the fields returned by getConcurrency and getAutoAccept. Components,
 * updates and the wizard configuration must be set before preprocessing runs.
 */
package com.ibm.dpsm.sfp.codeupdate.install.install;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.codeupdate.install.databeans.PageCodeBase;
import com.ibm.dpsm.sfp.codeupdate.install.utils.FirmwareUtils;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.sfp.updates.core.MTMECLevelRestrictions;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.SpecificLevelsManager;
import com.ibm.sfp.updates.core.TargetException;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.console.widgets.HtmlMessageBox;
import com.ibm.usmi.console.widgets.UINavigator;
import com.ibm.usmi.console.widgets.messagebox.event.CloseEvent;
import com.ibm.usmi.console.widgets.messagebox.event.HelpEvent;
import com.ibm.usmi.console.widgets.messagebox.event.ResponseEvent;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMemberIterator;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

/**
 * SFP Code Update Target Wizard - Target checks results page
 * 
 */
public class TargetChecksResultsPageContent implements IWizardDynamicPage, PIUpdateDefines {
    
    private Logger logger = SFPCommonLogger.getLogger("CupdCommon");
	/**
	 * Activity type that buildEffects produces: 1, 3 or 4. performPostProcessing replaces it with
	 * 2 when the user picks the deferred choice. getConcurrency returns it, and it is also passed
	 * to the time estimate.
	 */
	private int currentActType = 1;
	
	private List<IManageableElement> components = new ArrayList<IManageableElement>();
	
	private List<IManageableElement> updates = new ArrayList<IManageableElement>();
	
    private InstallWizardConfiguration wizardConfig; 
    
    /**
     * Text returned by targetUtilities in buildEffects. When it is non-empty, a second readiness
     * check runs on the power-cycle owners and the activity type becomes 4.
     */
    private String disruptivePowerTargets = "";
    
    /**
     * Systems reported as needing power-off. When non-empty, they are listed in the
     * targetsNeedingPowerDown warning.
     */
    private List<String> targetsNotInNoPowerState = new ArrayList<String>();
    
    /**
     * Targets that the utilities report as being updated to their current level. When non-empty,
     * they are named in a warning.
     */
    private List<String> updatingToSameLevel = new ArrayList<String>();
    
    /**
     * Result of checkOutOfBand in buildEffects. When false, a warning is added asking for
     * out-of-band setup.
     */
    private boolean allOutOfBand = true;
    
    /**
     * Backup file lines, each ending in an HTML line break. buildEffects rebuilds this text, and
     * preprocessing shows it only when it is non-empty.
     */
    private StringBuffer backupInfo = new StringBuffer();
    
    /**
     * Readiness results for the power-cycle owners. It stays an empty bean unless buildEffects
     * finds disruptive power targets, and preprocessing validates it either way.
     */
    private ReadinessResultsBean otherDisruptiveTargetsReadiness = new ReadinessResultsBean();
    
    /**
     * Set only by buildEffects when the combined status is 1. When set, Next is disabled and the
     * noApplicableChanges message is shown.
     */
    private boolean noApplicableChanges = false;
    
    private boolean isHidden = false;
    
    /**
     * Auto-accept choice. It starts as true, seeds the checkbox in getPage, and is read back from
     * the checkbox in performPostProcessing.
     */
    private Boolean autoAcceptValue = Boolean.TRUE;
    
    private TargetUtilities targetUtilities = new TargetUtilities();
    
    /**
     * Passed to checkOutOfBand. This class never reads it afterwards.
     */
    private Vector<String> inBandTargets = new Vector<String>(0);
    
    private FirmwareUtils utils = new FirmwareUtils();
    
    /**
     * Created by createSpecificLevelsManager. It must exist before assignLevels is called in
     * preprocessing.
     */
    private SpecificLevelsManager specificManager = null;
    
    /**
     * Copied from targetUtilities after initReadinessCheckOverrides. Both readiness flags stay
     * false until preprocessing runs.
     */
    private boolean isReadinessCheckDisabled = false;
    
    private boolean isReadinessErrorIgnored = false;

    /** 
     * Set selected managable elements
     * 
     * @param components Components the user selected in previous screen
     */
    public void setComponents(List<IManageableElement> components)
    {
        // Preprocessing passes this list to establishCoreTargetInfo, so it must be set first.
        this.components = components;
    } 
    
    /**
     * Return components
     */
    public List<IManageableElement> getComponents()
    {
    	return (components);
    }
    
    /** 
     * Set updates 
     * 
     * @param updates 
     */
    public void setUpdates(List<IManageableElement> updates)
    {
        // Elements here are either groups or updates. createSpecificLevelsManager and the staging
        // check both expand groups into their IManageableUpdate members.
        this.updates = updates;
    }
    
    /**
     * Fetch loaded updates
     */
    public List<IManageableElement> getUpdates()
    {
    	return (updates);
    }

    /**
     * Set the general wizard configuration object to allow
     * this page to enable/disable wizard buttons.
     * @param wizardConfig
     */
    public void setWizardConfig(InstallWizardConfiguration wizardConfig)
    {
        // Preprocessing enables or disables Next through this object on nearly every path, so it
        // must be set before preprocessing runs.
        this.wizardConfig = wizardConfig;
    }
    
    /* -- Actions -- */  
    
    /**
     * Fetch concurrency activity type
     * 
     * @return activity type
     */
    public int getConcurrency() {
		return (currentActType);
	}

	/**
	 * Fetch auto accept value
	 * 
	 * @return auto accept value
	 */
	public Boolean getAutoAccept() {
		return (autoAcceptValue);
	}

	/**
	 * Fetch target utilities
	 * 
	 * @return target utilities
	 */
	public TargetUtilities getTargetUtilities() {
		return (targetUtilities);
	}
	
	/**
	 * Check if readiness checks have been
	 * disabled
	 * @return disabled flag
	 */
	public Boolean isReadinessCheckDisabled() {
		// Wraps the primitive flag. Before preprocessing runs, it reports false.
		return new Boolean(isReadinessCheckDisabled);		
	}
	
	/** 
	 * Check if readiness check failures are ignored
	 * @return ignored flag
	 */
	public Boolean isReadinessErrorIgnored() {	
		return new Boolean(isReadinessErrorIgnored);
	}
	
	/**
     * Return page related info
     */
    public UIComponent getPage()
    {
    	// Builds the page in display order: message box, concurrency text, concurrency radio
    	// group, auto-accept row, then the results navigator. The IDs set here must match those
    	// passed to findComponentInRoot in preprocessing, postprocessing and turnOffOptions.
    	HtmlPanelGrid container = new HtmlPanelGrid();
        container.setStyleClass("panelGrid");
        container.setColumns(1);
        container.setCellpadding("0");
        container.setCellspacing("5");
        container.setId("SFPCUPcontainerGridID");
        
        FacesContext context = FacesContext.getCurrentInstance();
        
        HtmlMessageBox messageBox = new HtmlMessageBox();
        messageBox.setId("SFPCUP_messagebox");
        messageBox.setValueBinding("messageCollection", context.getApplication().createValueBinding("#{messageBoxBean.messages}"));
        messageBox.setImmediate(true);
        messageBox.setCloseLinkVisible(true);
        messageBox.setHelpListener(context.getApplication().createMethodBinding("#{messageBoxBean.handleHelp}", 
                new Class[] { HelpEvent.class } ));
        messageBox.setCloseListener(context.getApplication().createMethodBinding("#{messageBoxBean.handleClose}", 
                new Class[] { CloseEvent.class } ));        
        messageBox.setResponseListener(context.getApplication().createMethodBinding("#{messageBoxBean.handleResponse}", 
                new Class[] { ResponseEvent.class } ));
        // This later call wins over the earlier setCloseLinkVisible(true), so the box is created
        // with its close link hidden.
        messageBox.setCloseLinkVisible(false);
        container.getChildren().add(messageBox);
        
        // Created with no text. Preprocessing fills in the value that matches the computed
        // activity type.
        HtmlOutputText concurrencyText = new HtmlOutputText();
        concurrencyText.setId("SFPCUPconcurrencyTextID");
        concurrencyText.setStyleClass("outputText");
        container.getChildren().add(concurrencyText);

        SelectItem concurrentDeferred = new SelectItem(PageCodeBase.getString("concurrencyChoiceDeferred"));
        concurrentDeferred.setValue("concurrentDeferred");
        SelectItem disruptive = new SelectItem(PageCodeBase.getString("concurrencyChoiceDisruptive"));
        disruptive.setValue("disruptive");
        
        ArrayList<SelectItem> concurrencyOptionsList = new ArrayList<SelectItem>();
        concurrencyOptionsList.add(concurrentDeferred);
        concurrencyOptionsList.add(disruptive);

        UISelectItems concurrencyOptions = new UISelectItems();
        concurrencyOptions.setValue(concurrencyOptionsList);
        
        HtmlSelectOneRadio concurrencyRadioGroup = new HtmlSelectOneRadio();
        concurrencyRadioGroup.setId("SFPCUPconcurrencyRadioGroupID");
        concurrencyRadioGroup.setLayout("pageDirection");
        concurrencyRadioGroup.getChildren().add(concurrencyOptions);
        // Defaults to the disruptive option. In postprocessing, only the concurrentDeferred value
        // changes the activity type.
        concurrencyRadioGroup.setValue("disruptive");

        container.getChildren().add(concurrencyRadioGroup);
        
        HtmlPanelGrid autoAcceptPanelGrid = new HtmlPanelGrid();
        autoAcceptPanelGrid.setId("SFPCUPautoAcceptPanelGridID");
        autoAcceptPanelGrid.setStyleClass("panelGrid"); 
        autoAcceptPanelGrid.setCellpadding("0");
        autoAcceptPanelGrid.setCellspacing("5");
        // Three columns hold one row: the spacer grid, the checkbox, and its label.
        autoAcceptPanelGrid.setColumns(3);
        
        HtmlPanelGrid spacerGrid = new HtmlPanelGrid();
        spacerGrid.setId("SFPCUPspacerGridID");
        spacerGrid.setStyleClass("panelGrid"); 
        spacerGrid.setCellpadding("5");
        spacerGrid.setColumns(1);
        
        addSpace(spacerGrid);
        autoAcceptPanelGrid.getChildren().add(spacerGrid);
        
        HtmlSelectBooleanCheckbox autoAcceptCheckbox = new HtmlSelectBooleanCheckbox();
        autoAcceptCheckbox.setId("SFPCUPautoAcceptID");  
        autoAcceptCheckbox.setValue(autoAcceptValue);
        
        HtmlOutputText autoAcceptText = new HtmlOutputText();
        autoAcceptText.setId("SFPCUPautoAcceptTextID");
        autoAcceptText.setStyleClass("outputText");
        autoAcceptText.setValue(PageCodeBase.getString("autoAccept"));
        
        autoAcceptPanelGrid.getChildren().add(autoAcceptCheckbox);
        autoAcceptPanelGrid.getChildren().add(autoAcceptText);
        container.getChildren().add(autoAcceptPanelGrid);
        
        // Results table for the target checks. Its home parms are set in preprocessing, either to
        // the encoded node string or to ERROR_DO_NOT_PROCESS.
        UINavigator nav = new UINavigator (); 
        nav.setHomeID("SFPCUINSTALL"); 
        nav.setModelID("USMI");
        nav.setId("SFPCUPtargetChecksCollection");
        nav.setIncludeDynamicRefresh(true);
        nav.setSelectionPolicy("none");
        nav.setTitle(PageCodeBase.getString("targetCheckResultsTitle")); 
        container.getChildren().add(nav);

        return container;
    }
    
    /**
     * Return the description of the page
     */
    public String getWizardDescription()
    {
        return PageCodeBase.getString("targetCheckResultsDesc");
    }

    /**
     * Return the toc title of the page
     */
    public String getWizardTOCTitle()
    {
        return PageCodeBase.getString("targetCheckResultsTitle");
    }

    /**
     * Return the title of the page
     */
    public String getWizardTitle()
    {
        return PageCodeBase.getString("targetCheckResultsTitle");
    }

    /**
     * Return the name of the page
     */
    public String getPageName()
    {
        return "TargetCheckResults";
    }
    
    public void setHidden(boolean isHidden)
    {
        this.isHidden = isHidden;
    }
    
    public boolean isHidden()
    {
        return this.isHidden;
    }

    /**
     * Do preprocessing for page
     */
    public void performPreProcessing() 
    {
    	logger.log(Level.INFO, "Doing preprocessing");
    	UINavigator navWidget = null;
    	HtmlOutputText concurrencyText = null;
    	HtmlSelectOneRadio concurrencyGroup = null;
    	HtmlPanelGrid autoAcceptGrid = null;
    	
    	try {
    		/* Throw an exception if the navigation widget is not found
    		 * on the page
    		 */
    		navWidget = (UINavigator) PageCodeBase
    				.findComponentInRoot("SFPCUPtargetChecksCollection");

    		if (navWidget != null) {

    			concurrencyText = (HtmlOutputText) PageCodeBase
    					.findComponentInRoot("SFPCUPconcurrencyTextID");

    			concurrencyGroup = (HtmlSelectOneRadio) PageCodeBase
    					.findComponentInRoot("SFPCUPconcurrencyRadioGroupID");

    			autoAcceptGrid = (HtmlPanelGrid) PageCodeBase
    					.findComponentInRoot("SFPCUPautoAcceptPanelGridID");

    			// Sets up target info from the selected components. Every later call on
    			// targetUtilities relies on this having run.
    			CodeUpdateUtils.establishCoreTargetInfo(targetUtilities, components);

    			// Throws HException when two selected updates share a stream. The outer handler
    			// catches it and the page stops.
    			createSpecificLevelsManager();
    			PIUpdatesOwner[] owners = targetUtilities.getUpdatesOwners();

    			// Owners can contain null entries, which are skipped.
    			for (PIUpdatesOwner owner : owners) {
    				if (owner != null) {
    					owner.setAllowDescriptorOnlyForFilters(true);
    				}
    			}

    			logger.log(Level.INFO, "Initing readiness overrides");			
    			// Must come before the two flag reads below, because they report what this call
    			// set up.
    			targetUtilities.initReadinessCheckOverrides(false);
    			isReadinessCheckDisabled = targetUtilities.isReadinessCheckDisabled();
    			isReadinessErrorIgnored = targetUtilities.isReadinessErrorIgnored();

    			logger.log(Level.INFO, "Performing readiness check");

    			ReadinessResultsBean readyResults = targetUtilities
    					.performReadinessCheck(false, owners);
    			
    			boolean readinessFailed = false;
    			try {
    				// Throws when the readiness results hold errors. The message is always shown.
    				// After that, Next is disabled and all options hidden only when errors are not
    				// being ignored.
    				CodeUpdateUtils.validateReadinessResults(readyResults);
    				
    			} catch (HException readinessXcptn) {
    				PageCodeBase.displayPretranslatedMessage(CodeUpdateUtils
    						.getExceptionMessage(readinessXcptn), 5);
    				if (isReadinessErrorIgnored) {
    					PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("readinessIgnored"), 4);  					
    				} else {    				
    					wizardConfig.setNextDisabled(true);
    					turnOffOptions(true, true, true);
    				}
    				readinessFailed = true;
    			}
    			
    			// When readiness failed and is not ignored, the survey and concurrency steps are
    			// skipped. initializeNodes still runs below, so the table still shows each
    			// component's readiness result.
    			if ((readinessFailed) && (!isReadinessErrorIgnored)) {
    				// Do nothing
    			} else {
    				
    				logger.log(Level.INFO, "running survey");
    				utils.runSurvey(targetUtilities);
    				// Uses the manager built by createSpecificLevelsManager, so the order of those
    				// two calls matters.
    				specificManager.assignLevels();
    				
    				// Calculate concurrency information, create lists of components that will
    				// require a deferred activate and that will require a power-cycle.
    				currentActType = buildEffects(targetUtilities);
    				// Runs after buildEffects. Any HException it throws goes to the outer handler.
    				MTMECLevelRestrictions.validate(targetUtilities);

    				logger.log(Level.INFO, "currentActType: " + currentActType);

    				// The text is shown, but the radio group stays in whatever state it is in
    				// unless a branch below renders it. For example, type 3 with no commit needed
    				// renders the radio group, while type 3 with a pending commit hides it and the
    				// auto-accept row.
    				concurrencyText.setRendered(true);
    				if (currentActType == 1) {
    					concurrencyText.setValue(PageCodeBase
    							.getString("concurrencyResultConcurrent"));

    					// Concurrency options are unnecessary when all changes are concurrent.
    					turnOffOptions(true, false, false);
    				} else if (currentActType == 3) { 			
    					concurrencyText.setValue(PageCodeBase
    							.getString("concurrencyResultCECDisruptive"));
    					if (mustCommitChanges(targetUtilities)) {
    						// If any of the targets need to be committed,
    						// offer no options, force the deferred activate.
    						logger.log(Level.INFO, "Deferred activate is not allowed");
    						turnOffOptions(true, false, true);
    					} else {
    						concurrencyGroup.setRendered(true);
    					}

    				} else if (currentActType == 4) {			
    					concurrencyText.setValue(PageCodeBase
    							.getString("concurrencyResultBPCDisruptive"));
    					if (mustCommitChanges(targetUtilities)) {
    						// If any of the targets need to be committed,
    						// offer no options, force the deferred activate.
    						logger.log(Level.INFO, "Deferred activate is not allowed");
    						turnOffOptions(true, false, true);
    					} else {
    						concurrencyGroup.setRendered(true);
    					}

    				}

    				// Checks the readiness of the power-cycle owners that buildEffects filled.
    				// When there were no disruptive power targets, it validates an empty bean.
    				boolean otherTargetsReadinessFailed = false;
    				try {
    					CodeUpdateUtils.validateReadinessResults(otherDisruptiveTargetsReadiness);

    				} catch (HException readinessXcptn) {
    					PageCodeBase.displayPretranslatedMessage(PageCodeBase
    							.getString("readinessOthersFailed") + "  " + 
    							CodeUpdateUtils.getExceptionMessage(readinessXcptn), 5);
    					if (targetUtilities.isReadinessErrorIgnored()) {
    						// Skips repeating the readinessIgnored message when the first
    						// readiness check already showed it.
    						if (readinessFailed == false) {
    							PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("readinessIgnored"), 4);
    						}
    					} else {			
    						wizardConfig.setNextDisabled(true);
    						turnOffOptions(true, true, true);
    					}
    					otherTargetsReadinessFailed = true;
    				}

    				// This tests the field copied at the start rather than calling targetUtilities
    				// again. Both were set from the same overrides call.
    				if ((otherTargetsReadinessFailed) && (!isReadinessErrorIgnored)) {
    					// Previous messages will describe the error. 
    				} else {

    					// The no-applicable-changes case overrides everything else: Next is
    					// disabled, all options are hidden, and no staging or messages follow.
    					if (noApplicableChanges) {
    						wizardConfig.setNextDisabled(true);
    						turnOffOptions(true, true, true);
    						PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("noApplicableChanges"), 3);
    					} else {
    						wizardConfig.setNextDisabled(false);

    						// For wizard execution, offer the auto accept option.
    						// A previous pass through turnOffOptions may have hidden the checkbox
    						// and its label too.
    						if (mustCommitChanges(targetUtilities) == false) {	
    							// Re-renders the grid and both of its children because
    							// turnOffOptions hides each of the three separately.
    							autoAcceptGrid.setRendered(true);
    							PageCodeBase.findComponentInRoot("SFPCUPautoAcceptTextID").setRendered(true);
    							PageCodeBase.findComponentInRoot("SFPCUPautoAcceptID").setRendered(true);
    						}

    						// A single update that is not downloaded stops staging for every
    						// update. A group's update members are checked like updates selected
    						// on their own.
    						boolean canStage = true;
    						// This local list shadows the updates field. Only the flattened copy
    						// is used for the download check.
    						List<IManageableElement> updates = new ArrayList<IManageableElement>();
    						for (IManageableElement selected : getUpdates()) {
    							if (selected instanceof IGroup) {
    								IGroupMemberIterator itr = ((IGroup) selected).getGroupMemberIterator();
    								while (itr.hasNext()) {
    									IManageableElement member = itr.next();
    									if (member instanceof IManageableUpdate) {
    										updates.add(member);
    									}
    								}
    							} else {
    								updates.add(selected);
    							}
    						}
    						// A non-group element is cast to IManageableUpdate here without a type
    						// check. The loop keeps going after the first update that is not
    						// downloaded, so every such update gets logged.
    						Iterator iterator = updates.iterator();
    						while (iterator.hasNext()) {
    							IManageableUpdate update = (IManageableUpdate) iterator.next();
    							if (!update.isDownloaded()) {
    								logger.log(Level.INFO, "Update '" + update.getUpdateId()
    										+ "' is not downloaded, can not stage "
    										+ "imports in install wizard");
    								canStage = false;
    							}
    						}

    						if (canStage) {
    							CodeUpdateUtils.stageImports(targetUtilities);
    						}

    						// Build up some messages to inform users of a time estimate, information
    						// regarding backup data, and whether any targets are out of band capable.
    						long timeEstimate = -1;
    						String info = "";
    						String warn = "";

    						// A failure to estimate is not fatal. It logs the error, adds the
    						// noTimeEstimate warning, and leaves the info text without the two
    						// time lines.
    						try {
    							timeEstimate = CodeUpdateUtils.getTimeEstimate(targetUtilities, currentActType);
    							String timeStr = String.valueOf(timeEstimate);
    							info += PageCodeBase.getString("timeEstimate", new String[] { timeStr }) + "\r\n<br>";
    							info += PageCodeBase.getString("inventoryComplianceTime") + "\r\n<br>";
    						} catch (Exception xcptn) {
    							logger.log(Level.SEVERE, "Could not calculate task duration estimate", xcptn);
    							warn += PageCodeBase.getString("noTimeEstimate") + "\r\n<br>";
    						}

    						// Each message part ends in an HTML line break, so the parts shown in
    						// one message box appear on separate lines.
    						if (backupInfo.length() > 0) {
    							info += PageCodeBase.getString("copyProfileBackupData", new String[] { backupInfo.toString() })
    							+ "\r\n<br>";
    						}

    						if (info.length() > 0) {
    							PageCodeBase.displayPretranslatedMessage(info, 3);
    						}

    						if (!allOutOfBand) {
    							warn += PageCodeBase.getString("setToOutOfBand") + "\r\n<br>";
    						}

    						if (updatingToSameLevel.size() > 0) {
    							warn += PageCodeBase.getString("updatingToSameLevel", new String[] { updatingToSameLevel.toString() }) + "\r\n<br>";
    						}

    						if (targetsNotInNoPowerState.size() > 0) {
    							warn += PageCodeBase.getString("targetsNeedingPowerDown", new String[] { targetsNotInNoPowerState.toString() }) + "\r\n<br>";
    						}

    						// Calls mustCommitChanges again rather than reusing an earlier result.
    						// It walks every owner's components each time.
    						if (mustCommitChanges(targetUtilities)) {
    							warn += PageCodeBase.getString("mustCommitLevels") + "\r\n<br>";
    						}

    						// The quiesce warning is added for both disruptive activity types, 3
    						// and 4.
    						if ((currentActType == 3) || (currentActType == 4)) {
    							warn += PageCodeBase.getString("quiesce") + "\r\n<br>";
    						}

    						if (warn.length() > 0) {
    							PageCodeBase.displayPretranslatedMessage(warn, 4);
    						}
    					}

    				}
    			}

    			// Runs on every path that does not throw, including when readiness failed and is
    			// not ignored.
    			String parms = initializeNodes(targetUtilities, readyResults);

    			logger.log(Level.INFO, "Setting collection parms to '" + parms + "'");
    			// The navigator gets one string: each component's fields are joined by colons, and
    			// components are separated by semicolons.
    			navWidget.setHomeParms(parms);

    		} else {
    			HException xcptn = new HException(PageCodeBase.getString("noResultsTable"));
    			logger.log(Level.SEVERE, "Nav widget is not found on the panel", xcptn);
    			throw (xcptn);
    		}

    	} catch (HException xcptn) {
    		// Both handlers disable Next and hide every option. Only the HException path adds the
    		// exception's own message to the shown text.
    		logger.log(Level.SEVERE, "Could not process target information: ", xcptn);
    		PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("cantProcessTargetInfo") + "  " + 
    				CodeUpdateUtils.getExceptionMessage(xcptn), 5);

    		wizardConfig.setNextDisabled(true);
    		turnOffOptions(true, true, true);
    		if (navWidget != null) {
    			navWidget.setHomeParms("ERROR_DO_NOT_PROCESS");
    		}
    	} catch (Exception xcptn) {
    		logger.log(Level.SEVERE, "Could not process target information: ", xcptn);
    		PageCodeBase.displayPretranslatedMessage(PageCodeBase.getString("cantProcessTargetInfo"), 5);
    		wizardConfig.setNextDisabled(true);
    		turnOffOptions(true, true, true);
    		if (navWidget != null) {
    			navWidget.setHomeParms("ERROR_DO_NOT_PROCESS");
    		}
    	}
    }

    /**
     * Do post processing for page
     */
    public void performPostProcessing() {  
    	logger.log(Level.INFO, "Doing postprocessing");
    	
    	// Reads the user's choice only when the radio group was shown and enabled. Otherwise the
    	// activity type computed in preprocessing stays as it is.
    	HtmlSelectOneRadio concurrencyRadioGroup = (HtmlSelectOneRadio) PageCodeBase.findComponentInRoot("SFPCUPconcurrencyRadioGroupID");
    	if (concurrencyRadioGroup.isRendered() && !concurrencyRadioGroup.isDisabled()) {
    		String concurrentValue = (String) concurrencyRadioGroup.getValue(); 
    		// Comparing against the literal keeps this null-safe when the group has no value.
    		if ("concurrentDeferred".equals(concurrentValue)) {
    			// Set the activity type to override what the various checks
    			// came up with.  The user would like a concurrent deferred
    			// activate.
    			currentActType = 2; 
    		}
    	}    	

    	HtmlSelectBooleanCheckbox autoAcceptCheckbox = (HtmlSelectBooleanCheckbox) PageCodeBase.findComponentInRoot("SFPCUPautoAcceptID");
    	// Reads the checkbox even when it was hidden. In that case it returns the value set in
    	// getPage, which is the field's earlier value.
    	autoAcceptValue = (Boolean) autoAcceptCheckbox.getValue();
    }

    /**
     * Nothing to reset for this page
     */
    public void reset() { 
    }

    /**
     * Validate the page before the next button can be pushed
     */
    public PageStatus validate(boolean reportErrors)
    {
        // Always valid. Next is gated instead through wizardConfig during preprocessing.
        return PageStatus.VALID;
    }
    
    // Collects the stream IDs of the selected updates and rejects selections
    // that contain the same stream more than once.
    private void createSpecificLevelsManager() throws HException {
		// Stream IDs are the first 11 characters of each update ID. An ID shorter than that throws
		// StringIndexOutOfBoundsException, which the generic handler in preprocessing catches.
		ArrayList<String> foundStreams = new ArrayList<String>();
		for (int x = 0; x < updates.size(); x++) {
			IManageableElement element = updates.get(x);
			// Only IManageableUpdate members of a group count. For a non-group element, the cast
			// below assumes it is an update.
			if (element instanceof IGroup) {
				IGroupMemberIterator itr = ((IGroup) element)
						.getGroupMemberIterator();
				while (itr.hasNext()) {
					IManageableElement iterItem = itr.next();
					if (iterItem instanceof IManageableUpdate) {
						IManageableUpdate update = (IManageableUpdate) iterItem;
						foundStreams.add(update.getUpdateId().substring(0, 11));
					}
				}
			} else {
				IManageableUpdate update = (IManageableUpdate) updates.get(x);
				foundStreams.add(update.getUpdateId().substring(0, 11));
				logger.log(Level.INFO, "Update '" + update.getUpdateId() + "' is downloaded: '" + update.isDownloaded() + "'");
			}
		}

		// The manager is rebuilt on each call. initializeLevels must run before getDuplicateLevels
		// can report anything.
		specificManager = new SpecificLevelsManager(targetUtilities, true);
		specificManager.initializeLevels(foundStreams);
		String multipleStreamID = specificManager.getDuplicateLevels();		
		// A non-null result names the repeated stream. For example, two selected updates whose IDs
		// start with the same 11 characters produce this error.
		if (multipleStreamID != null) {
			logger.log(
					Level.SEVERE,
					"Update selection contains multiple instances of stream '"
							+ multipleStreamID + "'.  Only one "
							+ "instance of a given stream type is allowed.");
			throw new HException(PageCodeBase.getString("multipleStreams",
					new String[] { multipleStreamID })); 
		}
	}
    
    /**
     * Add a string to pad between labels  
     * 
     * @param container the panel to add the space to 
     */
    private void addSpace(UIPanel container)  
    {             
        HtmlOutputText space = new HtmlOutputText();
        space.setStyleClass("outputText");
        // Escaping is turned off below, so these entities render as ten non-breaking spaces rather
        // than literal text.
        space.setValue("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"); 
        space.setEscape(false);
        container.getChildren().add(space); 
    }
    
    private int buildEffects(TargetUtilities targetUtilities) throws TargetException, HException {
    	// Stays 1 for status 1 and for the default branch. It becomes 3 for status 3 or 4, and 4
    	// when disruptive power targets exist.
    	int currentCecPowerActType = 1;  
    	// Both lists, the no-changes flag, the other targets' readiness and the backup text are
    	// rebuilt on each call, so a re-run does not keep entries from an earlier pass.
    	targetsNotInNoPowerState = new ArrayList<String>();
    	noApplicableChanges = false;
    	otherDisruptiveTargetsReadiness = new ReadinessResultsBean();
    	
    	// Configures the utilities and combines concurrency info. The status read in the switch
    	// depends on this call having run first.
    	targetUtilities.setSavedTrack(2);
		targetUtilities.combineConcurrencyInfo(8, true, true, false);
		updatingToSameLevel = targetUtilities.updatingToSameLevel();	

		switch (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {
		case 1:
			// This is the only place noApplicableChanges is set true. It leaves the activity type at 1,
			// and the caller then disables Next.
			logger.log(Level.INFO, "SCCS_STATUS_NO_APPLICABLE_CHANGES");
			noApplicableChanges = true;
			break;
		// With no break, status 3 logs both messages and then runs the same code as status 4.
		case 3: // Falls through intentionally
			logger.log(Level.INFO, "SCCS_STATUS_ALL_CHANGES_DISRUPTIVE");
		case 4:		
			logger.log(Level.INFO, "SCCS_STATUS_SOME_CHANGES_CONCURRENT");
			
			currentCecPowerActType = 3;			
			// Builds the component lists for type 3 before the power-target check, so the lists
			// still reflect type 3 even when the result becomes 4.
			utils.buildComponentLists(targetUtilities,
					currentCecPowerActType);
			
			this.disruptivePowerTargets = targetUtilities
					.getDisruptivePowerTargets();

			// With null or empty power targets, the type stays 3 and
			// otherDisruptiveTargetsReadiness keeps the empty bean set above, which the caller
			// still validates.
			if ((disruptivePowerTargets != null)
					&& (disruptivePowerTargets.length() != 0)) {

				otherDisruptiveTargetsReadiness = targetUtilities
						.performReadinessCheck(false, targetUtilities
								.getPowerCycleUpdatesOwners());
				// For example, status 4 with non-empty power targets returns 4 and replaces the
				// empty readiness bean with real results.
				currentCecPowerActType = 4;
			}

			targetsNotInNoPowerState = targetUtilities
					.getSystemsRequiringPowerOff();
			break;
		default:
			logger.log(Level.INFO, "SCCS_STATUS_ALL_CHANGES_CONCURRENT");
			utils.buildComponentLists(targetUtilities,
					currentCecPowerActType);			
		}
		
		// The outcome feeds only the setToOutOfBand warning in preprocessing.
		allOutOfBand = targetUtilities.checkOutOfBand(false, inBandTargets);
		
		backupInfo = new StringBuffer();
		// Each returned line is followed by an HTML break. An empty result leaves backupInfo
		// empty, so no backup message is shown.
		ArrayList<String> backupFileNames = TargetUtilities.copyPartitionBackupFile(targetUtilities, null);
		for (String lineData : backupFileNames) {
			backupInfo.append(lineData);
			backupInfo.append("\r\n<br>");
		}
    	return (currentCecPowerActType);
    }
    
    private String initializeNodes(TargetUtilities targetUtilities, ReadinessResultsBean readyResults) throws HException, Exception {
    	// No separator comes before the first node, so one component gives one colon-joined
    	// record, and n components give n records with n minus one semicolons.
    	String parms = "";

		List<PIUpdateableComponent> comps = targetUtilities.getComponentsOfSelectedTargets();
		for (int x = 0; x < comps.size(); x++) {
			PIUpdateableComponent comp = comps.get(x);			
			logger.log(Level
					.INFO,
					"Adding node for component: " + comp.getMTMS() + ", "
							+ comp.getName());			
			if (x != 0) {
				parms += ";";
			}
			
			parms += initNode(comp, readyResults, targetUtilities);
		}
    	return (parms);
    }
    
    private String initNode(PIUpdateableComponent comp, ReadinessResultsBean readyResults, TargetUtilities targetUtilities) throws HException, Exception {
    	String parms = "";		
    	
    	PIUpdatesOwner owner = (PIUpdatesOwner) comp.getOwner();
    	// Reused for every level equal to -1 and for a side or commit lookup that throws, so one
    	// missing value does not stop the record.
    	String notAvailable = DPSMSFPUtilities.getString("notAvailable", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), this.getClass().getClassLoader());
		String failed = DPSMSFPUtilities.getString("failed", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), this.getClass().getClassLoader());		
		// Record layout: MTMS, name, readiness, applied, committed, deferred or nodef, platform
		// IPL, apply-in-progress, next side, and must-commit, joined by colons.
		parms += comp.getMTMS();
		parms += ":";
		parms += comp.getName();
		parms += ":";
		// A component listed in the MTMS list shows as failed. When the results have errors,
		// unlisted components show as not available; otherwise they show as passed.
		if (readyResults.getErrorMsgs().length() > 0) {
			if (readyResults.getMtmsList().contains(comp.getMTMS())) {
				parms += failed;				
			} else {
				parms += notAvailable;
			}
		} else {
			if (readyResults.getMtmsList().contains(comp.getMTMS())) {
				parms += failed;
			} else {
				parms += DPSMSFPUtilities.getString("passed", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), this.getClass().getClassLoader());				
			}
		}
		parms += ":";		
		parms += ((comp.getAppliedLevel() == -1) ? notAvailable : TargetUtilities.mergeServicePackLevelAndName(comp.getAppliedLevel(), comp.getAppliedServicePackName()));
		parms += ":";
		parms += ((comp.getCommittedLevel() == -1) ? notAvailable : TargetUtilities.mergeServicePackLevelAndName(comp.getCommittedLevel(), comp.getCommittedServicePackName()));
		parms += ":";
		// Only platform IPL components report a deferred level and an IPL level. Others get nodef
		// and not available, which keeps the field count the same.
		if (comp.isPlatformIPLFSP()) {
			if (comp.hasDeferredFixes()) {
				parms += ((comp.getCurrentDeferredLevel() == -1) ? notAvailable : TargetUtilities.mergeServicePackLevelAndName(comp.getCurrentDeferredLevel(), comp.getCurrentDeferredServicePackName()));
			} else {
				parms += "nodef";
			}
			parms += ":";
			parms += ((comp.getPlatformIPLLevel() == -1) ? notAvailable : TargetUtilities.mergeServicePackLevelAndName(comp.getPlatformIPLLevel(), comp.getPlatformIPLServicePackName()));
		} else {
			parms += "nodef";
			parms += ":";
			parms += notAvailable;
		}
		parms += ":";
		parms += ((comp.getApplyInProgressLevel() == -1) ? notAvailable : TargetUtilities.mergeServicePackLevelAndName(comp.getApplyInProgressLevel(), comp.getApplyInProgressServicePackName()));
		parms += ":";
		try {
			// Exceptions from the owner lookup are caught so the field still holds a value and
			// later fields stay in position.
			parms += DPSMSFPUtilities.getString(owner.isTSideNext(comp.getFsp(), comp.getRole()) ? "tempSide" : "permSide", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), this.getClass().getClassLoader());
		} catch (Exception e) {
			parms += notAvailable;
		}
		parms += ":";
		try {
			parms += DPSMSFPUtilities.getString(comp.mustCommitNewLevel(false, false) ? "yes" : "no", "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle", DPSMSFPUtilities.getLocale(), this.getClass().getClassLoader());
		} catch (Exception e) {
			parms += notAvailable;
		}
		
		return (parms);
    }
    
    /**
     * Returns true as soon as any component of any owner must commit a new level. An empty owner
     * array gives false.
     */
    private boolean mustCommitChanges(TargetUtilities targetUtilities) throws HException {
    	boolean commitNeeded = false;
    	
    	PIUpdatesOwner owners[] = targetUtilities.getUpdatesOwners();
		for (PIUpdatesOwner owner : owners) {
			List ucList = owner.getUpdateableComponents();
			Iterator ucListIter = ucList.iterator();
			while (ucListIter.hasNext()) {
				PIUpdateableComponent piuc = (PIUpdateableComponent) ucListIter.next();
				if (piuc.mustCommitNewLevel(false, false)) {
					commitNeeded = true;
					// This break leaves only the inner loop. The check below it then leaves the
					// loop over owners.
					break;
				}
			}
			
			if (commitNeeded) {
				break;
			}
		}
		
		return (commitNeeded);
    }
    
    /**
     * Each flag hides its own part: the radio group, the concurrency text, or the auto-accept grid
     * with its label and checkbox. Components that are not found are skipped.
     */
    private void turnOffOptions(boolean concurrencySelection, boolean concurrencyDesc, boolean autoAccept) {
    	if (concurrencySelection) {
    		HtmlSelectOneRadio concurrencyGroup = (HtmlSelectOneRadio) PageCodeBase.findComponentInRoot("SFPCUPconcurrencyRadioGroupID");
        	if (concurrencyGroup != null) {
        		concurrencyGroup.setRendered(false);
        	}
    	}
    	
    	if (concurrencyDesc) {
    		HtmlOutputText concurrencyText = (HtmlOutputText) PageCodeBase.findComponentInRoot("SFPCUPconcurrencyTextID");
        	if (concurrencyText != null) {
        		concurrencyText.setRendered(false);
        	}
    	}
    	
    	if (autoAccept) {
    		// The label and checkbox are hidden one by one as well as the grid. Preprocessing
    		// re-renders all three together.
    		HtmlPanelGrid autoAcceptGrid = (HtmlPanelGrid) PageCodeBase.findComponentInRoot("SFPCUPautoAcceptPanelGridID");
        	HtmlOutputText autoAcceptText = (HtmlOutputText) PageCodeBase.findComponentInRoot("SFPCUPautoAcceptTextID");
        	HtmlSelectBooleanCheckbox autoAcceptCheck = (HtmlSelectBooleanCheckbox) PageCodeBase.findComponentInRoot("SFPCUPautoAcceptID");
        	
        	if (autoAcceptText != null) {
        		autoAcceptText.setRendered(false);
        	}
        	
        	if (autoAcceptCheck != null) {
        		autoAcceptCheck.setRendered(false);
        	}
        	
        	if (autoAcceptGrid != null) {
        		autoAcceptGrid.setRendered(false);
        	}
    	}
    }
}
