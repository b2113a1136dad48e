// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

/** Runs the apply of the staged levels, one thread per target. */
public class TargetOperations {

	public TargetOperations(short repCode, boolean install) {
	}

	/**
	 * Counts one task per initial target, then on a thread of its own applies each component's new
	 * level (status 0 on an available system, 4 on an unavailable one) and ends with the updater's
	 * completed event.
	 */
	public void applyStaged(final TargetUtilities targetUtilities, int concurrency, boolean install) {
		final PIUpdatesOwner[] owners = targetUtilities.getUpdatesOwners();
		final PIUpdater[] updaters = targetUtilities.getUpdaters();
		for (int i = 0; i < targetUtilities.getInitialTargets().length; i++) {
			final PIUpdatesOwner owner = owners[i];
			final PIUpdater updater = updaters[i];
			targetUtilities.taskStarted();
			new Thread("apply " + owner.getMTMS()) {
				public void run() {
					for (Object each : owner.getUpdateableComponents()) {
						apply(targetUtilities, owner, (PIUpdateableComponent) each);
					}
					updater.fireCompleted(new UpdaterEvent(updater,
							new LocalizableText("Apply ended on " + owner.getMTMS()), null));
				}
			}.start();
		}
	}

	private void apply(TargetUtilities targetUtilities, PIUpdatesOwner owner, PIUpdateableComponent component) {
		if (!component.isBeingUpdated() || component.getNewUpdateLevel() == null) {
			return;
		}
		int level = component.getNewUpdateLevel().getLevel();
		component.fire(new PIUpdaterEvent(component, new LocalizableText("Applying level " + level), null, 0), false);
		int status = 4;
		String text = "System not available, level " + level + " not applied";
		if (owner.isAvailable()) {
			component.setApplied(level, component.getNewUpdateServicePackName());
			status = 0;
			text = "Level " + level + " applied";
		}
		targetUtilities.recordCompletionStatus(status);
		component.fire(new PIUpdaterEvent(component, new LocalizableText(text), null, status), true);
	}
}
