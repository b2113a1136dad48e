/*
 * Checks how FirmwareUtils.buildComponentLists turns per-component assigned levels into new
 * levels, update flags, import levels and the disruptive power flag in TargetUtilities. Each test
 * first calls assignLevels, which makes the named CECs targets, has SpecificLevelsManager
 * initialize levels for two streams, runs the FirmwareUtils survey and then assigns the levels, in
 * the order an install uses. buildComponentLists is then called with an install type, and the
 * results are read back through the components.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import static com.ibm.usmi.example.HostExample.*;
import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.core.CodeUpdateUtils;
import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.SpecificLevelsManager;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FirmwareUtilsTest extends PluginFixture {
	private FirmwareUtils utils = new FirmwareUtils();
	private TargetUtilities targets = new TargetUtilities();

	/** Surveys the CECs' targets and assigns the levels of both updates' streams, as an install does. */
	private void assignLevels(String... cecs) throws Exception {
		// Only CECs are named and the frame list is empty, yet the frame's component still gets
		// level 130 below, so the frame comes in as the one the CECs stand in.
		CodeUpdateUtils.establishCoreTargetInfo(targets, new ArrayList<String>(Arrays.asList(cecs)), new ArrayList<String>());
		SpecificLevelsManager manager = new SpecificLevelsManager(targets, true);
		manager.initializeLevels(Arrays.asList("01EM340_120", "02EB340_130"));
		utils.runSurvey(targets);
		manager.assignLevels();
	}

	/**
	 * Renders each component as its new level followed by + when it is being updated or - when it
	 * is not, separated by spaces and trimmed; a component without a new level shows as null-.
	 */
	private static String levels(Object... components) {
		StringBuilder levels = new StringBuilder();
		for (Object each : components) {
			PIUpdateableComponent component = (PIUpdateableComponent) each;
			levels.append(component.getNewUpdateLevel()).append(component.isBeingUpdated() ? "+ " : "- ");
		}
		return levels.toString().trim();
	}

	@Test
	public void masterFspLevelGoesToItsPeerAndEachLevelIsImportedOnce() throws Exception {
		assignLevels(CEC1, CEC2);
		PIUpdateableComponent fspA = component(CEC1, 0), fspB = component(CEC1, 1);
		// Gives the peer FSP a different level, 115, so that the assertions below show
		// buildComponentLists replacing it with the master's level object.
		targets.getSpecificLevels().put(fspB, new NewStreamLevelInfo(new UpdateLevel(115, false), ""));

		utils.buildComponentLists(targets, 2);

		assertSame(fspA.getNewUpdateLevel(), fspB.getNewUpdateLevel());
		assertEquals("120+ 120+ 120+ 130+", levels(fspA, fspB, component(CEC2, 0), component(FRAME, 0)));
		// Three components take 120 and one takes 130, yet each level appears only once in the
		// import list.
		assertEquals("[120, 130]", targets.getImportLevels().toString());
	}

	@Test
	public void libraryLevelMinusOneGivesTheComponentNoLevel() throws Exception {
		// A library level of -1 for the power stream leaves the frame's component without a new
		// level and not updated, so only 120 is imported.
		FirmwareEngine.addLevel("02EB340_130", new UpdateLevel(-1, false));
		assignLevels(CEC1);

		utils.buildComponentLists(targets, 4);

		assertEquals("120+ 120+ null-", levels(component(CEC1, 0), component(CEC1, 1), component(FRAME, 0)));
		assertEquals("[120]", targets.getImportLevels().toString());
	}

	@Test
	public void disruptivePowerIsSetOnlyForDisruptiveInstallTypesOnEachCall() throws Exception {
		assignLevels(CEC1);
		// Indexed by install type: types 3 and 4 are disruptive, types 1 and 2 are not, and index
		// 0 is unused.
		boolean[] expected = { false, false, false, true, true };
		// The disruptive type 4 runs first and types 2 and 1 follow it, so the flag must fall back
		// to false on those calls, which shows it is recomputed on each call.
		for (int type : new int[] { 4, 2, 3, 1 }) {
			utils.buildComponentLists(targets, type);
			assertEquals("install type " + type, expected[type], targets.isUpdateDisruptivePower());
		}
	}
}
