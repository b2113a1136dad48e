/*
 * Checks the Activator's life cycle in the fixture's context: once started, it is the default
 * instance, holds the caching, element and relationship services and has registered
 * ServiceManager, and stop withdraws both the registration and the default.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;

import org.junit.Test;

public class ActivatorTest extends PluginFixture {

	@Test
	public void startTracksTheHostServicesAndRegistersThePluginServiceUntilStop() throws Exception {
		assertSame(activator, Activator.getDefault());
		assertNotNull(activator.getResourceCachingService());
		assertNotNull(activator.getElementService());
		assertNotNull(activator.getRelationshipService());
		assertNotNull(context.getServiceReference(ServiceManager.class.getName()));

		activator.stop(context);
		assertNull(context.getServiceReference(ServiceManager.class.getName()));
		assertNull(Activator.getDefault());
		// A new instance is started, so the activator the fixture holds is running again after
		// this test.
		activator = new Activator();
		activator.start(context);
	}
}
