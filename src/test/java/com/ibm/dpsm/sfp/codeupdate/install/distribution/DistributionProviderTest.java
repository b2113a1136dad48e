/*
 * Checks that the distribution provider, given an empty request and an empty config, records
 * exactly one provider status, 100, in the recorder.
 */
package com.ibm.dpsm.sfp.codeupdate.install.distribution;

import static org.junit.Assert.*;

import com.ibm.usmi.services.updates.common.StatusRecorder;
import com.ibm.usmi.services.updates.distribution.IDistributionProviderConfig;
import com.ibm.usmi.services.updates.distribution.extensions.IDistributionRequestInspector;

import java.util.Arrays;

import org.junit.Test;

public class DistributionProviderTest {

	@Test
	public void distributeReportsTheProviderComplete() throws Exception {
		StatusRecorder status = new StatusRecorder();
		// Both the request and the config are empty anonymous implementations, so the status
		// asserted below comes from the provider alone and not from anything in the request.
		new DistributionProvider().distribute(new IDistributionRequestInspector() {}, status, new IDistributionProviderConfig() {});
		assertEquals(Arrays.asList(100), status.getProviderStatusValues());
	}
}
