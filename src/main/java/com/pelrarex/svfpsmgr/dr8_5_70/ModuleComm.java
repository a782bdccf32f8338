/*
 * Follows one OSGi service whose objectClass matches a given class name and, when properties are
 * set, whose properties match them as well. It keeps that service's reference and object for
 * getModule. setProperty calls have to come before initialize, which builds the filter, registers
 * for service events and picks up a match that is already registered. serviceChanged then takes
 * the first match to register while none is held and drops it when that same reference
 * unregisters. Each change is reported to the listener with this object's instance number.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ModuleComm
  implements ServiceListener
{
  private BundleContext       context    = null;                          //bundle context received on creation
  private ServiceReference    currentRef = null;                          //current reference to the tracked service
  private Object              service    = null;                          //service object to communicate with
  /**
   * Key/value pairs that initialize turns into filter terms.
   */
  private Properties          props      = new Properties();
  private IModuleCommListener listener   = null;
  /**
   * Passed back to the listener so it can tell ModuleComm objects apart; stays 0 with the
   * two-argument constructor.
   */
  private int                 myInstance = 0;

  public ModuleComm(IModuleCommListener lstnr, BundleContext context, int instance)
  {
    listener    = lstnr;
    this.context     = context;
    this.myInstance = instance;
  }

  public ModuleComm(IModuleCommListener lstnr, BundleContext context)
  {
    listener    = lstnr;
    this.context     = context;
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
    return service;
  }

  // Registers as a listener for the service and picks it up if already registered.
  public synchronized void initialize(String classpath)
  {
    // For class name a.B and one property Device=5 the filter becomes
    // "(&(objectClass=a.B)(Device=5))". With no properties it stays null, and only the objectClass
    // term is used.
    String filter = null;
    try {
      StringBuffer buffer = new StringBuffer();
      Enumeration enumr = props.keys();
      String key;
      while(enumr.hasMoreElements())
      {
        key = (String)enumr.nextElement();
        if(key != null)
        {
          buffer.append("(" + key + "=" + props.get(key) + ")");
        }
      }
      if(buffer.length() > 0)
      {
        diag("Keys sent:" + buffer);
        filter = "(&(objectClass=" + classpath + ")" + buffer.toString() + ")";
        context.addServiceListener(this, filter);
      }
      else
      {
        context.addServiceListener(this, "(objectClass=" + classpath + ")");
      }
    }
    catch(Exception e)
    {
        System.out.println(" svDebugMgr. ModuleComm Exception. Initialize comm");
    }
    // Check if service is already registered.
    ServiceReference ref = null;
    if(filter == null)
    {
      ref = context.getServiceReference(classpath);
    }
    else
    {
      try {
        ServiceReference[] refs = context.getServiceReferences(classpath, filter);
        if(refs != null && refs.length > 0)
        {
          // With several matches, only the first returned reference is kept.
          ref = refs[0];
        }
      }
      catch(Exception e)
      {
        System.out.println(" svDebugMgr. ModuleComm Exception. Initialize lookup");
      }
    }
    // This lookup uses the class name and, when set, the property filter.
    if(ref != null)
    {
      currentRef = ref;
      service    = context.getService(currentRef);
      if(listener != null)
      {
        listener.serviceChanged(myInstance, IModuleCommListener.REGISTERED);
      }
    }
  }

  // ServiceListener interface method
  public void serviceChanged(ServiceEvent e)
  {
    switch(e.getType())
    {
      case ServiceEvent.REGISTERED:
        // A new registration is ignored while a service is already held, so the first match stays
        // in use.
        if(service == null)
        {
          currentRef = e.getServiceReference();
          service = context.getService(currentRef);
          if(listener != null)
          {
            listener.serviceChanged(myInstance, IModuleCommListener.REGISTERED);
          }
        }
        break;
      case ServiceEvent.UNREGISTERING:
        // Only the held reference is released, balancing the earlier getService; other matching
        // services unregistering are ignored.
        if(e.getServiceReference().equals(currentRef))
        {
          context.ungetService(currentRef);
          currentRef = null;
          service = null;
          if(listener != null)
          {
            listener.serviceChanged(myInstance, IModuleCommListener.UNREGISTERING);
          }
        }
        break;
      // MODIFIED and other event types leave the held service as it is.
      default:
        break;
    }
  }


  // Diagnostic method
  private void diag(String message)
  {
    System.out.println("ModComm: " + message);
  }

}
