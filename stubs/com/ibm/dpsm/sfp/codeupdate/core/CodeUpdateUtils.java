// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.dpsm.sfp.codeupdate.core;

import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.List;

/** The firmware engine's helpers for the plug-in's targets. */
public class CodeUpdateUtils {

	public static boolean isCEC(IManageableComponent endpoint) {
		return endpoint != null && "Server".equals(endpoint.getResourceType());
	}

	public static boolean isFrame(IManageableComponent endpoint) {
		return endpoint != null && "Frame".equals(endpoint.getResourceType());
	}

	/** Whether the engine knows the endpoint's system and can reach it. */
	public static boolean isAvailable(IManageableComponent endpoint) {
		PIUpdatesOwner system = FirmwareEngine.getSystem(DPSMSFPUtilities.getMTMS(endpoint.getGUID(), null));
		return system != null && system.isAvailable();
	}

	/** Fills the targets with the elements' systems, then the frames they stand in. */
	public static void establishCoreTargetInfo(TargetUtilities targetUtilities, List elements) throws HException {
		ArrayList<String> mtmsList = new ArrayList<String>();
		for (Object element : elements) {
			mtmsList.add(DPSMSFPUtilities.getMTMS(((IManageableElement) element).getGUID(), null));
		}
		establishCoreTargetInfo(targetUtilities, mtmsList, new ArrayList<String>());
	}

	/** Fills the targets with the named CECs and frames, then the frames the CECs stand in. */
	public static void establishCoreTargetInfo(TargetUtilities targetUtilities, ArrayList cecMTMSList, ArrayList frameMTMSList)
			throws HException {
		List<String> named = new ArrayList<String>(cecMTMSList);
		named.addAll(frameMTMSList);
		List<PIUpdatesOwner> targets = new ArrayList<PIUpdatesOwner>();
		for (String mtms : named) {
			PIUpdatesOwner system = FirmwareEngine.getSystem(mtms);
			if (system == null) {
				throw new HException("The firmware engine knows no system " + mtms + ".");
			}
			targets.add(system);
		}
		for (String mtms : named) {
			PIUpdatesOwner frame = FirmwareEngine.getSystem(FirmwareEngine.getSystem(mtms).getFrameMTMS());
			if (frame != null && !targets.contains(frame)) {
				targets.add(frame);
			}
		}
		targetUtilities.setTargets(targets);
	}

	public static void validateReadinessResults(ReadinessResultsBean results) throws HException {
		if (results.getErrorMsgs().length() > 0) {
			throw new HException(results.getErrorMsgs());
		}
	}

	public static void stageImports(TargetUtilities targetUtilities) {
		targetUtilities.stageImportLevels();
	}

	/** Minutes: 20 for each component getting a new level, twice that when the activation is disruptive. */
	public static long getTimeEstimate(TargetUtilities targetUtilities, int activationType) {
		long minutes = 0;
		for (Object each : targetUtilities.getAllComponents()) {
			if (((PIUpdateableComponent) each).isBeingUpdated()) {
				minutes += 20;
			}
		}
		return targetUtilities.isInstallTypeDisruptive(activationType) ? 2 * minutes : minutes;
	}

	public static String getExceptionMessage(Exception xcptn) {
		return xcptn.getMessage();
	}
}
