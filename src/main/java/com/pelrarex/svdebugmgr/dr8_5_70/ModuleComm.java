package com.pelrarex.svdebugmgr.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ModuleComm implements ServiceListener
{
  /**
   * context, currentRef and service change only in initialize and serviceChanged. service is
   * non-null exactly while a service obtained through currentRef is held.
   */
  private BundleContext       context    = null;
  private ServiceReference    currentRef = null;
  private Object              service    = null;

  // The map of property pairs indicating the kind of bundle to be tracked
  private Properties       props    = new Properties();
  
  // The listener to notify upon change of status
  private IModuleCommListener listener = null;
  
  public ModuleComm(IModuleCommListener l, BundleContext bc)
  {
    listener = l;
    context  = bc;
  }

  /**
   * Define the kind of bundle we're referencing for communication.
   */
  public void setProperty(String name, String value)
  {
    // The filter is built once in initialize, so properties set after initialize do not affect
    // which services are tracked.
    props.setProperty(name, value);
  }
  
  public String getProperty(String name)
  {
    return props.getProperty(name);
  }

  /** 
   * Get the object to be used for communication.
   */
  public Object getModule()
  {
    // Returns null while no matching service is held, for example before registration or after it
    // unregisters.
    return service;
  }

  /**
   * Registers this class as a listener for registrations and unregistrations
   * of services implementing the named interface (filtered by the stored
   * properties). Then it attempts to get a direct reference to the requested
   * service.
   */
  public synchronized void initialize(String interfaceName)
  {
    ServiceReference ref = null;
    String filter = null;
    
    // Indicate filter parameters of the service we are acquiring
    try
    {
			// Each non-null key becomes one "(key=value)" term. With props {type=debug} and
			// interface X, the listener filter is "(&(objectClass=X)(type=debug))". With no props
			// it is just "(objectClass=X)".
			StringBuffer       filterBuffer = new StringBuffer();
			Enumeration        enm = props.keys();
			String             key;
			
			while (enm.hasMoreElements())
			{
				key = (String)enm.nextElement();
				if (key != null)
				{
				  filterBuffer.append(new StringBuffer("(").append(key)
				                        .append("=").append(props.get(key)).append(")").toString());
				}
			}
			
			if (filterBuffer.length() > 0)
			{
				diag(new StringBuffer("Keys sent:").append(filterBuffer).toString());
			  // The listener is added before the direct lookup below, so a service registering
			  // between the two steps is still seen.
			  filter = new StringBuffer("(&(objectClass=").append(interfaceName)
  			                                     .append(")").append(filterBuffer.toString())
  			                                     .append(")").toString();
			  context.addServiceListener(this, filter);
  		}
			else
			{
			  context.addServiceListener(this, new StringBuffer("(objectClass=").append(interfaceName).append(")").toString());
  		}			
    }
    catch(Exception ex)
    {
      // If the filter is rejected, no listener is registered. The direct lookup below still runs,
      // but later registrations and unregistrations go unseen.
      System.out.println(" svDebugMgr. ModuleComm Exception. Initialize comm");
    }

    // Attempt to access the existing service of the bundle, with the listener's filter when
    // properties are set
    try
    {
      ServiceReference[] refs = context.getServiceReferences(interfaceName, filter);
      if (refs != null) ref = refs[0];
    }
    catch(Exception ex) {}
    if (ref != null)
    {
      currentRef = ref;   // save for later
      service = context.getService(currentRef);
      if (listener != null)
      {
        listener.serviceChanged(IModuleCommListener.REGISTERED);
      }
    }
  }

  public void serviceChanged(ServiceEvent event)
  {
    switch (event.getType())
    {
      case ServiceEvent.REGISTERED:
        // Only the first matching service is kept. Further registrations are ignored while one is
        // held.
        if (service == null)
        {
          currentRef = event.getServiceReference();
          service = context.getService(currentRef);
          if (listener != null)
          {
            listener.serviceChanged(IModuleCommListener.REGISTERED);
          }
        }
        break;

      case ServiceEvent.UNREGISTERING:
        // Only the held service's unregistration matters. After it, another already registered
        // service is not picked up until a new REGISTERED event arrives.
        if (event.getServiceReference().equals(currentRef))
        {
          // Releases the use count taken by getService.
          context.ungetService(currentRef);
          currentRef = null;
          service = null;
          if (listener != null)
          {
            listener.serviceChanged(IModuleCommListener.UNREGISTERING);
          }
        }
        break;

      default:
        break;
    }
  }

  private void diag(String msg)
  {
    System.out.println(new StringBuffer("ModComm: ").append(msg).toString());
  }
}
