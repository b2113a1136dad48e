/*
 * Provides firmware install helpers: a test for CEC or frame endpoints, a mapping from an update's
 * ComponentName to a firmware type code, and two steps that prepare an install on TargetUtilities.
 * runSurvey comes first and stores a fresh survey per target, with every new level and
 * being-updated flag cleared. buildComponentLists then reads those components and the chosen
 * levels from getSpecificLevels, and marks the components to update. It writes back sorted
 * per-target and combined level lists and whether a disruptive power update is involved.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdateableComponentList;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FirmwareUtils {
	private Logger logger = SFPCommonLogger.getLogger("CupdCommon");

	public FirmwareUtils() {
		
	}

	public int filterEndpoint(IManageableComponent endpoint) {
		
		// Returns 0 when the endpoint is a CEC or a frame and -1 otherwise, and
		// FirmwareEndpointFilter accepts only the 0 case.
		int rc = -1;
		logger.log(Level.INFO, "filterEndpoint");
		if(CodeUpdateUtils.isCEC(endpoint)==true || CodeUpdateUtils.isFrame(endpoint)==true)
			rc = 0;
		
		logger.log(Level.INFO, "filterEndpoint returning '" + rc + "'");
		return rc;
	}

	/**
	 * Check the updatable component name and determine if it is Power PSFW or System PSFW
	 * Power   "Bulk Power Firmware"
	 * System  "System Firmware"
	 */
	public int checkUpdateSubCategory(IManageableUpdate update) {
		// Stays 0 for a null update, a missing ComponentName, or a name that is not exactly one of
		// the two matched strings.
		int type = 0;

		if(update == null) {
			logger.log(Level.SEVERE,"Update object was null"); 
		}
		else {
			Property componentName = update.getProperty("ComponentName", DPSMSFPUtilities.getLocale());
			if(componentName != null) {
				String componentNameValue = componentName.getValue();
				logger.log(Level.INFO, "Update component name: '"+componentNameValue+"'");
				if("Bulk Power Firmware".equals(componentNameValue)) {
					type = FirmwareInstallConstants.FIRMWARE_TYPE_POWER;
				} else if("System Firmware".equals(componentNameValue)) {
					type = FirmwareInstallConstants.FIRMWARE_TYPE_SYSTEM;
				}
			} else {
				logger.log(Level.SEVERE,"Could not get ComponentName property from update object"); 
			}				
		}
		return type;

	}


	/**
	 * Run a repository survey for each target, and store the results
	 */
	public void runSurvey(TargetUtilities targetUtilities) throws HException {

		logger.log(Level.INFO,"Running repository survey");
		IRepositoryItem reposItem = targetUtilities.getRepositoryItem();
		reposItem.resetSurvey();

		PIUpdatesOwner[] owners = targetUtilities.getUpdatesOwners();

		int numTargets = owners.length;
		// The array is sized from the owners, but the loop runs over the initial targets. There
		// must therefore be at least as many owners as initial targets, and index i ties each
		// survey to the owner in the same position.
		List[] updateableComps = new List[numTargets];

		for (int i = 0; i < targetUtilities.getInitialTargets().length; i++) {
			updateableComps[i] = reposItem.doSurvey(owners[i],
					false,
					targetUtilities.getLogErrorsAsInfo());
			Iterator iterator = updateableComps[i].iterator();
			while (iterator.hasNext()) {
				PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
				// Clearing these values matters because buildComponentLists skips any component
				// that is already marked as being updated.
				piUC.setNewUpdateLevel(null, FirmwareInstallConstants.VALUE_NOT_SET);
				piUC.setBeingUpdated(false);
			}
		}
		targetUtilities.setUpdateableComponents(updateableComps);
	}

	
	/**
	 * Build component list and update levels based on survey results
	 */
	public void buildComponentLists(TargetUtilities targetUtilities, int currentActType) throws HException 
	{
		// The flag is reset here and set below at most once per call. That happens the first time
		// a checked component reports disruptive power during a disruptive install.
		targetUtilities.setUpdateDisruptivePower(false);

		// initialize 
		PIUpdateableComponentList ucList = null;
		List checkList = new ArrayList();
		TreeSet allLevelsTree = new TreeSet();
		int numTargets = targetUtilities.getInitialTargets().length;
	    ArrayList[] updaterLevels = new ArrayList[numTargets];
	    TreeSet updaterLevelsTree = null;
		UpdateLevel uLevel = null;

		PIUpdater[] updaters = targetUtilities.getUpdaters();
		PIUpdateableComponent piUC;
		
		List[] updateableComps = targetUtilities.getUpdateableComponents();

		// A target whose updater is null still gets an empty level list, so updaterLevels keeps
		// one entry per initial target.
		for (int i = 0; i < numTargets; i++) {
			updaterLevelsTree = new TreeSet();
			if (updaters[i] != null) {
				ucList = new PIUpdateableComponentList(updateableComps[i]);

				// Do the following for each component checked
				// need to keep these separate so each target shows only
				// its own
				checkList = new ArrayList();
				checkList.addAll(ucList.getAllCECComponents());
				checkList.addAll(ucList.getAllFrameComponents());
				UpdateLevel newLevel = null;

				Iterator iterator = checkList.iterator();
				while (iterator.hasNext()) {
					piUC = (PIUpdateableComponent)iterator.next();

					String newLevelSPName = FirmwareInstallConstants.VALUE_NOT_SET;
					int selectedLevel = -1;
					
					piUC.getECNumber();
			
					// A component can already be marked here if it is the peer of a master FSP
					// processed earlier in this loop.
					if (piUC.isBeingUpdated()) {
						// if we have already done this as the result of a dual FSP,
						// don't do it again
						logger.log(Level.INFO,"component is already being updated: " + piUC.getMTMS() + ": " + piUC.getName());
					} else {
						newLevel = null;
						// Every CEC and frame component needs an entry in getSpecificLevels. A
						// missing entry leaves nsli null, and the next call fails.
						NewStreamLevelInfo nsli = (NewStreamLevelInfo)targetUtilities.getSpecificLevels().get(piUC);
						uLevel = nsli.getUpdateLevel();
						if (uLevel == null) {
							logger.log(Level.INFO,"not updating component: " + piUC.getMTMS() + " / " + piUC.getName());
						} else {
							logger.log(Level.INFO,"setting selected level '"+uLevel+"' for component '"+piUC.getMTMS()+" / " + piUC.getName()+"'");
							selectedLevel = uLevel.getLevel();
							// A level of -1 leaves newLevel null, so the component is logged as
							// selected but is not marked.
							if (selectedLevel != -1) {
								newLevel = uLevel;
								newLevelSPName = nsli.getServicePackName();
							}
							// Now set the new level in the piUpdateableComp
							if (newLevel != null) {
								piUC.setNewUpdateLevel(newLevel,newLevelSPName);
								piUC.setBeingUpdated(true);
								updaterLevelsTree.add(newLevel);
								// The master FSP gives the same level and service pack name to its
								// peer and marks it, so the peer is skipped when the loop reaches
								// it.
								if (piUC.isMasterFSP()) {
									PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
									if (peer != null) {
										peer.setNewUpdateLevel(newLevel,newLevelSPName);
										peer.setBeingUpdated(true);
									}
								}
							}								
						}
					} // if (piUC.isBeingUpdated()) {		
					// This check runs for marked and skipped components alike, but only until the
					// flag is first set.
					if(targetUtilities.isInstallTypeDisruptive(currentActType) && targetUtilities.isUpdateDisruptivePower()==false) {
						if(piUC.isDisruptivePower(targetUtilities.getSavedTrack()))
							targetUtilities.setUpdateDisruptivePower(true);
					}
				} // end for each componentChecked
			}
			// The TreeSet sorts the levels and drops duplicates. For example, target levels {A, B}
			// and {B} give per-target lists [A, B] and [B], and import levels [A, B].
			allLevelsTree.addAll(updaterLevelsTree);		
			updaterLevels[i] = new ArrayList(updaterLevelsTree);
		} 
		targetUtilities.setUpdaterLevels(updaterLevels);
		targetUtilities.setImportLevels(new ArrayList(allLevelsTree));
	}
	
}
