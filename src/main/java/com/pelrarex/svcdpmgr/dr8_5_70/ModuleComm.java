/*
 * Tracks a single OSGi service of a given class whose registration properties match those set
 * through setProperty. It tells an IModuleCommListener, tagged with this object's instance number,
 * when that service becomes available or goes away. initialize installs a service listener with an
 * LDAP filter and then looks up any matching service already registered, so one registered earlier
 * is not missed. serviceChanged then adopts the first match that appears while none is held, and
 * releases the held one when it unregisters. Properties must be set before initialize, because the
 * filters are built there.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ModuleComm
	implements ServiceListener
{
	private BundleContext context = null;
	private ServiceReference currentRef = null;
	private Object service = null;
	/**
	 * Match properties; each becomes one (key=value) term in the filters built by initialize.
	 */
	private Properties props = new Properties();
	
	private IModuleCommListener listener = null;
	/**
	 * Passed back in every listener callback so the receiver can tell which ModuleComm fired.
	 */
	private int myInstance = 0;
	
	//constructor
	public ModuleComm(IModuleCommListener lstnr, BundleContext bctxt, int instance)
	{
		listener = lstnr;
		context = bctxt;
		myInstance = instance;
	}

	public void setProperty(String key, String value)
	{
		props.setProperty(key, value);
	}
	
	public String getProperty(String key)
	{
		return props.getProperty(key);
	}
	
	public Object getModule()
	{
		// Null until a matching service has been obtained, and null again after it unregisters.
		return service;
	}
	
	public synchronized void initialize(String classpath)
	{		
		String filter = null;
		try
		{
			//Only get services that match the properties
	
			StringBuffer buffer = new StringBuffer();
			// Example: properties a=1 and b=2 give the terms (a=1)(b=2) in hashtable order, a
			// listener filter (&(objectClass=X)(a=1)(b=2)) and a lookup filter (&(a=1)(b=2)).
			Enumeration enumr = props.keys();
			while (enumr.hasMoreElements())
			{
				String key = (String) enumr.nextElement();
				if (key != null)
				{
					buffer.append("("
							+ key
							+ "="
							+ props.get(key) 
							+ ")");
				}
			}
			if (buffer.length() > 0)
			{ diag("Keys sent:"+buffer);
				filter = "(&" + buffer.toString() + ")";
				context.addServiceListener(this, 
						"(&(objectClass="+classpath+")"
						+ buffer.toString() 
						+ ")");
			} 
			else
			{
				context.addServiceListener(this, "(objectClass="+classpath+")");
			}
		}
		catch (Exception x)
		{}
		// Picks up a service registered before the listener was added; this lookup matches the
		// class and the properties.
		ServiceReference ref = null;
		try
		{
			// The class goes in as the class-name argument, so the lookup filter holds only the
			// properties, and a null filter matches every service of that class. Any lookup
			// failure leaves ref null, and then no service is taken.
			ServiceReference[] refs = context.getServiceReferences(classpath, filter);
			if (refs != null && refs.length > 0) ref = refs[0];
		}
		catch (Exception x)
		{}
		if (ref != null)
		{
			currentRef = ref;
			service = context.getService(currentRef);
			if (listener != null) listener.serviceChanged(myInstance, IModuleCommListener.REGISTERED);
		}
	}
	@Override
	public void serviceChanged(ServiceEvent e) 
	{
		switch(e.getType())
		{
		case ServiceEvent.REGISTERED:
			// Adopts a service only while none is held, so a second matching registration is
			// ignored.
			if (service == null)
			{
				currentRef = e.getServiceReference();
				service = context.getService(currentRef);
				if (listener != null) listener.serviceChanged(myInstance, IModuleCommListener.REGISTERED);
			}
			break;
		case ServiceEvent.UNREGISTERING:			
			// Other services unregistering are ignored; only the held one is released with
			// ungetService before the listener is told.
			if (e.getServiceReference().equals(currentRef))
			{
				context.ungetService(currentRef);
				currentRef = null;
				service = null;
				if (listener != null) listener.serviceChanged(myInstance, IModuleCommListener.UNREGISTERING);
			}
			break;
		}
	}

	private void diag(String message)
	{
		System.out.println("ModComm: " + message);
	}
}
