// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.xfw.updates;

public interface UpdaterListener {
	void operationCompleted(UpdaterEvent event);

	void operationProgressing(UpdaterEvent event);
}
