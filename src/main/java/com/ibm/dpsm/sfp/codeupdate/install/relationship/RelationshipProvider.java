package com.ibm.dpsm.sfp.codeupdate.install.relationship;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.extensions.IRelationshipProvider;
import com.ibm.usmi.services.updates.compliance.extensions.IRelationshipProviderStatus;
import com.ibm.usmi.services.updates.compliance.extensions.IUpdateRelationshipRequestInspector;
import com.ibm.usmi.services.updates.compliance.extensions.RelationshipProviderConfig;
import com.ibm.usmi.services.updates.util.MesUtilities;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relationship provider that draws 'appliesTo' and 'needs' relations between firmware updates
 * and CEC (FSP) or frame (bulk power) endpoints.
 */
public class RelationshipProvider implements IRelationshipProvider {

    private Logger logger = SFPCommonLogger.getLogger("CupdCommon");
    RelationshipUtils utils = new RelationshipUtils();

    /**
     * Constructs the object
     */
    public RelationshipProvider() {
        logger.log(Level.INFO, "Creating Relationship Provider");
    }

    /**
     * Checks the updates of the request against each endpoint and draws or removes the
     * 'appliesTo' and 'needs' relations accordingly.
     */
    @Override
    public void checkRelationships(IUpdateRelationshipRequestInspector request, IRelationshipProviderStatus status,
            RelationshipProviderConfig providerConfig) throws UpdateServiceException {

        logger.log(Level.INFO, "-> checkRelationships - setting provider status to active");
        // Set before the request is read. It is replaced by the final value at the end only when
        // no failure is thrown.
        status.setProviderStatusValue(providerConfig, 521);

        boolean allowedProcessRel = request.shouldDrawRelationships();
        // Holds only the first failure. Later errors are logged and published, but they are
        // neither stored nor thrown.
        UpdateServiceException firstFailure = null;
        // When false, the first failure is thrown at once and the remaining updates and endpoints
        // are abandoned.
        boolean isContinueOnError = request.isContinueOnError();
        List<IManageableUpdate> updates = request.getUpdates(providerConfig);
        List<IManageableComponent> endpoints = request.getEndpoints(providerConfig);

        logger.log(Level.INFO, "allowedProcessRel: " + allowedProcessRel);
        logger.log(Level.INFO, "isContinueOnError: " + isContinueOnError);

        // A null or empty list of either kind skips all work, and the provider still reaches the
        // final status value.
        if ((endpoints == null) || endpoints.isEmpty() || (updates == null) || updates.isEmpty()) {
            // There are no endpoints or updates to process - this is a noop
        } else {

            // Dump the updates in the request
            logger.log(Level.INFO, dumpUpdatesInRequest(updates));

            // Iterate over the endpoints and check for relationships
            for (IManageableComponent endpoint : endpoints) {
                logger.log(Level.INFO, "Processing endpoint '" + utils.getComponentName(endpoint)
                        + "' with resource type '" + endpoint.getResourceType() + "'");

                // Only process CECs with an FSP or frames with bulk power
                if ((CodeUpdateUtils.isCEC(endpoint) && utils.isFSP(endpoint))
                        || (CodeUpdateUtils.isFrame(endpoint) && utils.hasBulkPower(endpoint))) {

                    // An unavailable endpoint only gets a message; the firmware query below is
                    // still attempted.
                    if (!CodeUpdateUtils.isAvailable(endpoint)) {
                        // Publish the message that the endpoint is not available
                        status.publishMessage(InstallResourceBundleLoader.class.getClassLoader(),
                                "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                "endpointNotAvailable", new String[] { utils.getComponentName(endpoint) },
                                75, 0);
                    }

                    // Get the MTMS of the endpoint
                    String endPointMTMS = DPSMSFPUtilities.getMTMS(endpoint.getGUID(), DPSMSFPUtilities.getLocale());
                    // A failed query moves on to the next endpoint, so this empty value is never
                    // parsed.
                    String sfwVersion = "";

                    // Get the version of this endpoint firmware level
                    try {
                        sfwVersion = utils.getFirmwareLevelUsingSFPCUP(endpoint);
                        logger.log(Level.INFO, "" + endPointMTMS + ": version of endpoint: '" + sfwVersion + "'");
                    } catch (UpdateServiceException xcptn) {
                        logger.log(Level.SEVERE, "Could not get the target firmware level for endpoint '"
                                + utils.getComponentName(endpoint) + "'", xcptn);
                        status.publishMessage(InstallResourceBundleLoader.class.getClassLoader(),
                                "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                "cantDetermineEndpointVersionForRelations",
                                new String[] { utils.getComponentName(endpoint) }, 75,
                                0);
                        // Move on to the next endpoint
                        continue;
                    }

                    // Check the format of the version
                    // If the format is not correct, don't create relationship
                    if (utils.isFWFormatCorrect(sfwVersion)) {
                        // Parse the EC and levels
                        String ecNumberOfTarget = sfwVersion.substring(2, 7);
                        // This runs only after isFWFormatCorrect passes. Characters 2 to 6 give
                        // the EC stream and 8 to 10 the level, so 'ab12345_678' gives '12345' and
                        // 678. A shorter or non-numeric string would throw a runtime exception,
                        // which is not caught here.
                        String levelOfTarget = sfwVersion.substring(8, 11);
                        // Parsed once per endpoint and compared against the level of each update
                        // below.
                        int targetLevel = Integer.parseInt(levelOfTarget);
                        // -1 means no newer update has been found yet, so any level above the
                        // target can replace it.
                        int newestOverallLevel = -1;
                        IManageableUpdate newestOverallNeededUpdate = null;

                        // Check each update against the endpoint and track the newest needed update
                        for (IManageableUpdate update : updates) {
                            try {
                                // The whole firmware string is passed on; the EC and level parsed
                                // above are used only to choose the 'needs' update.
                                int relationshipStatus = utils.checkAppliesTo(update, endpoint, sfwVersion);
                                logger.log(Level.INFO, "" + endPointMTMS + ": checkAppliesTo returned relationshipStatus: "
                                        + relationshipStatus);

                                // Progress goes to 50 before the appliesTo work. The finally block
                                // always brings it to 100, even when a failure is rethrown.
                                status.setUpdateProgress(update, endpoint, 50L);
                                processApplyTo(endPointMTMS, relationshipStatus, endpoint, update, allowedProcessRel,
                                        status);

                                // Only consider the update for the "needs" relation if it applies to the endpoint
                                if (relationshipStatus == 527) {

                                    // Get the version of this update
                                    String updateVersion = MesUtilities.getVersion(update);
                                    logger.log(Level.INFO, "" + endPointMTMS + ": Update Version: " + updateVersion);

                                    // Get the EC and level for the update
                                    if (updateVersion.indexOf(ecNumberOfTarget) >= 0) {
                                        logger.log(Level.INFO, "" + endPointMTMS
                                                + ": Update EC stream matches target EC stream");
                                        // The EC may appear anywhere in the update version, but
                                        // the level is always read from characters 6 to 8. For
                                        // example, 'ab1234567' holds EC '12345' and level 567.
                                        String levelOfUpdate = updateVersion.substring(6, 9);
                                        int updateLevel = Integer.parseInt(levelOfUpdate);

                                        // The update must beat both the endpoint's own level and
                                        // the best level so far. On equal levels, the earlier
                                        // update in the list wins.
                                        if ((updateLevel > targetLevel) && (updateLevel > newestOverallLevel)) {
                                            logger.log(
                                                    Level.INFO,
                                                    ""
                                                    + endPointMTMS
                                                    + ": Found an update level newer than what is on the target: "
                                                    + updateVersion);
                                            newestOverallLevel = updateLevel;
                                            newestOverallNeededUpdate = update;
                                        }
                                    }
                                }
                            } catch (UpdateServiceException xcptn) {
                                // Only UpdateServiceException is handled here; runtime exceptions
                                // from parsing leave the method, after the finally block runs.
                                logger.log(Level.SEVERE,
                                        "Exception processing target/update relationship against '"
                                                + utils.getComponentName(endpoint) + "': ", xcptn);
                                // Set the update status to error
                                status.setUpdateStatus(update, endpoint, -530, xcptn);
                                // Two messages are published: a generic one and one that carries
                                // the exception's own text.
                                status.publishMessage(InstallResourceBundleLoader.class.getClassLoader(),
                                        "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                        "relationshipProviderException", new String[] {},
                                        75, 0);
                                status.publishMessage(InstallResourceBundleLoader.class.getClassLoader(),
                                        "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                        "pretranslatedMsg", new String[] { xcptn.getMessage() },
                                        75, 0);

                                // Only the first failure sets the provider failure and may throw;
                                // later failures leave both unchanged.
                                if (null == firstFailure) {
                                    UpdateServiceException providerEx = new UpdateServiceException(
                                            "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                            InstallResourceBundleLoader.class.getClassLoader(),
                                            "relationshipProviderException", xcptn, new String[] {});

                                    // Set the provider state to failure to represent the first failure
                                    status.setProviderFailure(providerConfig, -524, xcptn);

                                    if (!isContinueOnError) {
                                        // Thrown from inside the try, so the finally block still
                                        // sets progress to 100 for this update.
                                        throw providerEx;
                                    }

                                    // Save this first exception
                                    firstFailure = providerEx;
                                }
                            } finally {
                                // Complete the update progress for this endpoint
                                status.setUpdateProgress(update, endpoint, 100L);
                            }
                        }

                        // Replace existing 'needs' relations with one to the newest needed update
                        try {
                            // This runs even when every update in the loop failed, so existing
                            // 'needs' relations are still re-evaluated with continue-on-error.
                            List<IManageableElement> existNeededUpdates = utils.getExistingRelatedUpdates(endpoint,
                                    "needs");
                            if (existNeededUpdates != null && !existNeededUpdates.isEmpty()) {
                                // Remove any existing 'needs' relations
                                for (IManageableElement existNeededUpdate : existNeededUpdates) {
                                    // Every related element is taken as an update; any other type
                                    // would throw ClassCastException, which is not caught here.
                                    IManageableUpdate existingNeedsUpdate = (IManageableUpdate) existNeededUpdate;

                                    // Get the level of this update
                                    String existingNeedsUpdateVersion = MesUtilities.getVersion(existingNeedsUpdate)
                                            .substring(6, 9);
                                    // The level is read from characters 6 to 8, the same as for
                                    // updates in the request.
                                    int existingNeededLevel = Integer.parseInt(existingNeedsUpdateVersion);
                                    // An existing relation wins only over a strictly lower best
                                    // level; on a tie, the update from the request is kept.
                                    if ((existingNeededLevel > newestOverallLevel)
                                            && (existingNeededLevel > targetLevel)) {
                                        logger.log(Level.INFO, "" + endPointMTMS
                                                + ": Found a newer update level: " + existingNeedsUpdateVersion);
                                        newestOverallLevel = existingNeededLevel;
                                        newestOverallNeededUpdate = existingNeedsUpdate;
                                    }

                                    logger.log(Level.INFO, "" + endPointMTMS
                                            + ": Removing existing needs relationship for ' "
                                            + utils.getComponentName(endpoint) + "' of level '"
                                            + RelationshipUtils.getUpdateID(existingNeedsUpdate) + "'.");

                                    // Every existing 'needs' relation is removed, including one
                                    // that may have been chosen as newest; the newest is drawn
                                    // again below.
                                    utils.removeRelation(endpoint, existingNeedsUpdate, allowedProcessRel, "needs");
                                    status.setUpdateStatus(existingNeedsUpdate, endpoint,
                                            528, null);
                                }
                            }

                            // Null when neither the request nor the existing relations hold a
                            // level above the endpoint's; the endpoint then keeps no 'needs'
                            // relation.
                            if (newestOverallNeededUpdate != null) {
                                utils.drawRelation(endpoint, newestOverallNeededUpdate, true, allowedProcessRel,
                                        "needs", true);
                                status.setUpdateStatus(newestOverallNeededUpdate, endpoint,
                                        528, null);
                            }
                        } catch (UpdateServiceException xcptn) {
                            logger.log(Level.SEVERE, "" + endPointMTMS + ": Error drawing needs relation", xcptn);
                            status.changeUpdateStatus(newestOverallNeededUpdate, endpoint,
                                    -530, xcptn);
                            status.publishMessage(InstallResourceBundleLoader.class.getClassLoader(),
                                    "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                    "relationshipStatusProcessNeeds",
                                    new String[] { utils.getComponentName(endpoint) }, 75, 0);

                            if (firstFailure == null) {
                                UpdateServiceException providerEx = new UpdateServiceException(
                                        "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
                                        InstallResourceBundleLoader.class.getClassLoader(),
                                        "relationshipStatusProcessNeeds", xcptn,
                                        new String[] { utils.getComponentName(endpoint) });

                                // Set the provider state to failure to represent the first failure
                                status.setProviderFailure(providerConfig, -524, xcptn);

                                // Same first-failure rule as in the update loop.
                                if (!isContinueOnError) {
                                    throw providerEx;
                                }

                                // Save this first exception
                                firstFailure = providerEx;
                            }
                        }
                    } else {
                        // No relations are changed for this endpoint and no message is published.
                        logger.log(Level.INFO, "" + endPointMTMS
                                + ": Firmware version on endpoint was not correct format");
                    }
                } else {
                    // Other endpoint types are skipped without any message or status change.
                    logger.log(Level.INFO, "Specified endpoint is not a CEC or Frame");
                }
            }
        }

        // Reached only with continue-on-error set. The final status value below is then never set.
        if (firstFailure != null) {
            // Throw the first exception encountered
            logger.log(Level.INFO, "throwing exception: ", firstFailure);
            throw firstFailure;
        }

        logger.log(Level.INFO, "<- checkRelationships - setting provider status to complete");
        status.setProviderStatusValue(providerConfig, 522);
    }

    /**
     * Process the 'appliesTo' relation
     * 
     * @param endPointMTMS
     *            - the mtms of the CEC
     * @param relationshipStatus
     *            - the defined status (IRelationshipProviderStatus)
     * @param endpoint
     *            - the endpoint ManageableComponent object
     * @param update
     *            - the update ManageablePackage object
     * @param allowedProcessRel
     *            - allowed to process relations?
     * @param status
     *            - the relationship provider status
     * @throws UpdateServiceException
     *             - UpdateServiceException
     */
    public void processApplyTo(String endPointMTMS, int relationshipStatus, IManageableComponent endpoint,
            IManageableUpdate update, boolean allowedProcessRel, IRelationshipProviderStatus status)
                    throws UpdateServiceException {

        // The given relationship status is recorded for every update, including ones that do not
        // apply; only 527 draws relations.
        logger.log(Level.INFO, "" + endPointMTMS + ": -> processApplyTo");

        // Set the update status to the specified relationship status
        status.setUpdateStatus(update, endpoint, relationshipStatus, null);

        // Draw the relation if the update applies to the endpoint
        if (relationshipStatus == 527) {

            // Process the 'requires' relation between a FSP ManageableComponent and a BPC firmware ManageablePackage
            if (utils.isFSP(endpoint)) {

                try {

                    // Looked up on the update, not on the endpoint.
                    List<IManageableElement> requiredUpdates = utils.getExistingRelatedUpdates(update, "requires");

                    if ((null != requiredUpdates) && (requiredUpdates.size() > 0)) {

                        // We have a requires relation.  Now we need to validate that the BPC is at that level
                        String cecMTMS = DPSMSFPUtilities.getMTMS(endpoint.getGUID(), DPSMSFPUtilities.getLocale());
                        logger.log(Level.INFO, "" + endPointMTMS + ": Found '" + requiredUpdates.size()
                                + "' required update(s) for '" + cecMTMS + "'");

                        // Get the Update ID first
                        IManageableUpdate reqUpdate = (IManageableUpdate) requiredUpdates.get(0);
                        // Only the first related update is examined; any further 'requires'
                        // relations are left unchanged.
                        String reqUpdateVersion = reqUpdate.getUpdateId();

                        // Does the requires ID start with '02' (is it a BPC image at all)?  If not, just move on
                        if (reqUpdateVersion.startsWith("02")) {

                            // Is the CEC currently in a frame or is it a rack-mounted/standalone endpoint?
                            PIHSCCECClient cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(cecMTMS,
                                    true);
                            // A null or empty frame means the CEC stands alone, and the
                            // requirement is dropped below.
                            String frameMTMS = cecClient.getAuthenticatedFrame();

                            if ((frameMTMS != null) && (!"".equals(frameMTMS))) {
                                logger.log(Level.INFO, "Processing frame '" + frameMTMS + "'");

                                // Get the BPC version of this endpoint firmware level
                                String frameFirmwareLevel = utils.getFirmwareLevelUsingSFPCUP(frameMTMS, false);
                                logger.log(Level.INFO, "" + frameMTMS + ": Current frame level: '" + frameFirmwareLevel
                                        + "'.  Required update level: '" + reqUpdateVersion + "'.");

                                // Check the format of the version
                                if (utils.isFWFormatCorrect(frameFirmwareLevel) && utils.isFWFormatCorrect(reqUpdateVersion)) {
                                    // Parse the EC and level
                                    String ecNumberOfFrame = frameFirmwareLevel.substring(2, 4);
                                    // Frame and required versions are split the same way: EC from
                                    // characters 2 and 3, release from 4 to 6, level from 8 to 10.
                                    // For 'ab12345_678' that gives EC '12', release 345 and level
                                    // 678. If either string fails the format check, the relation
                                    // is left untouched.
                                    int releaseOfFrame = Integer.parseInt(frameFirmwareLevel.substring(4, 7));
                                    int levelOfFrame = Integer.parseInt(frameFirmwareLevel.substring(8, 11));
                                    String ecNumberOfReqVersion = reqUpdateVersion.substring(2, 4);
                                    int releaseOfReqVersion = Integer.parseInt(reqUpdateVersion.substring(4, 7));
                                    int levelOfReqVersion = Integer.parseInt(reqUpdateVersion.substring(8, 11));

                                    // Does the frame meet the requirement?
                                    if (!ecNumberOfFrame.equals(ecNumberOfReqVersion)) {
                                        // Different EC streams.  Remove the relation.
                                        logger.log(Level.INFO,""
                                                      + frameMTMS
                                                      + ": Required update EC stream does not match EC stream of frame that contains the CEC");
                                        // A different EC stream removes the relation, just as a
                                        // met level does.
                                        utils.removeRelation(update, reqUpdate, true, "requires");
                                    } else {
                                        // Same EC stream - check the level
                                        if ((releaseOfFrame > releaseOfReqVersion)
                                                || ((releaseOfFrame == releaseOfReqVersion) && (levelOfFrame >= levelOfReqVersion))) {
                                            // The frame is at the required level.  Remove the relation.
                                            logger.log(Level.INFO,""
                                                          + frameMTMS
                                                          + ": Removing 'requires' relation between endpoint and required update");
                                            // Met when the frame release is higher, or equal with
                                            // a level at least as high. For example, release 345
                                            // level 680 meets release 345 level 678, while release
                                            // 344 meets no release-345 requirement.
                                            utils.removeRelation(update, reqUpdate, true, "requires");
                                        } else {
                                            logger.log(Level.INFO,""
                                                          + frameMTMS
                                                          + ": Frame is not at the required level, will not remove the 'requires' relation");
                                        }
                                    }
                                }
                            } else {
                                // The CEC is not in a frame.  remove the 'requires' relation between the FSP and the BPC firmware
                                logger.log(Level.INFO, ""
                                                               + endPointMTMS
                                                              + ": CEC is not in a frame, but 'requires' relation exists between FSP and BPC firmware");
                                utils.removeRelation(update, reqUpdate, true, "requires");
                            }

                        } else {
                            // Not a BPC image
                            logger.log(Level.INFO, "" + endPointMTMS
                                    + ": Requirement is not a BPC image: '" + reqUpdateVersion
                                    + "'.  Ignore BPC requirement check.");
                        }
                    } else {
                        // We have no requires relation
                        logger.log(Level.INFO, "" + endPointMTMS
                                + ": FSP has no required relations");
                    }

                } catch (Exception xcptn) {
                    // Failing to check this relation isn't fatal.  Log the exception and move forward with the machine processing
                    logger.log(Level.SEVERE, "" + endPointMTMS
                            + ": Exception validating 'requires' relation between FSP and BPC firmware.  Continue to "
                            + "draw the applies relation.", xcptn);
                }
            }

            logger.log(Level.INFO, "" + endPointMTMS + ": Applying relation from update '"
                    + RelationshipUtils.getUpdateID(update) + "' to endpoint '"
                    + utils.getComponentName(endpoint) + "'");
            // Drawn whatever the 'requires' check did. A failure here goes to the caller, which
            // marks the update as failed.
            utils.drawRelation(endpoint, update, false, allowedProcessRel, "appliesTo", false);

        }

        logger.log(Level.INFO, "" + endPointMTMS + ": <- processApplyTo");
    }

    /**
     * Dumps the updates in the List as a string
     * 
     * @param updates
     *            - List<IManageableUpdate>
     * @return String
     */
    public String dumpUpdatesInRequest(List<IManageableUpdate> updates) {
        // Builds one line per update even when INFO logging is off; the caller passes only
        // non-empty lists.
        String strLog = "Updates in Relationship request:\n";

        for (IManageableUpdate update : updates) {
            strLog += "getResourceInstance: " + update.getResourceInstance() + "\n";
        }

        return strLog;
    }

}
