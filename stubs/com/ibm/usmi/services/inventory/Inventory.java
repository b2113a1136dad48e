// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.inventory;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMemberIterator;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.updates.common.IManageableUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's resource model: elements by GUID and relations (type, source GUID, target GUID), in
 * one in-memory store that every stand-in shares.
 */
public class Inventory {
	private static Inventory instance = new Inventory();

	private final Map<String, IManageableElement> elements = new LinkedHashMap<String, IManageableElement>();
	private final List<String[]> relations = new ArrayList<String[]>();
	private long nextObjectID = 1;

	public static synchronized Inventory get() {
		return instance;
	}

	/** Starts an empty inventory. */
	public static synchronized Inventory reset() {
		instance = new Inventory();
		return instance;
	}

	/**
	 * Object IDs count up from 1 per inventory; adding a second element with a GUID already
	 * present replaces the first in the map but keeps its place in iteration order, and gives the
	 * new one the next ID.
	 */
	public synchronized <T extends Element> T add(T element) {
		element.objectID = nextObjectID++;
		elements.put(element.getGUID(), element);
		return element;
	}

	public synchronized IManageableElement getElement(String guid) {
		return elements.get(guid);
	}

	/** The element whose MTMS property is the given one, or null. */
	public synchronized IManageableElement findByMTMS(String mtms) {
		// With several elements sharing an MTMS, the first one added wins.
		for (IManageableElement element : elements.values()) {
			Property property = element.getProperty("MTMS", null);
			if (property != null && property.getValue().equals(mtms)) {
				return element;
			}
		}
		return null;
	}

	public String getDisplayName(IManageableElement element) {
		Property property = element.getProperty("DisplayName", null);
		return (property == null) ? null : property.getValue();
	}

	public synchronized void addRelation(String type, String sourceGUID, String targetGUID) {
		relations.add(new String[] { type, sourceGUID, targetGUID });
	}

	/**
	 * Every matching copy is removed, since addRelation stores duplicates.
	 */
	public synchronized void removeRelation(String type, String sourceGUID, String targetGUID) {
		for (Iterator<String[]> it = relations.iterator(); it.hasNext();) {
			String[] relation = it.next();
			if (relation[0].equals(type) && relation[1].equals(sourceGUID) && relation[2].equals(targetGUID)) {
				it.remove();
			}
		}
	}

	public synchronized boolean hasRelation(String type, String sourceGUID, String targetGUID) {
		for (String[] relation : relations) {
			if (relation[0].equals(type) && relation[1].equals(sourceGUID) && relation[2].equals(targetGUID)) {
				return true;
			}
		}
		return false;
	}

	/** The targets of the relation type from the source. */
	public synchronized List<IManageableElement> targets(String type, String sourceGUID) {
		List<IManageableElement> found = new ArrayList<IManageableElement>();
		for (String[] relation : relations) {
			if (relation[0].equals(type) && relation[1].equals(sourceGUID)) {
				found.add(elements.get(relation[2]));
			}
		}
		return found;
	}

	/** Elements of the resource type joined to the GUID by the relation type, in either direction. */
	public synchronized List<IManageableElement> related(String type, String guid, String resourceType) {
		List<IManageableElement> found = new ArrayList<IManageableElement>();
		for (String[] relation : relations) {
			// A relation from the GUID to itself counts once, with the target taken as the other
			// end.
			String other = relation[1].equals(guid) ? relation[2] : relation[2].equals(guid) ? relation[1] : null;
			IManageableElement element = (other == null) ? null : elements.get(other);
			if (relation[0].equals(type) && element != null && element.getResourceType().equals(resourceType)) {
				found.add(element);
			}
		}
		return found;
	}

	/** Relations as readable lines: "source -type-> target". */
	public synchronized List<String> describeRelations() {
		List<String> lines = new ArrayList<String>();
		for (String[] relation : relations) {
			lines.add(getDisplayName(elements.get(relation[1])) + " -" + relation[0] + "-> "
					+ getDisplayName(elements.get(relation[2])));
		}
		return lines;
	}

	/** A plain element: a management controller or any other component. */
	public static class Element implements IManageableComponent {
		private final String guid;
		private final String resourceType;
		private final Map<String, String> properties = new HashMap<String, String>();
		long objectID;

		public Element(String guid, String resourceType, String displayName) {
			this.guid = guid;
			this.resourceType = resourceType;
			properties.put("DisplayName", displayName);
		}

		public Element set(String name, String value) {
			properties.put(name, value);
			return this;
		}

		public String getGUID() {
			return guid;
		}

		public String getResourceType() {
			return resourceType;
		}

		public long getObjectID() {
			return objectID;
		}

		public Property getProperty(String name, Locale locale) {
			String value = properties.get(name);
			return (value == null) ? null : new Property(name, value);
		}

		public ResourceInstance getResourceInstance() {
			return new ResourceInstance(guid, resourceType, properties.get("DisplayName"));
		}
	}

	/** A CEC (type Server) or a frame (type Frame), with its MTMS. */
	public static class Endpoint extends Element implements IManageableEndpoint {
		public Endpoint(String guid, String resourceType, String displayName, String mtms) {
			super(guid, resourceType, displayName);
			set("MTMS", mtms);
		}
	}

	/** A firmware update (type SoftwarePatch). */
	public static class Update extends Element implements IManageableUpdate {
		private final String updateId;
		private final boolean downloaded;

		public Update(String guid, String displayName, String updateId, String componentName, String version,
				boolean downloaded) {
			super(guid, "SoftwarePatch", displayName);
			this.updateId = updateId;
			this.downloaded = downloaded;
			set("ProviderType", "pSFW").set("ComponentName", componentName).set("Version", version);
		}

		public String getUpdateId() {
			return updateId;
		}

		public String getProviderType() {
			Property property = getProperty("ProviderType", null);
			return (property == null) ? null : property.getValue();
		}

		public boolean isDownloaded() {
			return downloaded;
		}
	}

	/** A group of elements. */
	public static class Group extends Element implements IGroup {
		private final List<IManageableElement> members;

		public Group(String guid, String displayName, List<IManageableElement> members) {
			super(guid, "Group", displayName);
			this.members = members;
		}

		public IGroupMemberIterator getGroupMemberIterator() {
			final Iterator<IManageableElement> it = members.iterator();
			return new IGroupMemberIterator() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public IManageableElement next() {
					return it.next();
				}
			};
		}
	}
}
