/*
 * Runs the install provider against the fixture's inventory and checks what it leaves behind:
 * applied levels of the firmware engine's components, provider and per-update status values,
 * progress, and relations in the inventory. Each install builds an InstallationRequest from a
 * target guid, an update list and an options map, and reports into the status field. refusal and
 * several tests replace that field before an install, so values from an earlier install don't mix
 * in. A refusal is expected as an UpdateServiceException with provider status -743, and its
 * message is compared with a text from the install resource bundle loader.
 */
package com.ibm.dpsm.sfp.codeupdate.install.install;

import static com.ibm.usmi.example.HostExample.*;
import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.StatusRecorder;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipRequest;
import com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig;
import com.ibm.usmi.services.updates.installation.extensions.InstallationRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InstallProviderTest extends PluginFixture {
	private StatusRecorder status = new StatusRecorder();

	/**
	 * Builds the expected message from the install bundle through its loader's class name and
	 * class loader, so the comparisons follow the bundle's texts rather than fixed English.
	 */
	private static String text(String key, String... args) {
		return UpdateServiceException.text(InstallResourceBundleLoader.class.getName(),
				InstallResourceBundleLoader.class.getClassLoader(), key, args);
	}

	private static List<IManageableUpdate> updates() {
		return Arrays.asList((IManageableUpdate) element("sysfw"), element("powerfw"));
	}

	private void install(String target, List<IManageableUpdate> updates, Map<String, Object> options) throws Exception {
		new InstallProvider().install(new InstallationRequest(element(target), updates, options), status,
				new InstallationProviderConfig());
	}

	/** Installs and returns the refusal's message, after checking it was reported as -743. */
	private String refusal(String target, List<IManageableUpdate> updates, Map<String, Object> options) throws Exception {
		// A fresh recorder for each refusal, so the -743 check sees only this attempt; with the
		// old recorder, values from an earlier install in the same test would come first.
		status = new StatusRecorder();
		try {
			install(target, updates, options);
			fail("install should be refused");
		} catch (UpdateServiceException xcptn) {
			assertEquals(Arrays.asList(-743), status.getProviderStatusValues());
			// The thrown exception must be the very object recorded as the first failure, so the
			// provider reports and throws the same failure.
			assertSame(xcptn, status.getFailures().get(0));
			return xcptn.getMessage();
		}
		// Reached only if fail stopped throwing; the method still has to return on every path.
		return null;
	}

	/**
	 * Level now applied on the n-th updateable component of the system with that MTMS.
	 */
	private static int applied(String mtms, int n) {
		return component(mtms, n).getAppliedLevel();
	}

	@Test(timeout = 20000)
	public void installOnCecAppliesBothUpdatesToItsFspsAndItsFrame() throws Exception {
		// Concurrency 4, readiness not ignored: sysfw (level 120) must reach both FSPs of CEC-1,
		// which start at 110, and powerfw (130) the frame's BPC, which starts at 120.
		install("cec1", updates(), options(4, false));

		assertEquals(120, applied(CEC1, 0));
		assertEquals(120, applied(CEC1, 1));
		assertEquals(130, applied(FRAME, 0));
		// Provider statuses 740 then 741 for this run; each of the two updates ends with status
		// 764 and progress 100.
		assertEquals(Arrays.asList(740, 741), status.getProviderStatusValues());
		assertEquals(Arrays.asList(764, 764), Arrays.asList(status.getUpdateStatus().values().toArray()));
		assertEquals(Arrays.asList(100L, 100L), Arrays.asList(status.getUpdateProgress().values().toArray()));
	}

	@Test(timeout = 20000)
	public void installRefusesAnInvalidRequestOrMissingOptions() throws Exception {
		// mc1 is a controller and is refused as an endpoint; an empty update list, null options,
		// and options lacking concurrency or autoAccept each give their own message.
		assertEquals(text("invalidEndpoint"), refusal("mc1", updates(), options(4, false)));
		assertEquals(text("invalidUpdate"), refusal("cec1", Collections.<IManageableUpdate>emptyList(), options(4, false)));
		assertEquals(text("noCustomOptions"), refusal("cec1", updates(), null));
		Map<String, Object> options = options(4, false);
		// One key is removed from otherwise complete options, so the message can only be the one
		// about that key.
		options.remove("concurrency");
		assertEquals(text("concurrencyNotSet"), refusal("cec1", updates(), options));
		options = options(4, false);
		options.remove("autoAccept");
		assertEquals(text("autoAcceptNotSet"), refusal("cec1", updates(), options));
	}

	@Test(timeout = 20000)
	public void failedReadinessStopsTheInstallUnlessIgnored() throws Exception {
		// An unavailable CEC-1 fails readiness; with readinessIgnored false the install is refused
		// before any level changes, which the 110 and 120 checks that follow confirm.
		FirmwareEngine.getSystem(CEC1).setAvailable(false);
		assertEquals(text("establishBaseFailedSpecific", "System " + CEC1 + " is not available."),
				refusal("cec1", updates(), options(2, false)));
		assertEquals(110, applied(CEC1, 0));
		assertEquals(120, applied(FRAME, 0));

		status = new StatusRecorder();
		// With readinessIgnored true the install goes ahead, but it records 740 then -743, each
		// update ends at -766, and both FSPs stay at 110.
		install("cec1", updates(), options(4, true));
		assertEquals(Arrays.asList(740, -743), status.getProviderStatusValues());
		// The failure message must start with the updaterCompleteWithError text formatted with an
		// empty argument; what follows that prefix is left unchecked.
		assertTrue(status.getFailures().get(0).getMessage().startsWith(text("updaterCompleteWithError", "")));
		assertEquals(Arrays.asList(-766, -766), Arrays.asList(status.getUpdateStatus().values().toArray()));
		assertEquals(110, applied(CEC1, 0));
		assertEquals(110, applied(CEC1, 1));
	}

	@Test(timeout = 20000)
	public void failureAfterTheLocksAreTakenReleasesThem() throws Exception {
		// The recorder throws right after recording any provider status, so the install fails once
		// it has started; the expected message is establishBaseFailed.
		status = new StatusRecorder() {
			@Override
			public void setProviderStatusValue(InstallationProviderConfig config, int value) {
				super.setProviderStatusValue(config, value);
				throw new IllegalStateException("host gone");
			}
		};
		try {
			install("cec1", updates(), options(4, false));
			fail("install should fail");
		} catch (UpdateServiceException xcptn) {
			assertEquals(text("establishBaseFailed"), xcptn.getMessage());
		}
		// A second TargetUtilities must be able to take the update locks of CEC-1's and the
		// frame's components, which shows the failed install let them go; the timeout ends the
		// test if taking them waits.
		TargetUtilities other = new TargetUtilities();
		other.getUpdateLocks(FirmwareEngine.getSystem(CEC1).getUpdateableComponents());
		other.getUpdateLocks(FirmwareEngine.getSystem(FRAME).getUpdateableComponents());
	}

	@Test(timeout = 20000)
	public void complianceRerunsOnTheFrameButNotOnTheInstalledCec() throws Exception {
		// Compliance first draws the frame's need for powerfw, so the test can see whether the
		// install removes it.
		IUpdateRelationshipRequest request = compliance.createNewUpdateRelationshipRequest();
		request.loadUpdatesAndEndpoints(updates(), Arrays.asList((IManageableComponent) element("cec1"), element("frame")), null, null);
		compliance.syncRelationships(request);
		assertTrue(Inventory.get().hasRelation("needs", "frame", "powerfw"));

		install("cec1", updates(), options(4, false));

		// After installing on cec1 the frame no longer needs powerfw, while cec1 still needs
		// sysfw, so compliance was rerun on the frame and not on the installed CEC.
		assertFalse(Inventory.get().hasRelation("needs", "frame", "powerfw"));
		assertTrue(Inventory.get().hasRelation("needs", "cec1", "sysfw"));
	}

	@Test(timeout = 20000)
	public void onlyADisruptiveInstallChecksTheOtherSystemsInTheFrame() throws Exception {
		// CEC-2 is moved into CEC-1's frame and made unavailable; with concurrency 3 the install
		// is refused with CEC-2's readiness failure, while with 2 it is not checked and powerfw
		// reaches the frame (130).
		FirmwareEngine.getSystem(CEC2).setFrameMTMS(FRAME);
		FirmwareEngine.getSystem(CEC2).setAvailable(false);
		assertEquals(text("establishBaseFailedSpecific", "System " + CEC2 + " is not available."),
				refusal("cec1", updates(), options(3, false)));

		status = new StatusRecorder();
		install("cec1", updates(), options(2, false));
		assertEquals(Arrays.asList(740, 741), status.getProviderStatusValues());
		assertEquals(130, applied(FRAME, 0));
	}
}
