// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.updates.common;

import com.ibm.usmi.services.inventory.Inventory;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.updates.compliance.extensions.IRelationshipProviderStatus;
import com.ibm.usmi.services.updates.compliance.extensions.RelationshipProviderConfig;
import com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionProviderStatus;
import com.ibm.usmi.services.updates.installation.extensions.IInstallationProviderStatus;
import com.ibm.usmi.services.updates.installation.extensions.InstallationProviderConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what a provider reports to the host: its status values and failures, each update's
 * status and progress per endpoint, and each published message as its resolved text.
 */
public class StatusRecorder implements IInstallationProviderStatus, IDistributionProviderStatus, IRelationshipProviderStatus {
	private final List<Integer> providerStatusValues = new ArrayList<Integer>();
	private final List<Exception> failures = new ArrayList<Exception>();
	private final Map<String, Integer> updateStatus = new LinkedHashMap<String, Integer>();
	private final Map<String, Long> updateProgress = new LinkedHashMap<String, Long>();
	private final List<String> messages = new ArrayList<String>();

	private synchronized void providerStatus(int value, Exception error) {
		providerStatusValues.add(value);
		if (error != null) {
			failures.add(error);
		}
	}

	private static String key(IManageableUpdate update, IManageableComponent endpoint) {
		return name(update) + " @ " + name(endpoint);
	}

	private static String name(IManageableComponent element) {
		return (element == null) ? "(none)" : Inventory.get().getDisplayName(element);
	}

	public void setProviderStatusValue(InstallationProviderConfig config, int value) {
		providerStatus(value, null);
	}

	public void setProviderStatusValue(InstallationProviderConfig config, int value, IManageableComponent endpoint) {
		providerStatus(value, null);
	}

	public void setProviderFailure(InstallationProviderConfig config, int value, IManageableComponent endpoint,
			UpdateServiceException error) {
		providerStatus(value, error);
	}

	public void setProviderStatusValue(IDistributionProviderConfig config, int value) {
		providerStatus(value, null);
	}

	public void setProviderStatusValue(RelationshipProviderConfig config, int value) {
		providerStatus(value, null);
	}

	public void setProviderFailure(RelationshipProviderConfig config, int value, Exception error) {
		providerStatus(value, error);
	}

	public synchronized void setUpdateStatus(IManageableUpdate update, IManageableComponent endpoint, int value, Exception error) {
		updateStatus.put(key(update, endpoint), value);
	}

	public void changeUpdateStatus(IManageableUpdate update, IManageableComponent endpoint, int value, Exception error) {
		setUpdateStatus(update, endpoint, value, error);
	}

	public synchronized void setUpdateProgress(IManageableUpdate update, IManageableComponent endpoint, long progress) {
		updateProgress.put(key(update, endpoint), progress);
	}

	public synchronized void publishMessage(ClassLoader loader, String bundleName, String key, String[] args, int severity,
			long objectID) {
		messages.add(UpdateServiceException.text(bundleName, loader, key, args));
	}

	/** The provider status values in the order reported. */
	public synchronized List<Integer> getProviderStatusValues() {
		return new ArrayList<Integer>(providerStatusValues);
	}

	/** The last provider status value, or 0 before any. */
	public synchronized int getProviderStatusValue() {
		return providerStatusValues.isEmpty() ? 0 : providerStatusValues.get(providerStatusValues.size() - 1);
	}

	public synchronized List<Exception> getFailures() {
		return new ArrayList<Exception>(failures);
	}

	/** Status per "update @ endpoint" (display names). */
	public synchronized Map<String, Integer> getUpdateStatus() {
		return new LinkedHashMap<String, Integer>(updateStatus);
	}

	public synchronized Map<String, Long> getUpdateProgress() {
		return new LinkedHashMap<String, Long>(updateProgress);
	}

	public synchronized List<String> getMessages() {
		return new ArrayList<String>(messages);
	}
}
