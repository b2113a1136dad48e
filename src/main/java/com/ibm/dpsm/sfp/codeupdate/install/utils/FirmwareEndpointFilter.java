/*
 * Provides the endpoint filter for both updates and distribution. It accepts only endpoints that
 * FirmwareUtils reports as a CEC or a frame, and it logs each decision with the endpoint's name.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionEndpointFilter;
import com.ibm.usmi.services.updates.extensions.IEndpointFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FirmwareEndpointFilter implements IEndpointFilter, IDistributionEndpointFilter{
	private Logger logger;
	
	public FirmwareEndpointFilter() {
		this.logger = Logger.getLogger(this.getClass().getPackage().getName());
		this.logger.log(Level.INFO, "Creating Firmware Endpoint Filter");
	}
	
	public boolean accept(IManageableComponent endpoint) {
		logger.log(Level.INFO, "checking accept");
		boolean accept = false;
		String name = "";
		// A null endpoint is refused without calling FirmwareUtils, and this placeholder text only
		// feeds the log line.
		if(endpoint == null) {
			name = "(endpoint is null)";
		} else {
			FirmwareUtils fwUtils = new FirmwareUtils();
			if(fwUtils.filterEndpoint(endpoint) == 0)
				accept = true;

			// The name is used only for logging. It is the DisplayName property in the current
			// locale, or the GUID when that property is absent.
			Property displayName = endpoint.getProperty("DisplayName", DPSMSFPUtilities.getLocale());
			name = (displayName == null) ? endpoint.getGUID() : displayName.getValue();
		}
		
		logger.log(Level.INFO, "Returning '"+accept+"' for endpoint filter accept on endpoint '"+name+"'");
		return accept;
	}

	/**
	 * The distribution argument is ignored, so both filter interfaces give the same answer for an
	 * endpoint.
	 */
	public boolean accept(IManageableComponent endpoint, String distribution) {
		logger.log(Level.INFO, "distribution accept");
		return this.accept(endpoint); 
	}
}
