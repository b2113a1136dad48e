package com.ibm.dpsm.sfp.codeupdate.install.distribution;

import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig;
import com.ibm.usmi.services.updates.distribution.UpdateTargetLocation;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionProvider;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionProviderStatus;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionRequestInspector;
import com.ibm.usmi.services.updates.extensions.ILabelProvider;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of the com.ibm.usmi.services.updates.distributions.extensions.IDistributionProvider
 * interface.  Distribution does no work here; it only reports completion.
 * */
public class DistributionProvider implements IDistributionProvider, ILabelProvider {
	/**
	 * The logger is named after this class's package, so its level and handlers are set per
	 * package.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getPackage().getName());

	/**
	 * Logs the call and marks the provider status as complete.
	 * 
	 * @see com.ibm.usmi.services.updates.distribution.extensions.IDistributionProvider#distribute(com.ibm.usmi.services.updates.distribution.extensions.IDistributionRequestInspector, com.ibm.usmi.services.updates.distribution.extensions.IDistributionProviderStatus, com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig)
	 * */
	public void distribute(IDistributionRequestInspector request,
			IDistributionProviderStatus providerStatus,
			IDistributionProviderConfig providerConfig)
			throws UpdateServiceException {

		// The request is not read and no files are moved; the only effect is the status reported
		// below.
		logger.log(Level.INFO, "distribution provider");

		// 100: completed
		providerStatus.setProviderStatusValue(providerConfig, 100);
	}

	/**
	 * Returns a name for this extension for display on the UI.
	 * 
	 * @see com.ibm.usmi.services.updates.extensions.ILabelProvider#getLabel(java.util.Locale)
	 * */
	public String getLabel(Locale locale) {
		// A fixed English label; the locale argument is not used.
		return "Power Firmware Distribution Provider";
	}

	/**
	 * Removes nothing and always returns 0.
	 * 
	 * @see com.ibm.usmi.services.updates.distribution.extensions.IDistributionProvider#removeUpdateFiles(com.ibm.usmi.services.updates.common.IManageableUpdate, com.ibm.usmi.services.updates.distribution.UpdateTargetLocation, boolean, com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig)
	 * */
	public int removeUpdateFiles(IManageableUpdate update,
			UpdateTargetLocation location, boolean force,
			IDistributionProviderConfig providerConfig)
			throws UpdateServiceException {
		// Returns 0 for any update, location or force flag.
		return 0;
	}
}
