// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.usmi.services.inventory.Inventory;

import java.util.ArrayList;
import java.util.List;

/** The host's element service over the shared inventory. */
public class ManageableElementService implements IManageableElementService {

	/**
	 * Elements of each filter's resource type that are the targets of its relationship filters'
	 * relations from their source GUIDs.
	 */
	public List<IManageableElement> getByCriteria(ResourceCollectionCriteria criteria) throws MessageException {
		List<IManageableElement> found = new ArrayList<IManageableElement>();
		for (ResourceListCriteria list : criteria.getResourceListCriteria()) {
			for (ResourceFilter filter : list.getResourceFilters()) {
				for (RelationshipFilterClause clause : filter.getRelationshipFilterClauses()) {
					for (RelationshipFilter relation : clause.getRelationshipFilters()) {
						for (IManageableElement target : Inventory.get().targets(relation.getRelationType(),
								relation.getSourceResourceFilter().getGUID())) {
							if (target.getResourceType().equals(filter.getResourceType()) && !found.contains(target)) {
								found.add(target);
							}
						}
					}
				}
			}
		}
		return found;
	}
}
