// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.director.mgr.updates.server.activator;

import com.ibm.usmi.services.updates.common.IProducer;

public class MgrUpdatesServerBundleActivator {

	/** Asks the producer until it gives something or the time (milliseconds) is up; null then. */
	public static Object produceObject(IProducer producer, Long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs.longValue();
		Object produced = producer.produce();
		while (produced == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException xcptn) {
				Thread.currentThread().interrupt();
				return null;
			}
			produced = producer.produce();
		}
		return produced;
	}
}
