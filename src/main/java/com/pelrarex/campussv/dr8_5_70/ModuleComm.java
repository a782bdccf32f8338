package com.pelrarex.campussv.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Tracks one OSGi service that matches an objectClass and the optional key/value filters, and
 * tells the listener under this object's instance number: 2 when a service is bound, 1 when it
 * goes away.
 */
public class ModuleComm implements ServiceListener {
	 private BundleContext context			= null;
	 private ServiceReference currentRef  	= null;
     private Object service					= null;
	 private Properties props     			= new Properties();
 	 private IModuleCommListener listener 	= null;
	 private int myInstance = 0;

  public ModuleComm(IModuleCommListener lstnr, BundleContext bctxt, int instance)
  {
     listener = lstnr;
 	 context  = bctxt;	
 	 myInstance = instance;
  }

  /**
   * Must be called before initialize; keys added later are not part of the listener filter.
   */
  public void setProperty(String key, String value)
  {
  	  // property to be used as filter in the search		
  	  props.setProperty(key,value);
  }
  
  public String getProperty(String key)
  {
  	  return props.getProperty(key);	
  }
  
  /**
   * Null until a matching service is bound, and null again after it unregisters.
   */
  public Object getModule()
  {
  	  // this hides the service but allows for sync 
  	  return service;
  }
  /**
   * The listener is added before the direct lookup, so a service that registers between the two
   * steps is still seen.
   */
  public synchronized void initialize(String classpath)
  {
  	  String filter = null;
  	  try
  	  {
        {
  	      StringBuffer buffer = new StringBuffer();
  	   	  
  	      // enumerate through properties
  	   	  Enumeration enumr = props.keys();
  	   	  
  	   	  // go through each to get the key value pair
  	   	  while(enumr.hasMoreElements())
  	   	  {	
		   String key = (String)enumr.nextElement();
		   
		   // if not null then add to string
		   if(key != null)
		   {		   	  	
		   	  	// Each property adds one clause; e.g. room=5 adds "(room=5)", and the clauses are
		   	  	// joined inside an AND with the objectClass test.
		   	  	buffer.append(new StringBuffer().append("(").append(key).append("=").append(props.get(key)).append(")").toString());
		   }	
		  }
		  
		  // if the buffer has contents, then this query is looking for
		  // a key value pair
		  if(buffer.length() > 0)
		  {
		  	// print keys sent
		  	diag(new StringBuffer().append("Keys sent:").append(buffer).toString());
		  	
		  	// the filter must have the AND && operator == &
		  	// clause becomes 
		  	// (& (objectClass = objectclassNameValue) ())
		  	filter = new StringBuffer().append("(&(objectClass=").append(classpath).append(")").append(buffer.toString()).append(")").toString();
		  	context.addServiceListener(this, filter);
		  	
		  } else
		  {
		    filter = new StringBuffer().append("(objectClass=").append(classpath).append(")").toString();
		    context.addServiceListener(this, filter);
		  }
  	   }
  	  }
  	  catch(Exception e)
  	  {
  	  	// If adding the listener fails, no events will arrive, but the direct lookup below still
  	  	// runs.
  	  	System.out.println(" CampusSV. ModuleComm Exception. Initialize comm");
  	  }
  	  
  	  // initially we check for service here
  	  // because the start of the bundle started
  	  // and registered the service maybe before serviceListener
  	  // was registered above so we query for it since
  	  // lookup works
   ServiceReference[] refs = null;
   try
   {
    refs = context.getServiceReferences(classpath, filter);
   }
   catch(InvalidSyntaxException ise)
   {
    diag("Invalid filter for lookup");
   }
   ServiceReference ref = (refs != null && refs.length > 0) ? refs[0] : null;
   if (ref != null)
   {
    currentRef = ref;
	service = context.getService(currentRef);
	if(listener!=null) 
	  listener.serviceChanged(myInstance, 2);			
	}	 
  }
  
  public void serviceChanged(ServiceEvent e)
  {
   switch (e.getType())
   {
    case ServiceEvent.REGISTERED:
    {
    	 // Only the first matching registration is bound; later ones are ignored while one is
    	 // held.
    	 if(service == null)
    	 {
		  currentRef = e.getServiceReference();
		  service = context.getService(currentRef);
		  if(listener!=null) 
		  {
			listener.serviceChanged(myInstance, 2);			
		  }
		 }
    }
    break;
	case ServiceEvent.UNREGISTERING:
	{
	 // Only the bound reference is released. Another matching service that is still registered is
	 // not looked up, so nothing is bound until a new REGISTERED event arrives.
	 if (e.getServiceReference().equals(currentRef))
	 {
	  context.ungetService(currentRef);
	  currentRef = null;
	  service = null;
	  if(listener!=null) listener.serviceChanged(myInstance, 1);
	 }
	}
		break;
   }
  }
  private void diag(String str)
  {
  	System.out.println(new StringBuffer().append("ModComm: ").append(str).toString());
  }
}
