package com.pelrarex.svdigsignage.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Tracks one OSGi service of a given class. It holds that service while it is registered and
 * reports REGISTERED or UNREGISTERING to a single listener.
 */
public class ModuleComm implements ServiceListener
{
	/** ref to bundle context */
	private BundleContext context = null;
	/** service reference */
	private ServiceReference currentRef = null;
	/** interested module */
	private Object service = null;
	/** attributes associated */
	private Properties props = new Properties();
	/** ref to listener */
	private IModuleCommListener listener = null;

	/**
	 * Constructor
	 * @param lstnr - interested listener
	 * @param bctxt - context for bundle
	 */
	public ModuleComm(IModuleCommListener lstnr, BundleContext bctxt)
	{
		listener = lstnr;
		context = bctxt;
	}

	/**
	 * Sets an attribute that is added to the service filter built in initialize()
	 *
	 * @param key - attribute key
	 * @param value - attribute value
	 */
	public void setProperty(String key, String value)
	{
		props.setProperty(key, value);
	}

	/**
	 * Returns key's value (if key was set)
	 * @param key - attribute key
	 */
	public String getProperty(String key)
	{
	    return props.getProperty(key);
	}

	/**
	 * Returns reference to the module currently obtained, or null
	 */
	public Object getModule()
	{
	    return service;
	}

	/**
	 * Initalize ModuleComm tool for desired class identified in classpath.
	 * Registers a service listener and tries to obtain the service right away.
	 * If not availabe, then it will be obtained when it gets registered.
	 * @param classpath - name of desired class
	 */
	public synchronized void initialize(String classpath)
	{
	   String filter = null;
	   try
	   {
		  StringBuffer buffer = new StringBuffer();

		  Enumeration enumr = props.keys();
		  while(enumr.hasMoreElements()) {
			String key = (String)enumr.nextElement();
			if (key != null) {
			   // Each property becomes one "(key=value)" clause, in the Properties' own key order.
			   // For example, room=5 gives "(room=5)".
			   buffer.append(
				  new StringBuffer("(").append(key).append("=")
					 .append(props.get(key)).append(")").toString());
			}
		  }

		  if (buffer.length() > 0)
		  {
			 diag(new StringBuffer("Keys sent:")
				 .append(buffer).toString());
			 // With properties set, the filter ANDs the class with every clause. For example,
			 // "(&(objectClass=a.B)(room=5))".
			 filter = new StringBuffer("(&(objectClass=")
				 .append(classpath).append(")")
				 .append(buffer.toString()).append(")").toString();
			 context.addServiceListener(this, filter);
		  }
		  else {
			 context.addServiceListener(this, new StringBuffer("(objectClass=")
				.append(classpath).append(")").toString());
		  }
   	   }
	   catch(Exception e)
	   {
	       System.out.println(" svDebugMgr. ModuleComm Exception. Initialize comm");
	   }

	   // try to obtain right away, with the listener's filter when properties are set
	   ServiceReference ref = null;
	   try {
		   ServiceReference[] refs = context.getServiceReferences(classpath, filter);
		   if (refs != null) ref = refs[0];
	   }
	   catch(Exception e) {}
	   if (ref != null) {
		   currentRef = ref;
		   service = context.getService(currentRef);
		   if (listener != null) {
			  listener.serviceChanged(IModuleCommListener.REGISTERED);
		   }
	   }
	}

	/**
	 * Invoked when service becomes registered or unregistering
	 * @param e - service event
	 */
	public void serviceChanged(ServiceEvent e)
	{
	   switch(e.getType()) {
	   case ServiceEvent.REGISTERED:
			// Only the first registered service is held; later registrations are ignored while one
			// is held.
			if (service == null)
			{
		        currentRef = e.getServiceReference();
				service = context.getService(currentRef);
				if (listener != null) {
				   listener.serviceChanged(IModuleCommListener.REGISTERED);
				}
		    }
			break;
	   case ServiceEvent.UNREGISTERING:
			// Only the held reference is released. After release, a service that is already
			// registered is not picked up until another REGISTERED event arrives.
			if (e.getServiceReference().equals(currentRef))
			{
			   // Balances the getService call made when the service was acquired.
			   context.ungetService(currentRef);
			   currentRef = null;
			   service = null;
			   if (listener != null) {
				  listener.serviceChanged(IModuleCommListener.UNREGISTERING);
			   }
			}
			break;
	   }
	}

    /** for debugging */
    private void diag(String msg)
    {
	System.out.println(new StringBuffer("ModComm: ").append(msg).toString());
    }
}
