package com.ibm.dpsm.sfp.codeupdate.install.navigation;

import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

/**
 * Navigation extension that contributes the single SFPCUINSTALL collection of target check rows.
 */
public class  ModelExtension
extends NavModelExtensionAdapter
{

    //  Logger for tracing.
    private Logger logger = Logger.getLogger(this.getClass().getPackage().getName ());

	private static final String SFPCUINSTALL = "SFPCUINSTALL";

	/**
	 * This array is returned directly, so every caller of getCollectionIds shares the same
	 * instance.
	 */
	private static final String[] COLLECTION_IDS = { SFPCUINSTALL };
	
	/**
	 *  Returns the ordered list of collection IDs supported by this extension.
	 *  This method is called by the UI to determine which NavCollection 
	 *  instances to display for each parent node. The list of 
	 *  collection IDs is in addition to those supported by the parent node.
	 *  
	 *  @return A list of collection IDs.
	 */
	public String[] getCollectionIds() {
	
		return COLLECTION_IDS;
	}
	
	/**
	 *  Returns a collection that is associated with a node's properties.
	 *  This method is called by the UI to retrieve collections from the
	 *  collection IDs returned by the parent node and the getCollectionIds()
	 *  method of this class.
	 *  
	 *  @param id   The collection ID. 
	 *              This parameter should match one of the strings 
	 *              returned by getCollectionIds().
	 *  
	 *  @param parms  An array of Strings that may be required by a collection to find and
	 *                initialize its data.
	 *  
	 *  @return  The collection, or null if the ID is not supported. 
	 */
	public INavCollection getCollection(String id, String[] parms) {
		logger.log(Level.INFO, "Creating update target collection");
		// The activation context is read from the session of the current JSF request, so this must
		// run inside one. It is read before the id is checked.
		IUserInterfaceActivationContext targets = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute(FacesContext.getCurrentInstance(), "ACTIVATION_CONTEXT_KEY");

		// id must be non-null. Any id other than SFPCUINSTALL yields null.
		if (id.equals(SFPCUINSTALL))	return 
			new TargetCheckCollection(targets, parms);

		return null;
	}
}
