package com.ibm.dpsm.sfp.codeupdate.install;

import com.ibm.dpsm.sfp.codeupdate.install.utils.Activator;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.usmi.example.HostExample;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.updates.compliance.UpdateRelationshipService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Starts the plug-in's bundle in Equinox with the host's services, as the example does, and
 * fills the example's inventory before each test: CEC-1 (guid cec1, FSP A master of FSP B, level
 * 110) in Frame-1 (guid frame, BPC 120), CEC-2 (cec2, FSP 100) alone, controllers mc1 and mc2, the
 * updates sysfw (01EM340 level 120, concurrent) and powerfw (02EB340 level 130, disruptive).
 */
public abstract class PluginFixture {
	protected static Framework framework;
	protected static BundleContext context;
	protected static Activator activator;
	protected static UpdateRelationshipService compliance;

	@BeforeClass
	public static void startPlugin() throws Exception {
		LogManager.getLogManager().reset();
		framework = HostExample.startFramework();
		context = framework.getBundleContext();
		compliance = HostExample.registerServices(context);
		activator = new Activator();
		activator.start(context);
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		activator.stop(context);
		framework.stop();
		framework.waitForStop(10000);
	}

	@Before
	public void fillInventory() {
		HostExample.fillInventory();
	}

	/** The install options the target checks page gives: auto-accept on, readiness checks enabled. */
	protected static Map<String, Object> options(int concurrency, boolean readinessIgnored) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("concurrency", concurrency);
		options.put("autoAccept", true);
		options.put("readinessDisabled", false);
		options.put("readinessIgnored", readinessIgnored);
		return options;
	}


	@SuppressWarnings("unchecked")
	protected static <T> T element(String guid) {
		return (T) Inventory.get().getElement(guid);
	}

	/** The system's n-th component in the firmware engine. */
	protected static PIUpdateableComponent component(String mtms, int n) {
		return (PIUpdateableComponent) FirmwareEngine.getSystem(mtms).getUpdateableComponents().get(n);
	}
}
