/*
 * Runs the relationship provider on requests built from fixture updates and endpoints and checks
 * the relations it draws in the inventory: appliesTo from update to endpoint, needs from endpoint
 * to update, and requires from one update to another, plus the status values it records. The
 * continue-on-error flag of the request decides whether the first failure ends the request at once
 * or is thrown after the remaining work is done.
 */
package com.ibm.dpsm.sfp.codeupdate.install.relationship;

import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader;
import com.ibm.usmi.example.HostExample;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.StatusRecorder;
import com.ibm.usmi.services.updates.common.UpdateServiceException;
import com.ibm.usmi.services.updates.compliance.UpdateRelationshipRequest;
import com.ibm.usmi.services.updates.compliance.extensions.RelationshipProviderConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RelationshipProviderTest extends PluginFixture {
	private final StatusRecorder status = new StatusRecorder();

	private void check(boolean continueOnError, List<IManageableUpdate> updates, String... endpoints) throws UpdateServiceException {
		List<IManageableComponent> targets = new ArrayList<IManageableComponent>();
		for (String guid : endpoints) {
			targets.add(element(guid));
		}
		UpdateRelationshipRequest request = new UpdateRelationshipRequest();
		request.loadUpdatesAndEndpoints(updates, targets, null, null);
		request.setContinueOnError(continueOnError);
		new RelationshipProvider().checkRelationships(request, status, new RelationshipProviderConfig());
	}

	private static List<IManageableUpdate> updates(String... guids) {
		List<IManageableUpdate> updates = new ArrayList<IManageableUpdate>();
		for (String guid : guids) {
			updates.add(element(guid));
		}
		return updates;
	}

	private static boolean related(String type, String source, String target) {
		return Inventory.get().hasRelation(type, source, target);
	}

	@Test
	public void complianceDrawsAppliesToAndNeedsWhereTheUpdatesFit() throws Exception {
		// sysfw fits both CECs and powerfw only the frame; CEC-1 at 110 and the frame at 120 are
		// below the updates, so each needs its update, and 522 is recorded.
		check(true, updates("sysfw", "powerfw"), "cec1", "cec2", "frame");
		assertTrue(related("appliesTo", "sysfw", "cec1"));
		assertTrue(related("appliesTo", "sysfw", "cec2"));
		assertTrue(related("appliesTo", "powerfw", "frame"));
		assertFalse(related("appliesTo", "powerfw", "cec1"));
		assertTrue(related("needs", "cec1", "sysfw"));
		assertTrue(related("needs", "frame", "powerfw"));
		assertEquals(522, status.getProviderStatusValue());
	}

	@Test
	public void aCecAlreadyAtTheUpdateLevelNeedsNothingAndLosesItsOldNeeds() throws Exception {
		// Only the first component of CEC-1 is moved to 120 and an old needs relation is added;
		// the check must remove that relation and keep appliesTo.
		component(HostExample.CEC1, 0).setApplied(120, "");
		Inventory.get().addRelation("needs", "cec1", "sysfw");
		check(true, updates("sysfw"), "cec1");
		assertTrue(related("appliesTo", "sysfw", "cec1"));
		assertFalse(related("needs", "cec1", "sysfw"));
	}

	@Test
	public void requiresStaysOnlyWhileTheFrameOfTheCecIsBelowTheRequiredLevel() throws Exception {
		// sysfw requires powerfw while the frame's BPC is at 120; once it is at 130, powerfw's
		// level, the next check removes the relation.
		check(true, updates("sysfw"), "cec1");
		assertTrue(related("requires", "sysfw", "powerfw"));
		component(HostExample.FRAME, 0).setApplied(130, "");
		check(true, updates("sysfw"), "cec1");
		assertFalse(related("requires", "sysfw", "powerfw"));
	}

	@Test
	public void requiresIsRemovedForACecInNoFrame() throws Exception {
		// CEC-2 is in no frame, so the check leaves no requires relation.
		check(true, updates("sysfw"), "cec2");
		assertFalse(related("requires", "sysfw", "powerfw"));
	}

	/** A needed update gone from the inventory: its 'needs' relation can't be drawn. */
	private static List<IManageableUpdate> goneFirst() {
		// "gone" is built here but never added to the inventory, and it comes first so its failure
		// happens before sysfw is handled.
		IManageableUpdate gone = new Inventory.Update("gone", "Gone Firmware", "01EM340_120_120", "System Firmware", "EM340_120", true);
		return Arrays.asList(gone, (IManageableUpdate) element("sysfw"));
	}

	private static String needsFailure(String endpoint) {
		return UpdateServiceException.text("com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundleLoader",
				InstallResourceBundleLoader.class.getClassLoader(), "relationshipStatusProcessNeeds", new String[] { endpoint });
	}

	@Test
	public void withoutContinueOnErrorTheFirstFailureEndsTheRequestAtOnce() {
		try {
			check(false, goneFirst(), "cec1", "cec2");
			fail("no failure thrown");
		} catch (UpdateServiceException xcptn) {
			assertEquals(needsFailure("CEC-1"), xcptn.getMessage());
		}
		// Without continue-on-error: statuses 521 then -524, the gone update on CEC-1 gets -530,
		// and cec2 is never reached, so sysfw gets no appliesTo to it.
		assertEquals(Arrays.asList(521, -524), status.getProviderStatusValues());
		assertEquals(Integer.valueOf(-530), status.getUpdateStatus().get("Gone Firmware @ CEC-1"));
		assertFalse(related("appliesTo", "sysfw", "cec2"));
	}

	@Test
	public void withContinueOnErrorTheRestIsDoneAndTheFirstFailureThrownAtTheEnd() {
		try {
			check(true, goneFirst(), "cec1", "cec2");
			fail("no failure thrown");
		} catch (UpdateServiceException xcptn) {
			assertEquals(needsFailure("CEC-1"), xcptn.getMessage());
		}
		// With continue-on-error the first failure, on CEC-1, is still the one thrown, cec2 is
		// still processed, the gone update fails there too, and the provider statuses are the
		// same.
		assertTrue(related("appliesTo", "sysfw", "cec2"));
		assertEquals(Integer.valueOf(-530), status.getUpdateStatus().get("Gone Firmware @ CEC-2"));
		assertEquals(Arrays.asList(521, -524), status.getProviderStatusValues());
	}
}
