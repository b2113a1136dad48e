/*
 * Checks that FirmwareEndpointFilter accepts the fixture's CEC and frame and rejects its mc1
 * element, that both accept overloads give the same answer, and that null is rejected.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;

import org.junit.Test;

public class FirmwareEndpointFilterTest extends PluginFixture {

	@Test
	public void acceptsOnlyCecsAndFramesForInstallAndDistribution() {
		FirmwareEndpointFilter filter = new FirmwareEndpointFilter();
		for (String guid : new String[] { "cec1", "frame", "mc1" }) {
			IManageableComponent endpoint = element(guid);
			// Every GUID but mc1 is a firmware target; the GUID serves as the assertion message,
			// so a failure shows which element it was.
			boolean firmwareTarget = !guid.equals("mc1");
			assertEquals(guid, firmwareTarget, filter.accept(endpoint));
			assertEquals(guid, firmwareTarget, filter.accept(endpoint, "x"));
		}
		assertFalse(filter.accept(null));
		assertFalse(filter.accept(null, "x"));
	}
}
