// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The targets of one firmware job and what the engine works out for them: the named systems,
 * then the frames they stand in, as parallel arrays of managed objects, owners, updaters and
 * component lists.
 */
public class TargetUtilities {
	private ManagedObject[] initialTargets = new ManagedObject[0];
	private PIUpdatesOwner[] owners = new PIUpdatesOwner[0];
	private PIUpdater[] updaters = new PIUpdater[0];
	private List[] updateableComponents = new List[0];
	private final Map<PIUpdateableComponent, NewStreamLevelInfo> specificLevels = new HashMap<PIUpdateableComponent, NewStreamLevelInfo>();
	private ConcurrencyInfo combinedConcurrencyInfo = new ConcurrencyInfo(1);
	private int savedTrack;
	private boolean autoAccept;
	private boolean updateDisruptivePower;
	private ArrayList[] updaterLevels;
	private ArrayList importLevels = new ArrayList();
	private ArrayList stagedLevels = new ArrayList();
	private boolean readinessCheckDisabled;
	private boolean readinessErrorIgnored;
	private int taskCount;
	private boolean failed;
	private final List<PIUpdateableComponent> locked = new ArrayList<PIUpdateableComponent>();
	private List<PIUpdatesOwner> powerCycleOwners = new ArrayList<PIUpdatesOwner>();

	private final IRepositoryItem repositoryItem = new IRepositoryItem() {
		public void resetSurvey() {
		}

		public List doSurvey(PIUpdatesOwner owner, boolean force, boolean logErrorsAsInfo) {
			return new ArrayList(owner.getUpdateableComponents());
		}
	};

	/** Sets the targets: the named systems first, then the frames they stand in. */
	public void setTargets(List<PIUpdatesOwner> targets) {
		int n = targets.size();
		initialTargets = new ManagedObject[n];
		owners = targets.toArray(new PIUpdatesOwner[n]);
		updaters = new PIUpdater[n];
		updateableComponents = new List[n];
		for (int i = 0; i < n; i++) {
			initialTargets[i] = owners[i].getManagedObject();
			updaters[i] = owners[i].getUpdater();
			updateableComponents[i] = owners[i].getUpdateableComponents();
		}
	}

	public ManagedObject[] getInitialTargets() {
		return initialTargets;
	}

	public PIUpdatesOwner[] getUpdatesOwners() {
		return owners;
	}

	public PIUpdater[] getUpdaters() {
		return updaters;
	}

	public List[] getUpdateableComponents() {
		return updateableComponents;
	}

	public void setUpdateableComponents(List[] updateableComponents) {
		this.updateableComponents = updateableComponents;
	}

	public IRepositoryItem getRepositoryItem() {
		return repositoryItem;
	}

	public boolean getLogErrorsAsInfo() {
		return false;
	}

	/** Every component of every target, in target order. */
	public List getAllComponents() {
		ArrayList<PIUpdateableComponent> all = new ArrayList<PIUpdateableComponent>();
		for (PIUpdatesOwner owner : owners) {
			all.addAll(owner.getUpdateableComponents());
		}
		return all;
	}

	public List<PIUpdateableComponent> getComponentsOfSelectedTargets() {
		return getAllComponents();
	}

	/** Names each unavailable system with an error text. */
	public ReadinessResultsBean performReadinessCheck(boolean force, PIUpdatesOwner[] checked) {
		ReadinessResultsBean results = new ReadinessResultsBean();
		for (PIUpdatesOwner owner : checked) {
			if (owner != null && !owner.isAvailable()) {
				results.addError(owner.getMTMS(), "System " + owner.getMTMS() + " is not available.");
			}
		}
		return results;
	}

	public void initReadinessCheckOverrides(boolean force) {
		readinessCheckDisabled = FirmwareEngine.isReadinessCheckDisabled();
		readinessErrorIgnored = FirmwareEngine.isReadinessErrorIgnored();
	}

	public boolean isReadinessCheckDisabled() {
		return readinessCheckDisabled;
	}

	public boolean isReadinessErrorIgnored() {
		return readinessErrorIgnored;
	}

	public Map getSpecificLevels() {
		return specificLevels;
	}

	public void setSavedTrack(int savedTrack) {
		this.savedTrack = savedTrack;
	}

	public int getSavedTrack() {
		return savedTrack;
	}

	/** Works out the combined concurrency from the assigned levels against the applied ones. */
	public void combineConcurrencyInfo(int operation, boolean a, boolean b, boolean c) {
		int changes = 0;
		int disruptive = 0;
		for (Map.Entry<PIUpdateableComponent, NewStreamLevelInfo> entry : specificLevels.entrySet()) {
			if (entry.getValue().getUpdateLevel() != null
					&& entry.getValue().getUpdateLevel().getLevel() != entry.getKey().getAppliedLevel()) {
				changes++;
				if (entry.getValue().getUpdateLevel().isDisruptive()) {
					disruptive++;
				}
			}
		}
		int status = (changes == 0) ? 1 : (disruptive == 0) ? 2 : (disruptive == changes) ? 3 : 4;
		combinedConcurrencyInfo = new ConcurrencyInfo(status);
	}

	public ConcurrencyInfo getCombinedConcurrencyInfo() {
		return combinedConcurrencyInfo;
	}

	/** The components whose assigned level is the one already applied, as "MTMS - name". */
	public List<String> updatingToSameLevel() {
		List<String> same = new ArrayList<String>();
		for (Object each : getAllComponents()) {
			PIUpdateableComponent component = (PIUpdateableComponent) each;
			NewStreamLevelInfo info = specificLevels.get(component);
			if (info != null && info.getUpdateLevel() != null && info.getUpdateLevel().getLevel() == component.getAppliedLevel()) {
				same.add(component.getMTMS() + " - " + component.getName());
			}
		}
		return same;
	}

	public boolean isInstallTypeDisruptive(int installType) {
		return installType == 3 || installType == 4;
	}

	public void setUpdateDisruptivePower(boolean updateDisruptivePower) {
		this.updateDisruptivePower = updateDisruptivePower;
	}

	public boolean isUpdateDisruptivePower() {
		return updateDisruptivePower;
	}

	/** The engine's own level selection; the plug-in chooses the levels itself, so nothing is set here. */
	public void buildComponentLists(int activationType) {
	}

	public void setUpdaterLevels(ArrayList[] updaterLevels) {
		this.updaterLevels = updaterLevels;
	}

	public void setImportLevels(ArrayList importLevels) {
		this.importLevels = importLevels;
	}

	public ArrayList getImportLevels() {
		return importLevels;
	}

	public void stageImportLevels() {
		stagedLevels = new ArrayList(importLevels);
	}

	/**
	 * Names the CECs standing in each frame whose bulk power gets a disruptive level; they become
	 * the power-cycle targets.
	 */
	public String getDisruptivePowerTargets() {
		powerCycleOwners = new ArrayList<PIUpdatesOwner>();
		for (Object each : getAllComponents()) {
			PIUpdateableComponent component = (PIUpdateableComponent) each;
			if (component.isDisruptivePower(savedTrack)) {
				for (PIUpdatesOwner system : FirmwareEngine.getSystemsInFrame(component.getMTMS())) {
					if (!powerCycleOwners.contains(system)) {
						powerCycleOwners.add(system);
					}
				}
			}
		}
		StringBuilder names = new StringBuilder();
		for (PIUpdatesOwner owner : powerCycleOwners) {
			names.append(names.length() == 0 ? "" : ", ").append(owner.getMTMS());
		}
		return names.toString();
	}

	public ManagedObject[] getPowerCycleManagedObjects() {
		ManagedObject[] objects = new ManagedObject[powerCycleOwners.size()];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = powerCycleOwners.get(i).getManagedObject();
		}
		return objects;
	}

	public PIUpdatesOwner[] getPowerCycleUpdatesOwners() {
		return powerCycleOwners.toArray(new PIUpdatesOwner[powerCycleOwners.size()]);
	}

	public PIUpdater[] getPowerCycleUpdaters() {
		PIUpdater[] powerCycleUpdaters = new PIUpdater[powerCycleOwners.size()];
		for (int i = 0; i < powerCycleUpdaters.length; i++) {
			powerCycleUpdaters[i] = powerCycleOwners.get(i).getUpdater();
		}
		return powerCycleUpdaters;
	}

	public List[] getPowerCycleUpdaterComponents() {
		List[] components = new List[powerCycleOwners.size()];
		for (int i = 0; i < components.length; i++) {
			components[i] = powerCycleOwners.get(i).getUpdateableComponents();
		}
		return components;
	}

	/** The powered-on targets with a component getting a disruptive level. */
	public List<String> getSystemsRequiringPowerOff() {
		List<String> systems = new ArrayList<String>();
		for (PIUpdatesOwner owner : owners) {
			for (Object each : owner.getUpdateableComponents()) {
				PIUpdateableComponent component = (PIUpdateableComponent) each;
				if (owner.isPoweredOn() && component.getNewUpdateLevel() != null
						&& component.getNewUpdateLevel().isDisruptive() && !systems.contains(owner.getMTMS())) {
					systems.add(owner.getMTMS());
				}
			}
		}
		return systems;
	}

	/** In-band targets would be listed; the stand-in's targets are all out of band. */
	public boolean checkOutOfBand(boolean force, Vector<String> inBandTargets) {
		return true;
	}

	public void handleCommonFrames() {
	}

	/** No partition profile backup files are kept here. */
	public static ArrayList<String> copyPartitionBackupFile(TargetUtilities targetUtilities, Object options) {
		return new ArrayList<String>();
	}

	/** The level, with the service pack name when there is one: "SP (120)" or "120". */
	public static String mergeServicePackLevelAndName(int level, String servicePackName) {
		if (servicePackName == null || servicePackName.length() == 0) {
			return String.valueOf(level);
		}
		return servicePackName + " (" + level + ")";
	}

	public void setAutoAccept(Boolean autoAccept) {
		this.autoAccept = autoAccept.booleanValue();
	}

	/** Locks the components for this job; a lock held by another job throws. */
	public void getUpdateLocks(List components) throws PIUpdateException {
		synchronized (FirmwareEngine.class) {
			for (Object each : components) {
				PIUpdateableComponent component = (PIUpdateableComponent) each;
				if (component.getLockHolder() != null && component.getLockHolder() != this) {
					throw new PIUpdateException("Component " + component.getMTMS() + " - " + component.getName()
							+ " is locked by another job");
				}
			}
			for (Object each : components) {
				PIUpdateableComponent component = (PIUpdateableComponent) each;
				component.setLockHolder(this);
				locked.add(component);
			}
		}
	}

	public void releaseUpdateLocks() throws PIUpdateException {
		synchronized (FirmwareEngine.class) {
			for (PIUpdateableComponent component : locked) {
				if (component.getLockHolder() == this) {
					component.setLockHolder(null);
				}
			}
			locked.clear();
		}
	}

	public synchronized void resetTaskCount() {
		taskCount = 0;
	}

	synchronized void taskStarted() {
		taskCount++;
	}

	public synchronized void taskFinished() {
		taskCount--;
	}

	public synchronized int getTaskCount() {
		return taskCount;
	}

	synchronized void recordCompletionStatus(int status) {
		if (status == 4) {
			failed = true;
		}
	}

	/** 4 when a component failed, else 0. */
	public synchronized int getCombinedTaskStatus() {
		return failed ? 4 : 0;
	}

	public synchronized void failAllUpdates(HException reason) {
		failed = true;
	}

	/** Counts and completes one task per power-cycle target when the update is disruptive to power. */
	public void powerCycleTargets(int concurrency) {
		if (!updateDisruptivePower) {
			return;
		}
		for (final PIUpdatesOwner owner : powerCycleOwners) {
			taskStarted();
			new Thread("power cycle " + owner.getMTMS()) {
				public void run() {
					owner.getUpdater().fireCompleted(new UpdaterEvent(owner.getUpdater(),
							new LocalizableText("Power cycle ended on " + owner.getMTMS()), null));
				}
			}.start();
		}
	}

	/** Drops the job's listeners from its targets' updaters and components. */
	public void doCleanup() {
		List<PIUpdatesOwner> all = new ArrayList<PIUpdatesOwner>(powerCycleOwners);
		for (PIUpdatesOwner owner : owners) {
			all.add(owner);
		}
		for (PIUpdatesOwner owner : all) {
			owner.getUpdater().removeUpdaterListeners();
			for (Object each : owner.getUpdateableComponents()) {
				((PIUpdateableComponent) each).removeUpdaterListeners();
			}
		}
	}
}
