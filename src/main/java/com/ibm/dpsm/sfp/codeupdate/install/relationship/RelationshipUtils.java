package com.ibm.dpsm.sfp.codeupdate.install.relationship;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.dpsm.sfp.codeupdate.install.utils.Activator;
import com.ibm.dpsm.sfp.codeupdate.install.utils.FirmwareUtils;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.util.MesUtilities;
import com.ibm.usmi.services.updates.util.RcsChangeUtilities;
import com.ibm.usmi.services.updates.util.RcsUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers that check whether an update applies to an endpoint, find, draw and remove relations
 * between components and updates, and read a target's current firmware level. Each instance holds
 * its own logger and FirmwareUtils.
 */
public class RelationshipUtils {

	private Logger logger = SFPCommonLogger.getLogger("CupdCommon");
	private FirmwareUtils utils = new FirmwareUtils();

	/** Checks to make sure an acceptable relation exists between an update and an endpoint.
	 * 
	 * @param update		update to process
	 * @param endpoint		endpoint to process
	 * @param targetVersion	current firmware version of the endpoint
	 * @return				the appropriate int code to return to ICM
	 * @throws UpdateServiceException
	 */
	public int checkAppliesTo(IManageableUpdate update, IManageableComponent endpoint, String   targetVersion) throws UpdateServiceException {
		logger.log(Level.INFO,"<> checkAppliesTo");
		
		String updateVersion = getUpdateID(update);
		logger.log(Level.INFO,"updateVersion: "+updateVersion);
		logger.log(Level.INFO,"targetVersion: "+targetVersion);

		/* If we cant get the version of the update, complain */
		if (updateVersion == null) {
			logger.log(Level.SEVERE,"updateVersion was null, returning update compliance error");
			return -524;
		}
		
		 // The two characters at indexes 2 and 3 of the target version are taken as its EC stream,
		 // so targetVersion must be non-null and at least four characters long or this throws. For
		 // example, "01AB123_045" gives "AB".
		 String ecNumberOfTarget = targetVersion.substring(2, 4);
		 
		 
			 // The EC characters may appear anywhere in the update ID, not only at the same
			 // offset.
			 if (updateVersion.indexOf(ecNumberOfTarget) < 0) {
				 logger.log(Level.INFO,"Update version does not apply to EC stream of target being processed");
				 return 529;
			 }
			 		 
		
		// Get the update subcategory: 1 is system firmware, 2 is bulk power firmware
		int firmwareType = utils.checkUpdateSubCategory(update);
		logger.log(Level.INFO,"firmwareType: "+firmwareType);
		// Codes returned: 527 when the update applies, 529 for an EC mismatch or missing bulk
		// power, and -524 for the remaining failures.
		if (firmwareType == 1){
			logger.log(Level.INFO,"Processing System firmware");
			if (!isFSP(endpoint)){
				logger.log(Level.SEVERE,"Target system does not have FSP firmware");
				return -524;
			}
		} else if (firmwareType == 2){
			logger.log(Level.INFO,"Processing Power firmware");
			// hasBulkPower can throw UpdateServiceException, which propagates out of this method.
			if (!hasBulkPower(endpoint)){
				logger.log(Level.SEVERE,"Target system does not have BPC firmware");
				return 529;
			}
		} else {
			logger.log(Level.SEVERE,"Endpoint was not found to be a Server or Bulk Power resource");
			return -524;
		}

		logger.log(Level.INFO,"Endpoint applies to update");

		return 527;
	}

	
	/**
	 * @param component the endpoint
	 * @param relationType the requested type of relation.
	 * @return the update relations found, or null if there are none.
	 */
	public List<IManageableElement> getExistingRelatedUpdates(IManageableComponent component, String relationType){
		logger.log(Level.INFO,"-> getExistingUpdateRelation");
		List<IManageableElement> meList = null;
		if (component != null){
			logger.log(Level.INFO,"Processing '"+relationType+"' relation for '"+getComponentName(component)+"'");
			ResourceCollectionCriteria rcc = new ResourceCollectionCriteria();
			// Only SoftwarePatch resources with ProviderType pSFW and subtype update or upgrade
			// are returned.
			ResourceFilter spFilter = new ResourceFilter("SoftwarePatch",null, "ProviderType='pSFW' && (ProviderSubType='update' || ProviderSubType='upgrade')");
			RelationshipFilterClause cs_spClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
			RelationshipFilter cs_spFilter = new RelationshipFilter(relationType);
			// The component is the source side of the relation; the matching patches are the
			// targets.
			ResourceFilter cs_RF = new ResourceFilter(component.getGUID(), component.getResourceType());
			cs_spFilter.setSourceResourceFilter(cs_RF);
			cs_spClause.addRelationshipFilter(cs_spFilter);
			spFilter.addRelationshipFilterClause(cs_spClause);
			ResourceListCriteria resCrit = new ResourceListCriteria();
			resCrit.addResourceFilter(spFilter);
			rcc.addResourceListCriteria(resCrit);

			// Empty default in case the lookup throws. Either way the method returns null rather
			// than an empty list.
			meList = Collections.EMPTY_LIST;
			try {
				meList = Activator.getDefault().getElementService().getByCriteria(rcc);
			} catch (MessageException e) {
				logger.log(Level.SEVERE, "Could not process element service criteria", e);
			}
			// Callers get null both when nothing matches and when the lookup fails.
			if (meList != null && !meList.isEmpty()){
				logger.log(Level.INFO,"<- getExistingUpdateRelation: Found '"+meList.size()+"' existing relations");
				return meList;
			}
		}
		logger.log(Level.INFO,"<- getExistingUpdateRelation: Could not find any existing relations");
		return null;
	}

	/** Removes a mes relationship
	 * @param component the component to process
	 * @param update the update to process
	 * @param shouldProcess flag to indicate should process or not
	 * @param relationType String representing the relation type
	 */
	public void removeRelation(IManageableComponent component, IManageableUpdate update, boolean shouldProcess, String relationType){
		logger.log(Level.INFO,"-> removeRelation");
		if (shouldProcess && component != null && update != null){
			logger.log(Level.INFO,"Processing '"+relationType+"' relation for '"+getComponentName(component)+"'");
			try {
				// Nothing is removed unless the relation exists. The removal is staged in rc and
				// takes effect only when updateResourceCollection commits it.
				if (RcsUtilities.doesRelationshipExist(relationType, component, update)){
					ResourceCollection rc = new ResourceCollection();
					RcsChangeUtilities.removeRelationship(rc, relationType, component, update, false, false);
					Activator.getDefault().getResourceCachingService().updateResourceCollection(rc);
				}
			} catch (ResourceCachingException rce){
				logger.log(Level.SEVERE, "Could not process update '"+getUpdateID(update)+"' on component '"+getComponentName(component)+"'", rce);
			}
		} else {
			logger.log(Level.SEVERE,"shouldProcess: "+shouldProcess);
			logger.log(Level.SEVERE,"is component null: "+(component == null));
			logger.log(Level.SEVERE,"is update null: "+(update == null));
		}
		logger.log(Level.INFO,"<- removeRelation");
	}

	/** Draws a mes relationship
	 * @param component the component to process
	 * @param update the update to process
	 * @param componentToUpdate flag to indicate to draw from component to update (true).  
	 * If this is set to false it will draw from update to component.
	 * @param shouldProcess flag to indicate should process or not.
	 * @param relationType String representing the relation type
	 * @param failOnError flag to indicate if a failure to draw the relation should be thrown
	 * @throws UpdateServiceException in the event the relation could not be drawn and failOnError is set.
	 */
	public void drawRelation(IManageableComponent component, IManageableUpdate update, boolean componentToUpdate, boolean shouldProcess, String relationType, boolean failOnError) throws UpdateServiceException{
		logger.log(Level.INFO,"-> drawRelation");
		if (shouldProcess && component != null && update != null){
			logger.log(Level.INFO,"drawing '"+relationType+"' for update '"+getUpdateID(update)+"' and endpoint '"+getComponentName(component)+"'");
			try {
				// An existing relation is left alone, so repeated calls draw it only once.
				if (!RcsUtilities.doesRelationshipExist(relationType,component,update)){
					logger.log(Level.INFO,"drawing relation");
					if (componentToUpdate){
						RcsChangeUtilities.drawRelationship(relationType, component, update);
					} else {
						RcsChangeUtilities.drawRelationship(relationType, update, component);
					}
				} else {
					logger.log(Level.INFO,"Relation already exists");
				}
			} catch (ResourceCachingException rce){
				logger.log(Level.SEVERE, "Could not draw relation for update '"+getUpdateID(update)+"' on component '"+getComponentName(component)+"'", rce);
				// Without failOnError, the failure is only logged and the method returns normally.
				if (failOnError){
					throw new UpdateServiceException("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", InstallResourceBundleLoader.class.getClassLoader(), "cantDrawNeedsRelation", rce, new String[]{getUpdateID(update), getComponentName(component)});
				}
			}
		} else {
			logger.log(Level.SEVERE,"shouldProcess: "+shouldProcess);
			logger.log(Level.SEVERE,"is component null: "+(component == null));
			logger.log(Level.SEVERE,"is update null: "+(update == null));
		}
		logger.log(Level.INFO,"<- drawRelation");
	}

	/**
	 * Since update ID is not guaranteed to be there, use this check to provide a default
	 * value. This wrapper should be used EVERYWHERE a get update ID is performed
	 *  rather than calling getUpdateID directly.
	 * @param update
	 * @return
	 */
	public static String getUpdateID(IManageableUpdate update){
		// update must be non-null. A missing ID becomes "", so callers never receive null.
		String updateId = update.getUpdateId();
		if (updateId == null){
			updateId = "";
		}
		return updateId;
	}

	/**
	 * Since get display name is not guaranteed to return non-null, use this check to provide a default
	 * value. This wrapper should be used EVERYWHERE a get display name is performed	rather than 
	 * calling getDisplayName directly or getGUID directly.
	 * @param component
	 * @return
	 */
	public String getComponentName(IManageableComponent component){
		String componentName = MesUtilities.getDisplayName(component);
		// A missing display name becomes "", so log and message text never shows "null".
		if (componentName == null){
			componentName = "";
		}
		return componentName;
	}
	
	/**
	 * Returns true only when the related ManagementController lookup succeeds and finds at least
	 * one result.
	 */
	public boolean isFSP(IManageableComponent endpoint){
		logger.log(Level.INFO,"-> isFSP");
		boolean retval = false;
		
		final String                 MANMGT_CNTRLLR   =  "ManagementController"; //ManagementController resource keyword
		ResourceInstance[  ]         managementControllers  =  null;
		
			try {
				// The endpoint is looked up as a Server, and it counts as FSP if it has at least
				// one ManagementController over the "controls" relation.
				ResourceReference reference = new ResourceReference(null, endpoint.getGUID(), "Server");
					managementControllers  =  
	                    Activator.getDefault().getResourceCachingService().getRelatedResources (
	                    		reference,
	                                                                 "controls",
	                                                                 MANMGT_CNTRLLR );
				 if (null  !=  managementControllers  &&  0 < managementControllers.length )
                 {
                    logger.log (Level.INFO,"ManagementController resource name: "
                                                                                 +   managementControllers  [  0  ].getResourceName () );
                    retval = true;
                 }
				 else
                 {
					 logger.log(Level.INFO,"endpoint is not FSP");
                 }
			} catch (ResourceCachingException xcptn) {
				// A lookup failure is logged and treated as "not FSP".
				logger.log(Level.SEVERE,"Cound not determine if endpoint is FSP: ",xcptn);
			}
			
		logger.log(Level.INFO,"<- isFSP: '"+retval+"'");
		return retval;
	}
	
	/** Checks the MES of a target to determine if the target contains a bulk power component.
	 * This method does this by checking the bulk power level, and examining the returned value.
	 * if it is of the correct format, a bulk power component is presumed to be there
	 * @param component the target to check for a bulk power component
	 * @return true if the target possesses a Bulk Power component, false if it does not.
	 * @throws UpdateServiceException in the event the level could not be retrieved.
	 */
	public boolean hasBulkPower(IManageableComponent component) throws UpdateServiceException{
		logger.log(Level.INFO,"-> hasBulkPower");
		boolean hasBP = false;
		String bpVersion = getFirmwareLevelUsingSFPCUP(component);
		// Only a level starting with "02" can count as bulk power. The one-argument overload is
		// used so no service pack name is prefixed, which would otherwise fail the format check.
		if (bpVersion != null && bpVersion.startsWith("02")){
			hasBP = isFWFormatCorrect(bpVersion);
		}
		logger.log(Level.INFO,"<- hasBulkPower: '"+hasBP+"'");
		return hasBP;
	}

	/** Examines the format of a firmware string to determine if it matches the format of
	 * the formatting used with bulk power firmware
	 * @param version the version to check
	 * @return
	 */
	public boolean isFWFormatCorrect(final String version){
		// The whole string must match: "0", then 1 or 2, two capital letters, three digits, "_",
		// three digits, and optionally "_" plus three digits. "02AB123_045" matches; "02AB123_45"
		// does not.
		boolean correct = (version != null) ? version.matches("0[1-2][A-Z][A-Z][0-9]{3}_[0-9]{3}(_[0-9]{3})?") : false;
		logger.log(Level.INFO,"Version '"+version+"' match value: '"+correct+"'");
		return correct;
	}


	/** Retrieves the current firmware of a target.
	 * Calls down to the three parameter version with mergeSPName defaulted to false
	 * @param targetMTMS The target MTMS to query
	 * @param isCEC Flag to indicate if target given is a CEC or otherwise
	 * @return the current firmware level of the specified target
	 * @throws UpdateServiceException in the event the firmware level /could not be retrieved.
	 */
	public String getFirmwareLevelUsingSFPCUP( String targetMTMS, boolean isCEC) throws UpdateServiceException{
		// Same as the three-argument form with the plain level, with no service pack name.
		return getFirmwareLevelUsingSFPCUP(targetMTMS, isCEC, false);
	}

	/** Retrieves the current firmware of a target.
	 * @param targetMTMS The target MTMS to query
	 * @param isCEC Flag to indicate if target given is a CEC or otherwise
	 * @param mergeSPName flag to indicate if the SP name will be merged in
	 * @return the current firmware level of the specified target
	 * @throws UpdateServiceException in the event the firmware level /could not be retrieved.
	 */
	public String getFirmwareLevelUsingSFPCUP( String targetMTMS, boolean isCEC, boolean mergeSPName) throws UpdateServiceException {
		logger.log(Level.INFO,"-> getFirmwareLevelUsingSFPCUP");
		String levelInfo = "";
		try {
			logger.log(Level.INFO,"Getting firmware level of endpoint '"+targetMTMS+"'");
			ArrayList<String> cecMTMSList = new ArrayList<String>();
			ArrayList<String> frameMTMSList = new ArrayList<String>();
			// The target goes into exactly one of the two lists; the other stays empty.
			if (isCEC){
				cecMTMSList.add(targetMTMS);
			} else {
				frameMTMSList.add(targetMTMS);
			}

			TargetUtilities targetUtilities = new TargetUtilities ();
			CodeUpdateUtils.establishCoreTargetInfo (targetUtilities,
		                                    		 cecMTMSList,
		                                    		 frameMTMSList);
			levelInfo = getFirmwareVersion(targetUtilities,targetMTMS, mergeSPName);

		} catch (UpdateServiceException usexcept){
			throw usexcept;
		} catch (HException e) {
			logger.log(Level.SEVERE, "could not get target info: ", e);
			throw new UpdateServiceException(	"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
												InstallResourceBundleLoader.class.getClassLoader(), 
												"cantGetFirmwareLevelSpecific",
												e,
												new String[] {targetMTMS, CodeUpdateUtils.getExceptionMessage (e)});
		} catch (Exception e){
			logger.log(Level.SEVERE, "could not get target info: ", e);
			throw new UpdateServiceException(	"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
												InstallResourceBundleLoader.class.getClassLoader(), 
												"cantGetFirmwareLevelGeneric",
												e,
												new String[] {targetMTMS});
		}
		logger.log(Level.INFO,"<- getFirmwareLevelUsingSFPCUP");
		return levelInfo;
	}


	/** Retrieves the current firmware of a target.
	 * Calls down to the two parameter version with mergeSPName defaulted to false
	 * @param component the component to query
	 * @return the current firmware level of the specified target
	 * @throws UpdateServiceException in the event the firmware level could not be retrieved.
	 */
	public String getFirmwareLevelUsingSFPCUP( IManageableComponent component) throws UpdateServiceException{
		// Same as the two-argument form with the plain level, with no service pack name.
		return getFirmwareLevelUsingSFPCUP(component, false);
	}
	
	/** Retrieves the current firmware of a target.
	 * @param component the target to query
	 * @param mergeSPName flag to indicate if SPName should be merged in to the release name.
	 * @return the current firmware level of the specified target
	 * @throws UpdateServiceException in the event the firmware level /could not be retrieved.
	 */
	public String getFirmwareLevelUsingSFPCUP( IManageableComponent component, boolean mergeSPName) throws UpdateServiceException {
		logger.log(Level.INFO,"-> getFirmwareLevelUsingSFPCUP");
		String levelInfo = "";
		try {
			logger.log(Level.INFO,"Getting firmware level of endpoint '"+getComponentName(component)+"'");
			List<IManageableElement> components = new ArrayList<IManageableElement>();
			components.add(component);

			TargetUtilities targetUtilities = new TargetUtilities ();
			CodeUpdateUtils.establishCoreTargetInfo (targetUtilities,
		                                    		 components);
			// The display name is used only as the target name in messages.
			levelInfo = getFirmwareVersion(targetUtilities, getComponentName(component), mergeSPName);

		} catch (UpdateServiceException usexcept){
			throw usexcept;
		} catch (HException e) {
			logger.log(Level.SEVERE, "could not get target info: ", e);
			throw new UpdateServiceException(	"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
												InstallResourceBundleLoader.class.getClassLoader(), 
												"cantGetFirmwareLevelSpecific",
												e,
												new String[] {getComponentName(component), CodeUpdateUtils.getExceptionMessage (e)});
		} catch (Exception e){
			logger.log(Level.SEVERE, "could not get target info: ", e);
			throw new UpdateServiceException(	"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
												InstallResourceBundleLoader.class.getClassLoader(), 
												"cantGetFirmwareLevelGeneric",
												e,
												new String[] {getComponentName(component)});
		}
		logger.log(Level.INFO,"<- getFirmwareLevelUsingSFPCUP");
		return levelInfo;
	}
	
	
	/**
	 * Builds the level of the first updateable component as <EC number>_<three-digit applied
	 * level>. When mergeSPName is set and a service pack name exists, the result is wrapped with
	 * that name.
	 */
	private String getFirmwareVersion(TargetUtilities targetUtilities, String targetName, boolean mergeSPName) throws UpdateServiceException, HException {
		logger.log(Level.INFO,"-> getFirmwareVersion");
		String levelInfo = "";
		String levelInfoRetMe = "";
		targetUtilities.setSavedTrack(6);
		
		targetUtilities.combineConcurrencyInfo 
		( 
				11, 
				true, 
				true,
				false
		);
		
		targetUtilities.buildComponentLists (1);

		// The cast requires getAllComponents to return an ArrayList. A ClassCastException reaches
		// the callers' generic catch and is reported as cantGetFirmwareLevelGeneric.
		ArrayList <PIUpdateableComponent> comps = (ArrayList<PIUpdateableComponent>) targetUtilities.getAllComponents();
        // An empty component list is an error. Callers rethrow this UpdateServiceException
        // unchanged.
        if (comps.size() == 0){
        	throw new UpdateServiceException(	"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
        										InstallResourceBundleLoader.class.getClassLoader(), 
        										"noComponentsFound",
        										new String[] {targetName});
        }

        // Only the first component is read; any others are ignored.
        PIUpdateableComponent piuc = comps.get (0);
        
        // Level format is <EC number>_<applied level padded to three digits>
        levelInfo = piuc.getECNumber();
        levelInfo = levelInfo+"_";
        int appliedLevel = piuc.getAppliedLevel();
        String appliedStr = Integer.toString(appliedLevel);
        if (appliedStr.length() != 3){
        	logger.log(Level.INFO,"applied level before padding: '"+appliedStr+"'");
        	// Left-pads a one- or two-digit level to three digits: 7 becomes "007" and 45 becomes
        	// "045".
        	appliedStr = "000".substring(0, 3-appliedStr.length()) + appliedStr;
        }
        levelInfo = levelInfo+appliedStr;
        String spName = piuc.getAppliedServicePackName();
        // With merging, the result is "<service pack name> (<level>)". Otherwise it is just the
        // level, such as "01AB123_045".
        if (mergeSPName && !"".equals(spName)){
        	levelInfoRetMe = spName;
        	levelInfoRetMe = levelInfoRetMe+" (";
        	levelInfoRetMe = levelInfoRetMe+levelInfo;
        	levelInfoRetMe = levelInfoRetMe+")";
        } else {
        	levelInfoRetMe = levelInfo;
        }

		logger.log(Level.INFO,"<- getFirmwareVersion: '"+levelInfoRetMe+"'");
		return levelInfoRetMe;
	}
}
