/*
 * Two static checks decide whether a selection of manageable elements holds power firmware
 * updates, recognized by provider type "pSFW", and whether it holds anything else. Each check
 * looks one level into groups. Both log each element's resource type and return false for a null
 * or empty list.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMemberIterator;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeterminePanelVisibility {
	
	private static Logger logger = SFPCommonLogger.getLogger("CupdCommon");
	
	/**
	 * Returns true if any top-level update, or any member of a top-level group, is an
	 * IManageableUpdate with provider type pSFW. The loop does not stop at the first match, so
	 * every element is still logged.
	 */
	public static boolean hasPowerComponent(List<IManageableElement> updates) {

		boolean hasPower = false;

		if (updates == null || updates.size() == 0) 
			return hasPower;
		
		for (IManageableElement update : updates) {
			logger.log(Level.INFO, "Update type: " + update.getResourceType());
			if (update instanceof IGroup) {
				IManageableElement mngElement;
				String updateType;
				IGroupMemberIterator itr = ((IGroup) update).getGroupMemberIterator();
				while(itr.hasNext()) {
					mngElement = itr.next();
					updateType = mngElement.getResourceType();
					logger.log(Level.INFO, "Update group element type: " + updateType);
					if(mngElement instanceof IManageableUpdate) {
					
						IManageableUpdate mngUpdate = (IManageableUpdate)mngElement;
						logger.log(Level.INFO, "Found manageable update of provider type: "+mngUpdate.getProviderType());
						if("pSFW".equals(mngUpdate.getProviderType())) {
							hasPower = true;
						}
						
					}
				}		
			} else {
				if (update instanceof IManageableUpdate) {
					IManageableUpdate mngUpdate = (IManageableUpdate)update;
					if("pSFW".equals(mngUpdate.getProviderType())) {
						hasPower = true;
					}
				}
			}
		} 
		logger.log(Level.INFO, "hasPower update '"+hasPower+"'");
		return hasPower;
	}
	
	/**
	 * Returns true if any element is not a pSFW update, with a different rule at each level. A
	 * group member counts when its resource type is not SoftwarePatch, or when it is an update
	 * from another provider. A top-level element counts only if it is an IManageableUpdate from
	 * another provider, so other top-level types are ignored.
	 */
	public static boolean hasNonPowerSelection(List<IManageableElement> updates) {

		boolean mixed = false;

		if (updates == null || updates.size() == 0) 
			return mixed;
		
		for (IManageableElement update : updates) {
			logger.log(Level.INFO, "Update type: " + update.getResourceType());
			if (update instanceof IGroup) {
				IManageableElement mngElement;
				String updateType;
				IGroupMemberIterator itr = ((IGroup) update).getGroupMemberIterator();
				while(itr.hasNext()) {
					mngElement = itr.next();
					updateType = mngElement.getResourceType();
					logger.log(Level.INFO, "Update group element type: " + updateType);
					// Example: a group holding a pSFW SoftwarePatch and one member of any other
					// resource type sets mixed to true through this branch.
					if(!"SoftwarePatch".equals(updateType)) { 
						mixed = true;
					} else if(mngElement instanceof IManageableUpdate) {
						IManageableUpdate mngUpdate = (IManageableUpdate)mngElement;
						logger.log(Level.INFO, "Found manageable update of provider type: "+mngUpdate.getProviderType());
						if(!"pSFW".equals(mngUpdate.getProviderType())) {
							mixed = true;
						}
					}
				}		
			} else {
				if (update instanceof IManageableUpdate) {
					IManageableUpdate mngUpdate = (IManageableUpdate)update;
					if(!"pSFW".equals(mngUpdate.getProviderType())) {
						mixed = true;
					}
				}
			}
		}
		logger.log(Level.INFO, "Contains mix of update types: "+mixed);
		return mixed;
	}
}
