/*
 * Registers itself as an OSGi service under its own class name and records whether it is alive,
 * which callers test through checkAlive. Activator.start creates it and starts it after storing
 * the bundle context, because start reads that context through Activator.getContext.
 */
package com.ibm.dpsm.sfp.codeupdate.install.utils;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class ServiceManager implements ServiceTrackerCustomizer
{
	private BundleContext bc = null;
	/**
	 * Volatile so that a close on one thread is seen by checkAlive on another without taking the
	 * lock.
	 */
	private volatile boolean alive = false;
    ServiceRegistration registration;
	
	public ServiceManager(BundleContext bc) 
	{
		this.bc = bc;
	}
	
	/**
	 * The two tracker callbacks pair getService with ungetService on the same context.
	 */
	public Object addingService(ServiceReference servRef) 
	{
	    return bc.getService(servRef);
	}

	public void modifiedService(ServiceReference servRef, Object service) 
	{
	}

	public void removedService(ServiceReference servRef, Object service) 
	{
	    bc.ungetService(servRef);
	}
	
	public synchronized void start() {
		alive = true;
		Hashtable properties = new Hashtable();
		properties.put(Constants.SERVICE_VENDOR, "ExampleVendor");
		properties.put(Constants.SERVICE_DESCRIPTION, "SFP Code Update Install - v1.0");
		
		registration = Activator.getContext().registerService(ServiceManager.class.getName(),
			    this, properties); 
	}

	public synchronized void close() {
		alive = false;
	    // The null check and reset let close run more than once, or before start, without
	    // unregistering twice.
	    if(registration != null) {
	        registration.unregister();
	        registration = null;
	    }
	}	

    public void checkAlive() 
    {
        // Throws once close has run, and also before start, because alive starts out false.
        if(!alive) {
            throw new IllegalStateException("SFP Code Update Install service unregistered");
        }
    }

}
