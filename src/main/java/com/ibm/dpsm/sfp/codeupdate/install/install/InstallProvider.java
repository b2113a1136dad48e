/*
 * Installs firmware updates on one managed endpoint in two phases, all driven from install. The
 * first phase checks the target, the update list and the custom options, sets up target data for
 * the endpoint's MTMS, may run readiness checks, assigns levels, builds effects, stages imports,
 * takes component locks and attaches StatusProcessor progress listeners; any failure there
 * releases locks, reports a provider failure and is rethrown as an UpdateServiceException. The
 * second phase holds the targetUtilities monitor, launches the apply and power-cycle operations
 * and waits on that object until it is notified. The readiness flags, specificManager and
 * targetUtilities are instance state written by install and read by the private helpers, so calls
 * on one instance share them.
 */
package com.ibm.dpsm.sfp.codeupdate.install.install;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.dpsm.sfp.codeupdate.install.utils.FirmwareUtils;
import com.ibm.dpsm.sfp.codeupdate.install.utils.StatusProcessor;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.SpecificLevelsManager;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.IUpdateFileContent;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.extensions.ILabelProvider;
import com.ibm.usmi.services.updates.installation.IRestartRequest;
import com.ibm.usmi.services.updates.installation.extensions.IInstallProvider;
import com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderRequestInspector;
import com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus;
import com.ibm.usmi.services.updates.installation.extensions.IPostInstallProcessor;
import com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InstallProvider implements IInstallProvider, ILabelProvider, IPostInstallProcessor {
	private Logger logger = SFPCommonLogger.getLogger("CupdCommon");

	/**
	 * Runs the survey and builds component lists against the same targetUtilities that install
	 * uses.
	 */
	private FirmwareUtils utils = new FirmwareUtils();

	/**
	 * Holds all target state for the install and is also the monitor that the apply phase waits
	 * on.
	 */
	private TargetUtilities targetUtilities = new TargetUtilities();

	/**
	 * Stays null until createSpecificLevelsManager runs, so assignLevels can only be called after
	 * it.
	 */
	private SpecificLevelsManager specificManager = null;
	
	/**
	 * Overwritten from the custom options on each install call and read again by buildEffects for
	 * the power-target readiness check.
	 */
	private Boolean readinessCheckDisabled = Boolean.FALSE;
	
	private Boolean readinessCheckErrorsIgnored = Boolean.FALSE;
	
	/**
	 * Passed with the bundle name to every UpdateServiceException and to the label lookup, so
	 * message keys resolve through this plugin's bundle.
	 */
	private ClassLoader classLoader = InstallResourceBundleLoader.class.getClassLoader();
	/**
	 * Set before tracing starts so both failure paths and the final block can stop the trace for
	 * the same MTMS.
	 */
	private String traceMTMS = "";

	
	/**
	 * Constructor
	 * */
	public InstallProvider() {
		logger.log(Level.INFO, "Creating InstallProvider");
	}
	
	/**
	 * Always returns null.
	 * 
	 * @see com.ibm.usmi.services.updates.installation.extensions.IInstallProvider#getManualInstructions(com.ibm.usmi.services.updates.common.IManageableUpdate)
	 * */
	public IUpdateFileContent getManualInstructions(
			IManageableUpdate manageableUpdate) throws UpdateServiceException {

		return null;
	}
	
	/**
	 * Called to perform the install.
	 * 
	 * @see com.ibm.usmi.services.updates.installation.extensions.IInstallProvider#install(com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderRequestInspector, com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus, com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig)
	 * */
	@SuppressWarnings("unchecked")
	public void install(IInstallationProviderRequestInspector requestInspector,
			IInstallationProviderStatus providerStatus,InstallationProviderConfig providerConfig) 
					throws UpdateServiceException {
		// Placeholder values; both are replaced from the custom options before use.
		Integer concurrency = 1;
		Boolean autoAccept = Boolean.FALSE;
		IManageableComponent endpoint = requestInspector.getTarget();
		List<IManageableUpdate> updates = requestInspector.getUpdates();

		try {
			logger.log(Level.INFO, "install provider");
			// A null target is logged as SEVERE and a target of another type as INFO, but both end
			// in the same invalidEndpoint exception.
			if((endpoint == null) || (!(endpoint instanceof IManageableEndpoint))) {
				if(endpoint == null) {
					logger.log(Level.SEVERE, "specified endpoint is null");
				} else {
					logger.log(Level.INFO, "specified endpoint is not manageable endpoint: "
							+ endpoint.getClass().getName());
				}
				throw new UpdateServiceException(
						"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "invalidEndpoint", new String[0]);
			}

			if ((updates == null) || (updates.isEmpty())) {
				logger.log(Level.SEVERE, "no updates were specified");
				throw new UpdateServiceException(
						"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "invalidUpdate", new String[0]); 
			}
			
			ArrayList<String> updateLevelList = new ArrayList<String>();
			// Keeps the first 11 characters of each update id as the level to install;
			// createSpecificLevelsManager relies on that length.
			for (int x = 0; x < updates.size(); x++) {
				IManageableUpdate imu = updates.get(x);
				updateLevelList.add(imu.getUpdateId().substring(0, 11));
			}
				
			Map<String, Serializable> customOptions = (Map<String, Serializable>)requestInspector.getCustomOptions(providerConfig);
			
			if(customOptions == null) {
				logger.log(Level.SEVERE, "Could not get custom options from update manager");
				throw new UpdateServiceException("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "noCustomOptions", new String[0]);
			}
			
			// The casts assume the options map holds an Integer and Booleans under these keys;
			// missing concurrency or autoAccept stops the install with its own message key.
			concurrency = (Integer)customOptions.get("concurrency");
			autoAccept = (Boolean)customOptions.get("autoAccept");
			readinessCheckDisabled = (Boolean)customOptions.get("readinessDisabled");
			readinessCheckErrorsIgnored = (Boolean)customOptions.get("readinessIgnored");
			if(concurrency == null) {
				logger.log(Level.SEVERE, "Concurrency setting not found");
				throw new UpdateServiceException("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "concurrencyNotSet", new String[0]);
			}
			logger.log(Level.INFO, "Concurrency: '" + concurrency + "'");
			if(autoAccept == null) {
				logger.log(Level.SEVERE, "Auto accept setting not found");
				throw new UpdateServiceException("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "autoAcceptNotSet", new String[0]);
			}
			logger.log(Level.INFO, "Auto Accept: '" + autoAccept + "'");
			
			Property displayName = endpoint.getProperty("DisplayName", 
					DPSMSFPUtilities.getLocale());
			
			// Falls back to the GUID when the endpoint has no display name, so messages always
			// carry some identifier.
			String name = (displayName == null) ? endpoint.getGUID() : displayName.getValue();
			// An unavailable endpoint only publishes a status message; the install goes on.
			if(!CodeUpdateUtils.isAvailable(endpoint)) {
				logger.log(Level.SEVERE, "endpoint '" + name + "' was not available");
				providerStatus.publishMessage(classLoader,"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						"endpointNotAvailable",new String[] {name}, 75,0);
			}
			
			String mtms = DPSMSFPUtilities.getMTMS(
					endpoint.getGUID(), DPSMSFPUtilities.getLocale());
			ArrayList<String> mtmsList = new ArrayList<String>();
			mtmsList.add(mtms);
			logger.log(Level.INFO, "MTMS being handled by this install provider: " + mtms);
			traceMTMS = mtms;
			// Tracing starts here, so every later exit path must call TraceUtil.stop.
			TraceUtil.start(mtmsList, "CupdInstall", 12);
			CodeUpdateUtils.establishCoreTargetInfo(targetUtilities, mtmsList, new ArrayList());
			
			PIUpdatesOwner[] owners = targetUtilities.getUpdatesOwners();
			// Owners in the array may be null and are skipped; each other owner is switched before
			// the readiness check and the survey use them.
			for(PIUpdatesOwner owner : owners){
				if(owner!= null)
					owner.setAllowDescriptorOnlyForFilters(false);
			}

			logger.log(Level.INFO, "Readiness check (disabled | ignored): " +
					"(" + readinessCheckDisabled + " | " + readinessCheckErrorsIgnored + ")");
			// A failed readiness result is rethrown unless errors are ignored, in which case the
			// install goes on as if the check passed.
			if(!readinessCheckDisabled) {
				logger.log(Level.INFO, "Performing readiness check");
				ReadinessResultsBean readyResults = targetUtilities.performReadinessCheck(false, owners);
				try {
					CodeUpdateUtils.validateReadinessResults(readyResults);
				} catch(HException readinessXcptn) {
					if(!readinessCheckErrorsIgnored)
						throw readinessXcptn;
				}
			}
			// The order matters: levels are initialized, the survey runs, then levels are
			// assigned, and only then are effects built from the assigned levels.
			createSpecificLevelsManager(updateLevelList);

			utils.runSurvey(targetUtilities);
			
			specificManager.assignLevels();
			buildEffects(targetUtilities, concurrency);

			CodeUpdateUtils.stageImports(targetUtilities);

			targetUtilities.setAutoAccept(autoAccept);

			logger.log(Level.INFO, "Resetting task count");
			targetUtilities.resetTaskCount();
	
			targetUtilities.handleCommonFrames();

			logger.log(Level.INFO, "Getting component locks");
			// Locks are taken only after all checks pass; every failure from here back to the top
			// of the try is undone by releaseUpdateLocks in the catch.
			targetUtilities.getUpdateLocks(targetUtilities.getAllComponents());

			logger.log(Level.INFO, "Creating status processor");
			// Provider and per-update status are set before the StatusProcessor is created so its
			// listeners start from these values.
			providerStatus.setProviderStatusValue(providerConfig, 740);
			for (IManageableUpdate update : updates) {
				providerStatus.setUpdateStatus(update,endpoint,760,null);
			}
			StatusProcessor statusProcessor = new StatusProcessor(
					providerConfig, providerStatus, targetUtilities, 
					endpoint, updates);
			
			logger.log(Level.INFO, "Creating progress listeners");
			statusProcessor.createProgressListeners();
		} catch(Exception xcptn) {
			logger.log(Level.SEVERE, "Exception during install: ", xcptn);
			logger.log(Level.SEVERE, "Releasing locks on target(s)");
			try {
			    // Called even when the failure came before any lock was taken; a release failure
			    // is only logged so the original error still reaches the caller.
			    targetUtilities.releaseUpdateLocks();
			} catch (PIUpdateException e) {
			    logger.log(Level.SEVERE, "Exception releasing locks: ", e);
			}
			UpdateServiceException error = null;
			// An UpdateServiceException keeps its own message key; an HException becomes
			// establishBaseFailedSpecific with its text; anything else becomes the generic
			// establishBaseFailed.
			if(xcptn instanceof UpdateServiceException) {
				error = (UpdateServiceException)xcptn;
			} else if(xcptn instanceof HException) {
				error = new UpdateServiceException(
						"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "establishBaseFailedSpecific", 
						new String[] { CodeUpdateUtils.getExceptionMessage(xcptn)});
			} else {
				error = new UpdateServiceException(
						"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
						classLoader, "establishBaseFailed", new String[0]);
			}
			providerStatus.setProviderFailure(providerConfig, 
					-743, endpoint, 
						error);
			
			// Stopped here because the rethrow skips the apply phase and its final block.
			TraceUtil.stop(traceMTMS);
			throw error;
		}
		
		// The monitor is held from before the worker operations start until wait releases it, so a
		// worker cannot notify before this thread is waiting and the completion signal cannot be
		// lost.
		synchronized(targetUtilities) {
			try {
				short repCode = 0;
				logger.log(Level.INFO, "starting apply operation threads");
				TargetOperations tgtOps = new TargetOperations(repCode, true);
				// Staged updates are applied using the same concurrency value that was used to
				// build the effects.
				tgtOps.applyStaged(targetUtilities, concurrency, true);

				targetUtilities.powerCycleTargets(concurrency);
				logger.log(Level.INFO, "done launching apply/power cycle operation threads, waiting for updates "
						+ "to complete");
				// Blocks until another thread calls notify or notifyAll on targetUtilities; an
				// InterruptedException here falls into the catch below and fails the install.
				targetUtilities.wait();
				logger.log(Level.INFO, "updates are complete");
			} catch(Exception xcptn) {
				// Starts with the generic installFailed key and switches to installFailedSpecific
				// with the exception text when the cause is an HException.
				UpdateServiceException error = new UpdateServiceException(
							"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
							classLoader, "installFailed", new String[0]);
				logger.log(Level.SEVERE, "apply failed: ", xcptn);
				
				if(xcptn instanceof HException) {
					error = new UpdateServiceException(
							"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
							classLoader, "installFailedSpecific", 
							new String[] { CodeUpdateUtils.getExceptionMessage(xcptn)});
				} 
				// Every pending update is failed with the same message before the provider failure
				// is reported and the error rethrown.
				targetUtilities.failAllUpdates(new HException(error.getMessage()));
				providerStatus.setProviderFailure(providerConfig, 
						-743, endpoint, 
							error);
				
				throw error;
			} finally {
				// Runs on both success and failure, so a trace started in the first phase is
				// always stopped here once that phase completes.
				TraceUtil.stop(traceMTMS);	
			}
		}
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ibm.usmi.services.updates.installation.extensions.IInstallProvider#restartResource(com.ibm.usmi.services.updates.installation.IRestartRequest, com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus, com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig)
	 * */
	public void restartResource(IRestartRequest restartRequest,
			IInstallationProviderStatus providerStatus,
			InstallationProviderConfig providerConfig)
			throws UpdateServiceException {
	}

	/**
	 * Returns a name for this extension for display in the UI.
	 * 
	 * @see com.ibm.usmi.services.updates.extensions.ILabelProvider#getLabel(java.util.Locale)
	 * */
	public String getLabel(Locale locale) {
		// Looks up the label in the install resource bundle for the requested locale, using this
		// provider's class loader.
		return (DPSMSFPUtilities.getString("installProviderLabel",
				"com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader", 
				locale, this.classLoader));
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ibm.usmi.services.updates.installation.extensions.IPostInstallProcessor#performPostProcessingForInstall(com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderRequestInspector, com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus)
	 * */
	public void performPostProcessingForInstall(
			IInstallationProviderRequestInspector requestInspector,
			IInstallationProviderStatus providerStatus) {
	}

	@SuppressWarnings("unchecked")
	private void buildEffects(TargetUtilities targetUtilities, int concurrency)
			throws HException {
		// Passed empty; checkOutOfBand is called with true and this vector, and the log says every
		// in-band target is treated as out of band.
		Vector<String> inBandTargets = new Vector<String>(0);
		String disruptivePowerTargets = "";
		logger.log(Level.INFO, "Building effects for install");

		logger.log(Level.INFO, "Checking out of band - force all inband to be out of band");
		targetUtilities.checkOutOfBand(true, inBandTargets);

		targetUtilities.setSavedTrack(2);

		// Concurrency data is combined before the component lists are built, since
		// buildComponentLists works from the combined results.
		targetUtilities.combineConcurrencyInfo(8, true, true, false);
		
		utils.buildComponentLists(targetUtilities, concurrency);
		
		// power target checks are skipped for concurrency settings 1 and 2
		if((concurrency != 1) && (concurrency != 2)) {
			disruptivePowerTargets = targetUtilities.getDisruptivePowerTargets();
		
			// A null or empty disruptive target string, or a disabled readiness check, skips the
			// extra check; the power-off query below still runs.
			if((disruptivePowerTargets != null) && (disruptivePowerTargets.length() != 0) && (!readinessCheckDisabled)) {
				logger.log(Level.INFO, "Checking readiness of other affected targets");
				ReadinessResultsBean disruptivePowerTargetsReadiness = targetUtilities.performReadinessCheck(false, 
					targetUtilities.getPowerCycleUpdatesOwners());
				try {
					CodeUpdateUtils.validateReadinessResults(disruptivePowerTargetsReadiness);
				} catch(HException readinessXcptn) {
					if(!readinessCheckErrorsIgnored)
						throw readinessXcptn;
				}
			}
			
			targetUtilities.getSystemsRequiringPowerOff();
		}
	}

	private void createSpecificLevelsManager(ArrayList<String> levels) {
		ArrayList<String> foundStreams = new ArrayList<String>();
		for(int x = 0; x < levels.size(); x++) {
			String level = levels.get(x);
			logger.log(Level.INFO, "Processing update: " + level);
			
			// Levels shorter than 11 characters are logged and dropped rather than failing the
			// install; longer ones are cut to 11.
			if(level.length() < 11) {
				logger.log(Level.SEVERE, "Found firmware level '" + level + "' does not have supported version format.  Not adding to installable streams.");
			}
			else foundStreams.add(level.substring(0, 11));
		}
		// Built fresh on each call over the shared targetUtilities, replacing any earlier manager,
		// and given only the levels that passed the length check.
		specificManager = new SpecificLevelsManager(targetUtilities, true);
		specificManager.initializeLevels(foundStreams);
	}
}
