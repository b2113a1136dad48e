/*
 * Tracks an install job by registering itself as a listener on the updaters and updateable
 * components that TargetUtilities supplies, and turns their events into published messages and
 * final statuses on the provider status object. createProgressListeners must run after
 * construction to attach it. Component completion events record the MTMS of components that
 * failed. Updater completion events decrement the task count held in TargetUtilities while holding
 * its monitor. The call that brings the count to zero releases locks, cleans up, picks one status
 * for all updates, re-runs compliance on the other updated targets and wakes threads waiting on
 * that monitor.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.dpsm.sfp.codeupdate.install.relationship.RelationshipUtils;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdaterEvent;
import com.ibm.sfp.updates.core.PIUpdaterListener;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipRequest;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipRequestStatus;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipService;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipStatus;
import com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus;
import com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatusProcessor implements UpdaterListener, PIUpdaterListener {

	private Logger logger = SFPCommonLogger.getLogger("CupdCommon");

	private IInstallationProviderStatus providerStatus = null;
	private InstallationProviderConfig providerConfig = null;
	private List<IManageableUpdate> updates = null;
	private TargetUtilities targetUtilities = null;
	private IManageableComponent endpoint = null;
	/**
	 * MTMS values of other targets whose updaters finished. Entries are added only inside the
	 * synchronized block on targetUtilities, and the list is read once the task count reaches
	 * zero.
	 */
	private ArrayList<String> complianceMTMSList = new ArrayList<String>();
	/**
	 * MTMS values of components that reported completion status 4. Compliance is skipped for
	 * these. It is wrapped as a synchronized list because the component callback adds to it
	 * without taking the targetUtilities lock.
	 */
	private List<String>failedMTMSList = Collections.synchronizedList(new ArrayList<String>()); 
	/**
	 * Endpoint object ID narrowed to int. It is passed as the last argument of every
	 * publishMessage call in this class.
	 */
	private int mngObjID = 0;
	/**
	 * Used together with the InstallResourceBundleLoader class name to resolve message keys for
	 * publishMessage and UpdateServiceException.
	 */
	private ClassLoader classLoader = InstallResourceBundleLoader.class.getClassLoader();

	/**
	 * The endpoint must not be null, because its object ID is read here.
	 */
	public StatusProcessor(InstallationProviderConfig providerConfig, IInstallationProviderStatus providerStatus, TargetUtilities targetUtilities, IManageableComponent endpoint, List<IManageableUpdate> updates) {
		this.providerConfig = providerConfig;
		this.providerStatus = providerStatus;
		this.targetUtilities = targetUtilities;
		this.endpoint = endpoint;	
		this.updates = updates;
		mngObjID = (int) endpoint.getObjectID();
	}
	
	/**
	 * Attaches this listener to the initial targets. When the update disrupts power, it also
	 * attaches to the power-cycle targets, using the same parallel-array layout.
	 */
	public void createProgressListeners() {
		createProgressObjects(targetUtilities.getInitialTargets(), targetUtilities.getUpdatesOwners(), targetUtilities.getUpdaters(), targetUtilities.getUpdateableComponents(), true);
		if (targetUtilities.isUpdateDisruptivePower()) {
			createProgressObjects(targetUtilities.getPowerCycleManagedObjects(), targetUtilities.getPowerCycleUpdatesOwners(), targetUtilities.getPowerCycleUpdaters(), targetUtilities.getPowerCycleUpdaterComponents(), false);
		}
	}
	
	/**
	 * The arrays are parallel. Index i of mObjects selects updaters[i] and the component list
	 * compList[i], so both need at least mObjects.length entries or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	private void createProgressObjects(ManagedObject[] mObjects, PIUpdatesOwner[] owners, PIUpdater[] updaters, List[] compList, boolean checkTrackForFinal) {
		for (int i = 0; i < mObjects.length; i++) {	
			//add listener for updater
			updaters[i].addUpdaterListener(this);
			
			// add listeners for updateable components
			ListIterator compIter = compList[i].listIterator();		
			while (compIter.hasNext()) {
				// Every list element is cast. An element of any other type throws
				// ClassCastException and stops registration partway through.
				PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
				piUC.addUpdaterListener(this);
			}
		}
	}
	
	
	
	/**
	 * Runs once per finished updater. Everything happens under the targetUtilities monitor, so
	 * decrements and the final completion never interleave, and only the event that drops the
	 * count to zero does the completion work.
	 */
	public void operationCompleted(UpdaterEvent event) {
		
		synchronized(targetUtilities) {
			// Remove task from list
			targetUtilities.taskFinished();
			logger.log(Level.INFO, "Task count is now '" + targetUtilities.getTaskCount() + "'");
	
			String installProviderMTMS = "";
			try {
				// The provider's own MTMS comes from the endpoint GUID. The finished target's MTMS
				// comes from the first component of the updater's owner.
				installProviderMTMS = DPSMSFPUtilities.getMTMS(endpoint.getGUID(),DPSMSFPUtilities.getLocale());
				PIUpdater aUpdater = (PIUpdater) event.getSource();
				PIUpdateableComponent comp = (PIUpdateableComponent) aUpdater.getOwner().getUpdateableComponents().get(0);
				
				// If we update other targets, run compliance on any target (not this one)
				// that has updates that need to be rerun.
				// But if the MTMS of the push updater's component is the same as this Installation Provider,
				// skip it since we already run compliance on the self update
				if (targetUtilities.getInitialTargets().length > 1 && !comp.getMTMS().equals(installProviderMTMS)) {
					// Queued only when there is more than one initial target and the MTMS differs
					// from the provider's. A target can be added once per updater finishing on it,
					// so the list may hold duplicates.
					complianceMTMSList.add(comp.getMTMS());
				}
			} catch(Exception ignore) {
				// A lookup failure only logs. The task count has already been decremented, the
				// target is not queued, and installProviderMTMS may still be empty in the log line
				// below.
				logger.log(Level.SEVERE, "Failed to validate MTMS for compliance", ignore);
			}
	
			
			// If task count is 0, then all tasks are done
			if (targetUtilities.getTaskCount() == 0) {
				// The finally block makes notifyAll run even if cleanup, status publishing or
				// compliance throws an unchecked exception.
				try {
					logger.log(Level.INFO, "Task count is 0, completing job for endpoint '" + endpoint.getGUID() + "': (" + installProviderMTMS + ")");
					
					// Be sure to release all locks in case another await
					// or activation job is waiting on them.
					try {
						logger.log(Level.INFO, "Doing cleanup of locks");
						// A failure to release locks is published as a message but does not stop
						// the cleanup or the status setting that follow.
						targetUtilities.releaseUpdateLocks();
					} catch (PIUpdateException xcptn) {
						logger.log(Level.SEVERE, "Could not free the locks", xcptn);
						providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), "pretranslatedMsg", new String[] { xcptn.getMessage() }, 100, mngObjID);
					}
					logger.log(Level.INFO, "Doing cleanup repository elements");
					targetUtilities.doCleanup();
	
					// get the messages to propagate through the update job
					int combinedStatus = targetUtilities.getCombinedTaskStatus();
					
					// If no other message was set, then fill in all update statuses with the
					// events message and details 
					LocalizableText msg = event.getMessage();
					// A non-null details message takes precedence, even with empty text, unlike
					// the progress handlers. An empty text replaces null so that msg.toString()
					// below cannot throw.
					if( event.getDetailsMessage() != null ) {
						msg = event.getDetailsMessage();
					}
					if (msg == null) {
						msg = new LocalizableText("");
					}
	
					// One status is applied to all updates at the end. Both branches below assign
					// it, and compliance failures may later force it to -766.
					int updateStatus = 0;
					UpdateServiceException error = null;
	
					// Set the completion and completion status values
					if (combinedStatus == 4) {
						// A combined status of 4 fails the whole job. All updates get -766, and
						// the provider failure -743 is set with an error carrying the event text.
						updateStatus = -766;
													
						//this error is just used to inform user that an update completed with error and we can supply no more info
						error = new UpdateServiceException(InstallResourceBundleLoader.class.getName(), classLoader, "updaterCompleteWithError",new String[] {msg.toString()});//$NON-NLS-1$
						
						providerStatus.setProviderFailure(providerConfig, -743, endpoint, error);
					
					} else {
						String msgId = "";
						// Combined statuses 1 and 2 choose their own message keys, and any other
						// value is reported as success. All of these publish at 100, give updates
						// 764 and set provider value 741.
						updateStatus = 764;
						
						if (combinedStatus == 1 ) {						
							msgId = "updaterCompleteWithDeferredFixes";						
						} else {
							if (combinedStatus == 2) {
								msgId = "updaterCompletePartialSuccess";
							} else {
								msgId = "updaterCompleteWithSuccess";
							}
						}
						providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), msgId, new String[] {msg.toString()}, 100, mngObjID);
						providerStatus.setProviderStatusValue(providerConfig, 741, endpoint);
					}
					
					// See if we have any targets that need compliance checks
					for (String complianceMTMS : complianceMTMSList) {
						try {
							// failedMTMSList is filled by operationCompleted(PIUpdaterEvent) for
							// components that reported status 4.
							if (failedMTMSList.contains(complianceMTMS)) {
								logger.log(Level.INFO, "Skipping compliance on " + complianceMTMS + " because that updater failed");
								continue;
							}
							
							// Run compliance on this target. Need to:
							// 1. Determine the IManageableEndpoint
							// 2. Determine what updates are already assigned to the endpoint
							// 3. Create a list off ALL updates that need to be assigned. That is updates that
							//    are currently assigned plus the updates that were installed.
							// 4. Call compliance.
							logger.log(Level.INFO, "Running manual compliance on " + complianceMTMS);
							// The MTMS is mapped back to a GUID and then to an endpoint. A null
							// endpoint becomes an UpdateServiceException, so the catch below marks
							// the job failed.
							IManageableEndpoint complianceEndpoint = DPSMSFPUtilities.getManageableEndpoint(DPSMSFPUtilities.getGUID(complianceMTMS,DPSMSFPUtilities.getLocale()));
							if (complianceEndpoint == null) {
								 // Throw an exception with some useful message
								throw new UpdateServiceException(InstallResourceBundleLoader.class.getName(), classLoader, "complianceFailAfterUpdate",new String[] {complianceMTMS});
							}
							
							// Set up targets for compliance
							List<IManageableComponent> endpointList = new ArrayList<IManageableComponent>();
							endpointList.add( complianceEndpoint );

							// and updates for compliance
							Set<Long> addedNeededUpdateOID = new HashSet<Long>();
							List<IManageableUpdate> updateList = new ArrayList<IManageableUpdate>();
							for (IManageableUpdate iterUpdate : updates) {
								Long oid = new Long(iterUpdate.getObjectID());
								if (!addedNeededUpdateOID.contains(oid)) {
									logger.log(Level.INFO, "Adding update to compliance list: " + oid);
									addedNeededUpdateOID.add(oid);
									updateList.add(iterUpdate);
								}
							}
							RelationshipUtils utils = new RelationshipUtils();
							// Existing related elements are cast to IManageableUpdate when added.
							// A null or empty result simply leaves only this provider's updates in
							// the list.
							List<IManageableElement> existNeededUpdates = utils.getExistingRelatedUpdates(complianceEndpoint, "needs");
							if (existNeededUpdates != null && !existNeededUpdates.isEmpty()) {
								for (IManageableElement iterUpdate : existNeededUpdates) {
									Long oid = new Long(iterUpdate.getObjectID());
									if (!addedNeededUpdateOID.contains(oid)) {
										logger.log(Level.INFO, "Adding update to compliance list: " + oid);
										addedNeededUpdateOID.add(oid);
										updateList.add((IManageableUpdate) iterUpdate);
									}
								}
							}
							
							// Run compliance
							IUpdateRelationshipService relateMe = Activator.getDefault().getRelationshipService();
							// When no relationship service is available, compliance for this
							// target is skipped without logging or changing the status.
							if (relateMe != null) {
								IUpdateRelationshipRequest relateMeReq = relateMe.createNewUpdateRelationshipRequest();
								relateMeReq.loadUpdatesAndEndpoints( updateList, endpointList, null, null );
								relateMe.syncRelationships( relateMeReq );
								
								// Make sure we did not get an error from compliance
								IUpdateRelationshipRequestStatus relateMeReqStatus = relateMeReq.getRequestStatus();
								List<IUpdateRelationshipStatus> reqStatusList = relateMeReqStatus.getUpdateStatusAll();
								// Only statuses belonging to this compliance endpoint are
								// inspected. A complete-with-error status rethrows its exception
								// into the catch blocks below.
								for( int x=0; x < reqStatusList.size(); x++ ) {
									IUpdateRelationshipStatus reqStatus = reqStatusList.get(x);
									IManageableEndpoint reqEndpoint = (IManageableEndpoint) reqStatus.getEndpoint();
									if (reqEndpoint.getGUID() == complianceEndpoint.getGUID()) {
										logger.log(Level.INFO, "Compliance ended with status value '" + reqStatus.getStatusValue() + "'");
										if( reqStatus.isCompleteWithError() ) {
											throw reqStatus.getException();
										}
									}
								} // Done looking for status
							}
						} catch (UpdateServiceException xcptn) {
							logger.log(Level.SEVERE, "Exception running compliance on other targets", xcptn);
							
							// Only the first compliance failure sets the provider failure, and
							// later ones only log. A failure also overrides an earlier success
							// status, so all updates end up with -766.
							if (updateStatus != -766) {
								updateStatus = -766;
								providerStatus.setProviderFailure(providerConfig, -743, endpoint, xcptn);
							}
						} catch (Exception xcptn) {
							logger.log(Level.SEVERE, "Exception running compliance on other targets", xcptn);
							
							// Exceptions other than UpdateServiceException are wrapped in an
							// updaterCompleteWithError exception that carries their message text.
							error = new UpdateServiceException(InstallResourceBundleLoader.class.getName(), classLoader, "updaterCompleteWithError",new String[] {xcptn.getMessage()});
							
							if (updateStatus != -766) {
								updateStatus = -766;
								providerStatus.setProviderFailure(providerConfig, -743, endpoint, error);
							}
						}
					} // Done updating all targets through compliance
							
					// Mark all updates with the complete status
					logger.log(Level.INFO, "Completing all updates");
					// Every update in the list receives the same final status and progress 100,
					// whichever targets it was installed on.
					for (IManageableUpdate update : updates) {
						logger.log(Level.SEVERE, "Updating status to '" + updateStatus + "'");
						providerStatus.setUpdateStatus(update, endpoint, updateStatus, null);
						
						logger.log(Level.SEVERE, "Updating progress to " + 100 + ".");
						providerStatus.setUpdateProgress( update, endpoint, 100L );
					}
				} finally {					
					// Notify anyone awaiting that they are done
					logger.log(Level.INFO, "Notifying targets we're done");
					// Wakes any threads waiting on targetUtilities. This is legal only because the
					// enclosing synchronized block holds that monitor.
					targetUtilities.notifyAll();
				}
			}
		}
	}

	/**
	 * Publishes the details text when it is non-empty, otherwise the main message, as a
	 * pretranslated message. If the chosen message is null, nothing is published.
	 */
	public void operationProgressing(UpdaterEvent event) {

		LocalizableText message = event.getMessage();
		LocalizableText detailMessage = event.getDetailsMessage();
		if (detailMessage != null && detailMessage.toString().length() > 0 ) {
			message = detailMessage;
		}
		if( message != null ) {
			logger.log(Level.INFO, "Operation message: '" + message.toString() + "'");
			providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), "pretranslatedMsg", new String[] { message.toString() }, 100, mngObjID);
		}
		
		return;
	}


	/**
	 * Publishes the event text prefixed with "MTMS - name", then a message chosen by completion
	 * status. Unrecognised statuses count as success. This handler does not change the task count.
	 */
	public void operationCompleted(PIUpdaterEvent event) {
		PIUpdateableComponent piUC = (PIUpdateableComponent) event.getSource();
		String displayID = piUC.getMTMS() + " - " + piUC.getName();
		logger.log(Level.INFO, "Operation complete for target '" + displayID + "'");
		
		LocalizableText message = event.getMessage();
		LocalizableText detailMessage = event.getDetailsMessage();
		if (detailMessage != null && detailMessage.toString().length() > 0 ) {
			message = detailMessage;
		}
		
		if( message != null ) {
			logger.log(Level.INFO, "Operation message: '" + message.toString() + "'");
			providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), "compStatusMsg", new String[] { displayID, message.toString() }, 100, mngObjID);
		}
		
		int status = event.getCompletionStatus();
		String msgId = "";
	   	  
		if (2 == status) {
			logger.log(Level.INFO, "Status: partial success");
			msgId = "compCompletePartialSuccess";
		} else if (4 == status) {
			logger.log(Level.INFO, "Status: unsuccessful");
			msgId = "compCompleteWithError";
			
			// Remember this failed component. It's an update that failed
			failedMTMSList.add(piUC.getMTMS());
		} else if (1 == status) {
			logger.log(Level.INFO, "Status: deferred fixes");
			msgId = "compCompleteDeferredFixes";
		} else {
			logger.log(Level.INFO, "Status: success");
			msgId = "compCompleteWithSuccess";
		}
		
		providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), msgId, new String[] { displayID }, 100, mngObjID);
		return;
	}

	/**
	 * Uses the same message selection as the updater-level progress handler, but publishes through
	 * compStatusMsg with the component's "MTMS - name" label.
	 */
	public void operationProgressing(PIUpdaterEvent event) {
		PIUpdateableComponent piUC = (PIUpdateableComponent) event.getSource();
		String displayID = piUC.getMTMS() + " - " + piUC.getName();
		logger.log(Level.INFO, "Operation progressing for '" + displayID + "'");
				
		LocalizableText message = event.getMessage();
		LocalizableText detailMessage = event.getDetailsMessage();
		if (detailMessage != null && detailMessage.toString().length() > 0 ) {
			message = detailMessage;
		}
		if( message != null ) {
			logger.log(Level.INFO, "Operation message: '" + message.toString() + "'");
			providerStatus.publishMessage(this.classLoader, InstallResourceBundleLoader.class.getName(), "compStatusMsg", new String[] { displayID, message.toString() }, 100, mngObjID);		
		}
		
		return;
	}
}
