/*
 * Checks the two static predicates of DeterminePanelVisibility, which tell from a selection
 * whether it holds a power firmware update and whether it holds anything else. Selections are
 * built from plain Inventory elements without the plug-in fixture: a bulk power update, an update
 * carrying a ProviderType of other, a server element, and groups whose members the predicates
 * judge like top-level entries. A null or empty selection gives false from both predicates.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import static com.ibm.dpsm.sfp.codeupdate.install.utils.DeterminePanelVisibility.*;
import static org.junit.Assert.*;

import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DeterminePanelVisibilityTest {
	private final IManageableElement power = new Inventory.Update("p", "Power", "02EB340_130_130", "Bulk Power Firmware", "EB340_130", true);
	private final IManageableElement other = new Inventory.Update("o", "Other", "OTHER", "Driver", "1", true).set("ProviderType", "other");

	private static List<IManageableElement> selection(IManageableElement... elements) {
		return Arrays.asList(elements);
	}

	/**
	 * Wraps the members in an Inventory.Group, so the tests can show that a group counts as power
	 * or non-power according to its members.
	 */
	private static IManageableElement group(IManageableElement... members) {
		return new Inventory.Group("g", "Group", Arrays.asList(members));
	}

	@Test
	public void noSelectionHasNeither() {
		assertFalse(hasPowerComponent(null));
		assertFalse(hasNonPowerSelection(null));
		assertFalse(hasPowerComponent(Collections.<IManageableElement> emptyList()));
		assertFalse(hasNonPowerSelection(Collections.<IManageableElement> emptyList()));
	}

	@Test
	public void aPowerUpdateIsPowerAndAnyOtherUpdateIsNot() {
		assertTrue(hasPowerComponent(selection(power)));
		assertFalse(hasNonPowerSelection(selection(power)));
		assertFalse(hasPowerComponent(selection(other)));
		assertTrue(hasNonPowerSelection(selection(other)));
	}

	@Test
	public void groupMembersCountLikeTopLevelUpdatesAndANonPatchMemberIsNotPower() {
		assertTrue(hasPowerComponent(selection(group(power))));
		assertFalse(hasNonPowerSelection(selection(group(power))));
		// A server element is not a patch, so inside a group it makes the selection non-power
		// rather than power.
		IManageableElement server = new Inventory.Element("s", "Server", "CEC");
		assertFalse(hasPowerComponent(selection(group(server))));
		assertTrue(hasNonPowerSelection(selection(group(server))));
	}

	@Test
	public void aMixedSelectionHasBothWhateverItsOrder() {
		// Both orders are tried, so a predicate that judged only the first element would fail one
		// of them.
		for (List<IManageableElement> mixed : Arrays.asList(selection(power, other), selection(other, power))) {
			assertTrue(hasPowerComponent(mixed));
			assertTrue(hasNonPowerSelection(mixed));
		}
	}
}
