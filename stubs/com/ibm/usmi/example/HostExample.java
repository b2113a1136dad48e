// Stand-in for the host: the example that starts the plug-in and runs each of its jobs once, as
// the systems management server would. Not the host's own code.
package com.ibm.usmi.example;

import com.ibm.dpsm.sfp.codeupdate.install.distribution.DistributionProvider;
import com.ibm.dpsm.sfp.codeupdate.install.install.InstallProvider;
import com.ibm.dpsm.sfp.codeupdate.install.install.StartTargetChecksPage;
import com.ibm.dpsm.sfp.codeupdate.install.install.TargetChecksResultsPage;
import com.ibm.dpsm.sfp.codeupdate.install.navigation.ModelExtension;
import com.ibm.dpsm.sfp.codeupdate.install.relationship.RelationshipProvider;
import com.ibm.dpsm.sfp.codeupdate.install.utils.Activator;
import com.ibm.dpsm.sfp.codeupdate.install.utils.FirmwareEndpointFilter;
import com.ibm.dpsm.sfp.codeupdate.install.utils.ServiceManager;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.updates.core.FirmwareEngine;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.usmi.console.faces.model.IWizardDynamicPage;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.updates.extensions.IInstallWizardDynamicPage;
import com.ibm.usmi.console.updates.wizards.ISystemUpdateResolver;
import com.ibm.usmi.console.updates.wizards.install.InstallRestartsPageBean;
import com.ibm.usmi.console.updates.wizards.install.InstallWizardConfiguration;
import com.ibm.usmi.console.widgets.UINavigator;
import com.ibm.usmi.console.widgets.messagebox.MessageBoxBean;
import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;
import com.ibm.usmi.services.updates.common.IManageableUpdate;
import com.ibm.usmi.services.updates.common.StatusRecorder;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipRequest;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipService;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipStatus;
import com.ibm.usmi.services.updates.compliance.UpdateRelationshipService;
import com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionRequestInspector;
import com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig;
import com.ibm.usmi.services.updates.installation.extensions.InstallationRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.logging.LogManager;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class HostExample {
	public static final String CEC1 = "9119-FHA*02ABCDE";
	public static final String CEC2 = "8233-E8B*0612345";
	public static final String FRAME = "9458-100*FRAME01";

	public static void main(String[] args) throws Exception {
		// Resetting the log manager removes every handler, so log records do not mix with the
		// lines printed here.
		LogManager.getLogManager().reset();
		Framework framework = startFramework();
		BundleContext context = framework.getBundleContext();
		// The services are registered before the activator starts, so they already exist when it
		// begins; the activator is started directly with the framework's own context instead of
		// being installed as a bundle.
		UpdateRelationshipService compliance = registerServices(context);
		Activator activator = new Activator();
		activator.start(context);
		System.out.println("== Bundle started");
		System.out.println("resource caching service tracked: " + (activator.getResourceCachingService() != null));
		System.out.println("element service tracked: " + (activator.getElementService() != null));
		System.out.println("relationship service tracked: " + (activator.getRelationshipService() != null));
		System.out.println("plug-in service registered: " + (context.getServiceReference(ServiceManager.class.getName()) != null));

		fillInventory();
		Inventory inventory = Inventory.get();
		List<IManageableComponent> endpoints = new ArrayList<IManageableComponent>();
		System.out.println("== Endpoint filter");
		FirmwareEndpointFilter filter = new FirmwareEndpointFilter();
		for (String guid : new String[] { "cec1", "cec2", "frame", "mc1" }) {
			IManageableComponent element = (IManageableComponent) inventory.getElement(guid);
			boolean accepted = filter.accept(element);
			System.out.println((accepted ? "accepted: " : "refused:  ") + name(element) + " (" + element.getResourceType() + ")");
			if (accepted) {
				endpoints.add(element);
			}
		}
		// A null endpoint is passed too, to print how the filter answers for it.
		System.out.println((filter.accept(null) ? "accepted: " : "refused:  ") + "(no endpoint)");

		IManageableUpdate system = (IManageableUpdate) inventory.getElement("sysfw");
		IManageableUpdate power = (IManageableUpdate) inventory.getElement("powerfw");
		List<IManageableUpdate> updates = Arrays.asList(system, power);
		System.out.println("== Compliance");
		for (IManageableComponent endpoint : endpoints) {
			IUpdateRelationshipRequest request = compliance.createNewUpdateRelationshipRequest();
			request.loadUpdatesAndEndpoints(updates, Collections.singletonList(endpoint), null, null);
			compliance.syncRelationships(request);
			for (IUpdateRelationshipStatus status : request.getRequestStatus().getUpdateStatusAll()) {
				System.out.println(name(endpoint) + ": status " + status.getStatusValue()
						+ (status.isCompleteWithError() ? ", error: " + status.getException().getMessage() : ""));
			}
			System.out.println("  'requires' from " + name(system) + " to " + name(power) + ": "
					+ (inventory.hasRelation("requires", "sysfw", "powerfw") ? "kept" : "removed"));
		}
		for (String relation : inventory.describeRelations()) {
			System.out.println("relation: " + relation);
		}

		// With no accepted endpoint, endpoints.get(0) throws IndexOutOfBoundsException; only the
		// first accepted endpoint becomes the wizard's target.
		System.out.println("== Install wizard (target " + name(endpoints.get(0)) + ")");
		MockFacesContext22 faces = facesContext();
		InstallWizardConfiguration wizard = wizardConfiguration(endpoints.subList(0, 1), Arrays.asList((IManageableElement) system, power));
		showPage(new StartTargetChecksPage(), wizard, faces);
		// The results page's settings are what the install step below passes in its
		// InstallationRequest.
		Object settings = showPage(new TargetChecksResultsPage(), wizard, faces);
		System.out.println("restarts page hidden: " + InstallRestartsPageBean.getInstance().isHidden());

		System.out.println("== Distribution");
		StatusRecorder distribution = new StatusRecorder();
		new DistributionProvider().distribute(new IDistributionRequestInspector() {}, distribution, new IDistributionProviderConfig() {});
		System.out.println("provider status: " + distribution.getProviderStatusValues());

		System.out.println("== Install");
		printLevels("before");
		for (IManageableComponent target : endpoints.subList(0, 1)) {
			StatusRecorder status = new StatusRecorder();
			try {
				// The raw cast to Map fails with ClassCastException, caught below, if the page's
				// settings are not a map.
				new InstallProvider().install(new InstallationRequest(target, updates, (Map) settings), status, new InstallationProviderConfig());
			} catch (Exception xcptn) {
				System.out.println("install failed: " + xcptn.getMessage());
			}
			System.out.println(name(target) + ": provider status " + status.getProviderStatusValues());
			System.out.println("  update status " + status.getUpdateStatus());
			System.out.println("  update progress " + status.getUpdateProgress());
			for (String message : status.getMessages()) {
				System.out.println("  message: " + message);
			}
		}
		printLevels("after");
		for (String relation : inventory.describeRelations()) {
			System.out.println("relation: " + relation);
		}
		faces.release();

		activator.stop(context);
		System.out.println("== Bundle stopped");
		System.out.println("plug-in service registered: " + (context.getServiceReference(ServiceManager.class.getName()) != null));
		framework.stop();
		// Waits at most ten seconds for the framework to stop.
		framework.waitForStop(10000);
		System.out.println("framework stopped");
	}

	/** Starts Equinox with its storage in a new temporary folder. */
	public static Framework startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
		// onFirstInit wipes the storage folder when the framework is first initialized.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		// The first FrameworkFactory found on the class path is used; with none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		return framework;
	}

	/** Registers the host's resource caching, element and compliance services; compliance runs the plug-in's provider. */
	public static UpdateRelationshipService registerServices(BundleContext context) {
		UpdateRelationshipService compliance = new UpdateRelationshipService();
		compliance.registerProvider(new RelationshipProvider());
		context.registerService(ResourceCachingService.class.getName(), new ResourceCachingService(), null);
		context.registerService(IManageableElementService.class.getName(), new ManageableElementService(), null);
		context.registerService(IUpdateRelationshipService.class.getName(), compliance, null);
		return compliance;
	}

	/**
	 * Two CECs, the first in a frame, the frame, a management controller for each CEC, a system and
	 * a power firmware update (the system one requires the power one), and their library levels.
	 */
	public static void fillInventory() {
		Inventory inventory = Inventory.reset();
		FirmwareEngine.reset();
		inventory.add(new Inventory.Endpoint("cec1", "Server", "CEC-1", CEC1));
		inventory.add(new Inventory.Endpoint("cec2", "Server", "CEC-2", CEC2));
		inventory.add(new Inventory.Endpoint("frame", "Frame", "Frame-1", FRAME));
		inventory.add(new Inventory.Element("mc1", "ManagementController", "FSP controller of CEC-1"));
		inventory.add(new Inventory.Element("mc2", "ManagementController", "FSP controller of CEC-2"));
		inventory.addRelation("controls", "mc1", "cec1");
		inventory.addRelation("controls", "mc2", "cec2");
		inventory.add(new Inventory.Update("sysfw", "System Firmware 01EM340_120", "01EM340_120_120", "System Firmware", "EM340_120", true));
		inventory.add(new Inventory.Update("powerfw", "Power Firmware 02EB340_130", "02EB340_130_130", "Bulk Power Firmware", "EB340_130", true));
		inventory.addRelation("requires", "sysfw", "powerfw");

		PIUpdatesOwner cec1 = FirmwareEngine.addSystem(new PIUpdatesOwner(CEC1));
		cec1.setFrameMTMS(FRAME);
		PIUpdateableComponent fspA = level(new PIUpdateableComponent(cec1, "FSP A", "01EM340", false, 0), 110);
		fspA.setPlatformIPLFSP(true);
		fspA.setPlatformIPL(110, "");
		fspA.setPeer(level(new PIUpdateableComponent(cec1, "FSP B", "01EM340", false, 1), 110));
		level(new PIUpdateableComponent(FirmwareEngine.addSystem(new PIUpdatesOwner(CEC2)), "FSP", "01EM340", false, 0), 100);
		level(new PIUpdateableComponent(FirmwareEngine.addSystem(new PIUpdatesOwner(FRAME)), "BPC", "02EB340", true, 0), 120);
		FirmwareEngine.addLevel("01EM340_120", new UpdateLevel(120, false));
		FirmwareEngine.addLevel("02EB340_130", new UpdateLevel(130, true));
	}

	private static PIUpdateableComponent level(PIUpdateableComponent component, int level) {
		component.setApplied(level, "");
		component.setCommitted(level, "");
		return component;
	}

	/** The JSF context the console gives its pages, with the message box bean in the session. */
	public static MockFacesContext22 facesContext() {
		MockServletContext servletContext = new MockServletContext();
		MockHttpServletRequest request = new MockHttpServletRequest(new MockHttpSession(servletContext));
		request.setServletContext(servletContext);
		MockExternalContext22 external = new MockExternalContext22(servletContext, request, new MockHttpServletResponse());
		MockFacesContext22 faces = new MockFacesContext22(external);
		faces.setApplication(new MockApplication22());
		faces.setViewRoot(new UIViewRoot());
		external.getSessionMap().put("messageBoxBean", new MessageBoxBean());
		external.getSessionMap().put("ACTIVATION_CONTEXT_KEY", new IUserInterfaceActivationContext() {});
		return faces;
	}

	/** The wizard's configuration with the user's selection of systems and updates. */
	public static InstallWizardConfiguration wizardConfiguration(final List<IManageableComponent> systems,
			final List<IManageableElement> updates) {
		return new InstallWizardConfiguration(new ISystemUpdateResolver() {
			public Systems getSystems() {
				return () -> systems;
			}

			public Updates getUpdates() {
				return () -> updates;
			}
		});
	}

	/** Shows a page as the console does: set up, into the view, pre-process, post-process, complete. */
	public static Object showPage(IInstallWizardDynamicPage page, InstallWizardConfiguration wizard, FacesContext faces) {
		MessageBoxBean messages = (MessageBoxBean) faces.getExternalContext().getSessionMap().get("messageBoxBean");
		// Messages and view children from an earlier page are cleared so each page prints only its
		// own.
		messages.getMessages().clear();
		faces.getViewRoot().getChildren().clear();
		page.setWizardConfiguration(wizard);
		IWizardDynamicPage content = page.getDynamicPage();
		faces.getViewRoot().getChildren().add(content.getPage());
		content.performPreProcessing();
		System.out.println("page '" + content.getWizardTitle() + "': hidden " + content.isHidden() + ", next disabled " + wizard.isNextDisabled());
		for (FacesMessage message : messages.getMessages()) {
			// A summary may hold several lines joined by CRLF and a br tag; each is printed on its
			// own line with the severity.
			for (String line : message.getSummary().split("\r\n<br>")) {
				System.out.println("  [" + message.getSeverity() + "] " + line);
			}
		}
		UIViewRoot root = faces.getViewRoot();
		UINavigator navigator = (UINavigator) root.findComponent("SFPCUPtargetChecksCollection");
		// Only a page whose view holds a component with this ID gets its table printed, with the
		// rows the model returns for the navigator's home parms.
		if (navigator != null) {
			printTable(new ModelExtension().getCollection("SFPCUINSTALL", new String[] { navigator.getHomeParms() }));
		}
		content.performPostProcessing();
		Object settings = page.pageComplete(null);
		System.out.println("  settings: " + settings);
		return settings;
	}

	private static void printTable(INavCollection table) {
		StringBuilder header = new StringBuilder("  table '" + table.getLabel() + "':");
		for (INavTableColumnDescriptor column : table.getTableColumnDescriptors()) {
			header.append(" | ").append(column.getLabel());
		}
		System.out.println(header);
		for (NavNodeAdapter node : table.getNodes()) {
			StringBuilder row = new StringBuilder("   ");
			for (INavTableColumnDescriptor column : table.getTableColumnDescriptors()) {
				INavProperty property = node.getProperty(column.getId());
				row.append(" | ").append(property.getValue());
			}
			System.out.println(row);
		}
	}

	private static void printLevels(String when) {
		for (String mtms : new String[] { CEC1, CEC2, FRAME }) {
			for (Object each : FirmwareEngine.getSystem(mtms).getUpdateableComponents()) {
				PIUpdateableComponent component = (PIUpdateableComponent) each;
				System.out.println("levels " + when + ": " + mtms + " " + component.getName() + " applied "
						+ component.getAppliedLevel() + ", committed " + component.getCommittedLevel());
			}
		}
	}

	private static String name(IManageableElement element) {
		return Inventory.get().getDisplayName(element);
	}
}
