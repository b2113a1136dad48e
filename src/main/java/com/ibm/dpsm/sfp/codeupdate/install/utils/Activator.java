/*
 * Runs the bundle lifecycle. On start it opens OSGi service trackers for the resource caching,
 * manageable element and update relationship services, then registers a ServiceManager. The same
 * instance is the customizer for all three trackers, so addingService and removedService sort
 * services by type into the fields that the getters read. Static references to the instance and to
 * the bundle context let other classes reach them through getDefault and getContext.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import com.ibm.director.mgr.updates.server.activator.MgrUpdatesServerBundleActivator;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.updates.common.IProducer;
import com.ibm.usmi.services.updates.compliance.IUpdateRelationshipService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class Activator extends Plugin 
                       implements ServiceTrackerCustomizer
{
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null after stop.
	 */
	private static Activator plugin;
	private static BundleContext bundleContext  = null;
	private         ServiceManager     serviceManager   = null;
	
	private ServiceTracker resourceCachingTracker;
	private ResourceCachingService resourceCachingService;
	private ServiceTracker elementTracker;
	private ServiceTracker relationshipTracker;
	private IUpdateRelationshipService relationshipService;
	private IManageableElementService elementService;
	
	public Activator() 
	{
		super();
		plugin = this;
	}
	
	public void start(BundleContext context) 
		throws Exception 
	{
		super.start(context);
		// This is stored before any tracker opens. Opening a tracker can call addingService at
		// once for services already registered, and both addingService and ServiceManager.start
		// read this static context.
		bundleContext = context;
		
		resourceCachingTracker = 
			new ServiceTracker(context, ResourceCachingService.class.getName(), this);
		resourceCachingTracker.open();
		
		elementTracker =  
			new ServiceTracker(context, IManageableElementService.class.getName(), this);
		elementTracker.open();
		
		relationshipTracker = 
			new ServiceTracker(context, IUpdateRelationshipService.class.getName(), this);
		relationshipTracker.open();
		
		serviceManager  = new ServiceManager(context);
		serviceManager.start();
	}

	public void stop(BundleContext context)
		throws Exception 
	{
		// Closing each tracker calls removedService for the services it still holds, which sets
		// the matching field back to null.
		resourceCachingTracker.close();
		elementTracker.close();
		relationshipTracker.close();
		serviceManager.close();
		serviceManager=null;
		plugin=null;
		super.stop(context);
	}

	public static Activator getDefault() 
	{
		return plugin;
	}
	
	public static BundleContext getContext()
	{
	    return bundleContext;
	}
	
	public IUpdateRelationshipService getRelationshipService()
	{
		return this.relationshipService;
	}
	
	/**
	 * One callback serves all three trackers, so the kind of service is found by instanceof. A
	 * null from getService matches no branch and leaves every field unchanged.
	 */
	public Object addingService(ServiceReference serviceRef) {
		Object service = bundleContext.getService(serviceRef);
		if(service instanceof ResourceCachingService) {
		    resourceCachingService = (ResourceCachingService)service;
		} else if(service instanceof IManageableElementService) {
			elementService = (IManageableElementService)service;
		} else if(service instanceof IUpdateRelationshipService) {
			relationshipService = (IUpdateRelationshipService)service;
		}
		
		return service;
	}

	public void modifiedService(ServiceReference serviceRef, Object service) {
		
	}

	public void removedService(ServiceReference serviceRef, Object service) {
		if(service instanceof ResourceCachingService) {
		    resourceCachingService = null;
		} else if(service instanceof IManageableElementService) {
			elementService = null;
		} else if(service instanceof IUpdateRelationshipService) {
			relationshipService = null;
		}	
	}
	
	public ResourceCachingService getResourceCachingService() {
		if(resourceCachingService != null) {
			return resourceCachingService;
		}
		// When the tracker has not yet filled the field, the lookup goes to produceObject with the
		// value 1200000. The producer rereads the field each time it is called instead of
		// capturing the current null.
		return (ResourceCachingService)MgrUpdatesServerBundleActivator.produceObject(
			new IProducer(){
				public Object produce(){
					return Activator.this.resourceCachingService;
				}
			}, Long.valueOf(1200000L));
	}
	
	/**
	 * Uses the same scheme as getResourceCachingService, for the manageable element service.
	 */
	public IManageableElementService getElementService() {
		if(elementService != null) {
			return elementService;
		}
		return (IManageableElementService)MgrUpdatesServerBundleActivator.produceObject(
			new IProducer(){
				public Object produce(){
					return Activator.this.elementService;
				}
			}, Long.valueOf(1200000L));
	}

}
