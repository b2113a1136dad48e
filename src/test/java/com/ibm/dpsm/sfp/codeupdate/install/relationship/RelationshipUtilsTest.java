/*
 * Checks RelationshipUtils against the inventory that the plug-in fixture sets up. It covers the
 * return code checkAppliesTo gives for an update on an endpoint, the strings isFWFormatCorrect
 * accepts as firmware levels, and how getFirmwareLevelUsingSFPCUP formats a system's applied level
 * or reports an unknown system. Elements are looked up by GUID through the fixture's element
 * helper, and some tests first add their own endpoints and updates to the shared Inventory.
 */
package com.ibm.dpsm.sfp.codeupdate.install.relationship;

import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.usmi.example.HostExample;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.UpdateServiceException;

import org.junit.Test;

public class RelationshipUtilsTest extends PluginFixture {
	private final RelationshipUtils utils = new RelationshipUtils();

	/**
	 * Adds an update that takes the id for its first three constructor arguments and characters 2
	 * to 10 of the id for its fifth, so 02EM340_130_130 gives EM340_130.
	 */
	private static IManageableUpdate update(String id, String componentName) {
		return Inventory.get().add(new Inventory.Update(id, id, id, componentName, id.substring(2, 11), true));
	}

	private static IManageableComponent endpoint(String guid) {
		return element(guid);
	}

	@Test
	public void checkAppliesToGives527WhenTheUpdateFitsElse529() throws Exception {
		// System firmware on cec1 fits and gives 527; the same update on the frame, or a bulk
		// power update on a CEC, gives 529.
		assertEquals(527, utils.checkAppliesTo(element("sysfw"), element("cec1"), "01EM340_110"));
		assertEquals(529, utils.checkAppliesTo(element("sysfw"), element("frame"), "02EB340_120"));
		assertEquals(529, utils.checkAppliesTo(update("02EM340_130_130", "Bulk Power Firmware"), element("cec1"), "01EM340_110"));
	}

	@Test
	public void checkAppliesToGivesMinus524ForSystemFirmwareWithoutFspOrAnUnknownComponent() throws Exception {
		// cec3 is added to the inventory only here and stands for a system without an FSP, while
		// an Adapter Firmware update on cec1 is the unknown component case.
		Inventory.get().add(new Inventory.Endpoint("cec3", "Server", "CEC-3", "8202-E4B*0000003"));
		assertEquals(-524, utils.checkAppliesTo(element("sysfw"), element("cec3"), "01EM340_100"));
		assertEquals(-524, utils.checkAppliesTo(update("01EM340_120_120", "Adapter Firmware"), element("cec1"), "01EM340_110"));
	}

	@Test
	public void firmwareFormatIsTwoDigitsTwoLettersThreeDigitsAndThreeDigitLevels() {
		assertTrue(utils.isFWFormatCorrect("02AB123_045"));
		assertTrue(utils.isFWFormatCorrect("01AB123_045_001"));
		// A level needs exactly three digits after the underscore, a first pair of 03 fails where
		// 01 and 02 pass, and null gives false rather than an exception.
		assertFalse(utils.isFWFormatCorrect("02AB123_45"));
		assertFalse(utils.isFWFormatCorrect("03AB123_045"));
		assertFalse(utils.isFWFormatCorrect(null));
	}

	@Test
	public void firmwareLevelPadsTheAppliedLevelAndMergesAServicePackNameOnRequest() throws Exception {
		// The applied level 7 is padded to three digits, giving 01EM340_007; with the flag, the
		// service pack name leads and the level goes in parentheses, while cec1, which has no
		// service pack name set here, keeps its bare level.
		component(HostExample.CEC2, 0).setApplied(7, "SP1");
		assertEquals("01EM340_007", utils.getFirmwareLevelUsingSFPCUP(element("cec2")));
		assertEquals("SP1 (01EM340_007)", utils.getFirmwareLevelUsingSFPCUP(endpoint("cec2"), true));
		assertEquals("01EM340_110", utils.getFirmwareLevelUsingSFPCUP(endpoint("cec1"), true));
	}

	@Test
	public void firmwareLevelOfASystemTheEngineDoesNotKnowFails() {
		Inventory.get().add(new Inventory.Endpoint("cec9", "Server", "CEC-9", "9999-999*0000009"));
		try {
			utils.getFirmwareLevelUsingSFPCUP(element("cec9"));
			fail("no failure thrown");
		} catch (UpdateServiceException xcptn) {
			// The expected message is the resource text for cantGetFirmwareLevelSpecific, filled
			// with the endpoint's name and the firmware engine's reason for the unknown MTMS.
			assertEquals(UpdateServiceException.text("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
					InstallResourceBundleLoader.class.getClassLoader(), "cantGetFirmwareLevelSpecific",
					new String[] { "CEC-9", "The firmware engine knows no system 9999-999*0000009." }), xcptn.getMessage());
		}
	}
}
