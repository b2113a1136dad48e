/*
 * Stand-in for the host's console API, written from this plug-in's calls.
 */
package com.ibm.usmi.console.updates.wizards;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/**
 * What the user chose in the install wizard: the systems and the updates.
 */
public interface ISystemUpdateResolver {

	Systems getSystems();

	Updates getUpdates();

	/**
	 * The systems chosen.
	 */
	interface Systems {
		List<IManageableComponent> getComputerSystems();
	}

	/**
	 * The updates chosen.
	 */
	interface Updates {
		List<IManageableElement> getSelection();
	}
}
