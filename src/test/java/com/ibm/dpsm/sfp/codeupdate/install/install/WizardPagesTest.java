/*
 * Drives the start target checks page and the target checks results page in a mock JSF context for
 * CEC-1. Each test checks what the pages leave behind: whether a page is hidden, whether the
 * wizard's Next is disabled, the messages in the session's message box, the rows given to the
 * target checks table, and the options pageComplete returns. open sets a page up the way the
 * console does, and messages, find and assertRows read the results back through PageCodeBase. A
 * faces context is opened before each test and released after it, and the fixture refills the
 * inventory.
 */
package com.ibm.dpsm.sfp.codeupdate.install.install;

import static com.ibm.usmi.example.HostExample.CEC1;
import static com.ibm.usmi.example.HostExample.FRAME;
import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.codeupdate.install.PluginFixture;
import com.ibm.dpsm.sfp.codeupdate.install.databeans.PageCodeBase;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.updates.extensions.IInstallWizardDynamicPage;
import com.ibm.usmi.console.updates.wizards.install.InstallRestartsPageBean;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.console.widgets.UINavigator;
import com.ibm.usmi.console.widgets.messagebox.MessageBoxBean;
import com.ibm.usmi.example.HostExample;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;

import org.apache.myfaces.test.mock.MockFacesContext22;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WizardPagesTest extends PluginFixture {
	/**
	 * Ending the pages put after each line of a multi-line message, as the expected texts show.
	 */
	private static final String BR = "\r\n<br>";
	/**
	 * Ids of the concurrency and auto-accept controls, none of which may be rendered after a
	 * failed readiness check.
	 */
	private static final String[] OPTIONS = { "SFPCUPconcurrencyRadioGroupID", "SFPCUPconcurrencyTextID", "SFPCUPautoAcceptPanelGridID" };
	/**
	 * The readiness failure for CEC-1 as messages() renders it: level 5, then the text.
	 */
	private static final String NOT_AVAILABLE = "5 System " + CEC1 + " is not available.";
	private MockFacesContext22 faces;

	@Before
	public void openFaces() {
		faces = HostExample.facesContext();
	}

	@After
	public void closeFaces() {
		faces.release();
	}

	/** The wizard for CEC-1 with the updates selected; "other" is an update that is not system firmware. */
	private static InstallWizardConfiguration wizard(String... guids) {
		// Added on each call, so every wizard can select "other", whose ProviderType marks it as
		// an update of another kind than the fixture's firmware.
		Inventory.get().add(new Inventory.Update("other", "Other", "OT100_001", "Adapter", "OT100_001", true)).set("ProviderType", "other");
		List<IManageableElement> updates = new ArrayList<IManageableElement>();
		for (String guid : guids) {
			updates.add(element(guid));
		}
		// CEC-1 is the only target in every wizard; only the selected updates vary.
		return HostExample.wizardConfiguration(Collections.singletonList((IManageableComponent) element("cec1")), updates);
	}

	/** Sets the page up and pre-processes it, as the console does. */
	private IWizardDynamicPage open(IInstallWizardDynamicPage page, InstallWizardConfiguration wizard) {
		page.setWizardConfiguration(wizard);
		// The page is added to the view root before pre-processing so that find, which searches
		// from the view root, reaches its controls and the table collection.
		IWizardDynamicPage content = page.getDynamicPage();
		faces.getViewRoot().getChildren().add(content.getPage());
		content.performPreProcessing();
		return content;
	}

	/** The page's messages as "level text": 3 info, 4 warning, 5 error. */
	private List<String> messages() {
		List<String> texts = new ArrayList<String>();
		MessageBoxBean box = (MessageBoxBean) faces.getExternalContext().getSessionMap().get("messageBoxBean");
		for (FacesMessage message : box.getMessages()) {
			// Severity ordinals run from 0 for information, so adding 3 gives the levels
			// displayPretranslatedMessage takes; an error, ordinal 2, becomes "5 text".
			texts.add((message.getSeverity().getOrdinal() + 3) + " " + message.getSummary());
		}
		return texts;
	}

	private static String text(String key, String... args) {
		// Keys without arguments use the plain lookup, because MessageFormat would also turn a
		// doubled apostrophe into one and the text would no longer match what the page shows.
		return (args.length == 0) ? PageCodeBase.getString(key) : PageCodeBase.getString(key, args);
	}

	private static UIComponent find(String id) {
		return PageCodeBase.findComponentInRoot(id);
	}

	private static String homeParms() {
		// The results page hands the table its rows as the navigator's home parms: records
		// separated by ';', fields by ':'.
		return ((UINavigator) find("SFPCUPtargetChecksCollection")).getHomeParms();
	}

	private static void assertRows(String readinessCec, String readinessFrame) {
		String[] rows = homeParms().split(";");
		// Expected order: CEC-1's FSP A and FSP B with the CEC's readiness, then the frame's BPC
		// with the frame's readiness.
		String[] starts = { CEC1 + ":FSP A:" + readinessCec, CEC1 + ":FSP B:" + readinessCec, FRAME + ":BPC:" + readinessFrame };
		assertEquals(starts.length, rows.length);
		for (int i = 0; i < rows.length; i++) {
			assertTrue(rows[i], rows[i].startsWith(starts[i] + ":"));
			// The limit -1 keeps trailing empty fields, so every row must hold exactly ten fields,
			// even when the last ones are empty.
			assertEquals(rows[i], 10, rows[i].split(":", -1).length);
		}
	}

	@Test
	public void startPageIsShownAndTheRestartsPageHiddenForPowerFirmware() {
		// The restarts page is made visible first, so the assertion below shows that opening the
		// start page hid it.
		InstallRestartsPageBean.getInstance().setHidden(false);
		InstallWizardConfiguration wizard = wizard("powerfw");
		assertFalse(open(new StartTargetChecksPage(), wizard).isHidden());
		assertTrue(InstallRestartsPageBean.getInstance().isHidden());
		assertFalse(wizard.isNextDisabled());
		assertEquals(Collections.emptyList(), messages());
	}

	@Test
	public void startPageIsHiddenAndTheRestartsPageShownWithoutPowerFirmware() {
		InstallRestartsPageBean.getInstance().setHidden(true);
		StartTargetChecksPage page = new StartTargetChecksPage();
		// The page is only configured, not added or pre-processed, before its hidden state is
		// read.
		page.setWizardConfiguration(wizard("other"));
		assertTrue(page.getDynamicPage().isHidden());
		assertFalse(InstallRestartsPageBean.getInstance().isHidden());
	}

	@Test
	public void aMixedSelectionDisablesNextWithTheMixedTargetsError() {
		// System firmware selected together with an update of another kind gives a single
		// mixedTargets error and disables Next.
		InstallWizardConfiguration wizard = wizard("sysfw", "other");
		open(new StartTargetChecksPage(), wizard);
		assertTrue(wizard.isNextDisabled());
		assertEquals(Arrays.asList("5 " + text("mixedTargets")), messages());
	}

	@Test
	public void targetChecksOfCec1ListItsComponentsWarnOfThePowerCycleAndGiveTheSettings() {
		InstallWizardConfiguration wizard = wizard("sysfw", "powerfw");
		// Next starts disabled, so the later assertion shows that the page enabled it.
		wizard.setNextDisabled(true);
		TargetChecksResultsPage page = new TargetChecksResultsPage();
		open(page, wizard).performPostProcessing();
		// An info with the time estimate 120 and a warning naming the frame as needing a power
		// down; pageComplete must equal the fixture's options with concurrency 4 and readiness not
		// ignored.
		assertEquals(Arrays.asList("3 " + text("timeEstimate", "120") + BR + text("inventoryComplianceTime") + BR,
				"4 " + text("targetsNeedingPowerDown", "[" + FRAME + "]") + BR + text("quiesce") + BR), messages());
		assertRows(text("passed"), text("passed"));
		assertFalse(wizard.isNextDisabled());
		assertEquals(options(4, false), page.pageComplete(null));
	}

	@Test
	public void aFailedReadinessCheckStopsThePageButStillListsTheRows() {
		// With CEC-1 unavailable the page shows only the error, keeps Next disabled and hides the
		// settings controls, yet the table still gets all three rows: the CEC rows failed, the
		// frame row not available.
		FirmwareEngine.getSystem(CEC1).setAvailable(false);
		InstallWizardConfiguration wizard = wizard("sysfw", "powerfw");
		open(new TargetChecksResultsPage(), wizard);
		assertEquals(Arrays.asList(NOT_AVAILABLE), messages());
		assertTrue(wizard.isNextDisabled());
		for (String option : OPTIONS) {
			assertFalse(option, find(option).isRendered());
		}
		assertRows(text("failed"), text("notAvailable"));
	}

	@Test
	public void anIgnoredReadinessFailureIsShownWithOneIgnoredWarningAndThePageCarriesOn() {
		FirmwareEngine.getSystem(CEC1).setAvailable(false);
		// With the engine's readiness overrides set, the same failure is shown but the page
		// carries on and pageComplete reports readinessIgnored true.
		FirmwareEngine.setReadinessOverrides(false, true);
		InstallWizardConfiguration wizard = wizard("sysfw", "powerfw");
		TargetChecksResultsPage page = new TargetChecksResultsPage();
		open(page, wizard).performPostProcessing();
		List<String> messages = messages();
		assertEquals(Arrays.asList(NOT_AVAILABLE, "4 " + text("readinessIgnored")), messages.subList(0, 2));
		// The readinessIgnored warning must appear exactly once, even though pre- and
		// post-processing have both run.
		assertEquals(1, Collections.frequency(messages, "4 " + text("readinessIgnored")));
		assertFalse(wizard.isNextDisabled());
		assertEquals(options(4, true), page.pageComplete(null));
	}

	@Test
	public void aCecAlreadyAtTheSelectedLevelLeavesNothingToInstall() {
		for (int n = 0; n < 2; n++) {
			// Both FSPs are put at 120, the sysfw level, applied and committed, so sysfw alone
			// leaves nothing to install.
			component(CEC1, n).setApplied(120, "");
			component(CEC1, n).setCommitted(120, "");
		}
		InstallWizardConfiguration wizard = wizard("sysfw");
		TargetChecksResultsPage page = new TargetChecksResultsPage();
		IWizardDynamicPage content = open(page, wizard);
		assertEquals(Arrays.asList("3 " + text("noApplicableChanges")), messages());
		assertTrue(wizard.isNextDisabled());

		// The user goes back and adds the power firmware, which the frame still needs.
		InstallWizardConfiguration changed = wizard("sysfw", "powerfw");
		// The same page and content are reused with a new configuration and pre-processed again,
		// as when the user comes back; Next and the auto-accept control return, and
		// noApplicableChanges is still in the box only once.
		page.setWizardConfiguration(changed);
		content.performPreProcessing();
		assertFalse(changed.isNextDisabled());
		assertEquals(1, Collections.frequency(messages(), "3 " + text("noApplicableChanges")));
		assertTrue(find("SFPCUPautoAcceptID").isRendered());
	}

	@Test
	public void aFailedCheckOfAnotherCecInTheFrameIsForgottenWhenThePowerFirmwareIsDeselected() {
		// CEC-2 joins CEC-1's frame and is unavailable, so with power firmware selected the check
		// of the other systems fails and comes first among the messages.
		FirmwareEngine.getSystem(HostExample.CEC2).setFrameMTMS(FRAME);
		FirmwareEngine.getSystem(HostExample.CEC2).setAvailable(false);
		TargetChecksResultsPage page = new TargetChecksResultsPage();
		InstallWizardConfiguration wizard = wizard("sysfw", "powerfw");
		IWizardDynamicPage content = open(page, wizard);
		assertTrue(messages().get(0).startsWith("5 " + text("readinessOthersFailed")));
		assertTrue(wizard.isNextDisabled());

		// Without powerfw the other system's failure no longer counts, and the reused page enables
		// Next.
		InstallWizardConfiguration changed = wizard("sysfw");
		page.setWizardConfiguration(changed);
		content.performPreProcessing();
		assertFalse(changed.isNextDisabled());
	}

	@Test
	public void aGroupOfUpdatesIsCheckedLikeItsMembersSelectedOneByOne() {
		List<IManageableElement> members = Arrays.asList((IManageableElement) element("sysfw"), element("powerfw"));
		// A group with sysfw and powerfw as members, selected on its own, must pass like both
		// members selected.
		Inventory.get().add(new Inventory.Group("bundle", "Firmware bundle", members));
		InstallWizardConfiguration wizard = wizard("bundle");
		open(new TargetChecksResultsPage(), wizard);
		assertFalse(wizard.isNextDisabled());
		assertRows(text("passed"), text("passed"));
	}

	@Test
	public void twoLevelsOfOneStreamCantBeProcessed() {
		// A second level, 130, of the 01EM340 stream: two levels of one stream give one error of
		// two texts joined by two spaces, and the table gets the ERROR_DO_NOT_PROCESS marker
		// instead of rows.
		Inventory.get().add(new Inventory.Update("sysfw130", "System Firmware 01EM340_130", "01EM340_130_130", "System Firmware", "EM340_130", true));
		InstallWizardConfiguration wizard = wizard("sysfw", "sysfw130");
		open(new TargetChecksResultsPage(), wizard);
		assertEquals(Arrays.asList("5 " + text("cantProcessTargetInfo") + "  " + text("multipleStreams", "01EM340")), messages());
		assertTrue(wizard.isNextDisabled());
		assertEquals("ERROR_DO_NOT_PROCESS", homeParms());
	}

	@Test
	public void theUsersDeferredChoiceOverridesTheComputedConcurrency() {
		TargetChecksResultsPage page = new TargetChecksResultsPage();
		IWizardDynamicPage content = open(page, wizard("sysfw", "powerfw"));
		((HtmlSelectOneRadio) find("SFPCUPconcurrencyRadioGroupID")).setValue("concurrentDeferred");
		content.performPostProcessing();
		assertEquals(2, ((Map<?, ?>) page.pageComplete(null)).get("concurrency"));
	}
}
