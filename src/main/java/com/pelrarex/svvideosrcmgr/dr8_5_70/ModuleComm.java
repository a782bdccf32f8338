package com.pelrarex.svvideosrcmgr.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * This class can be used to establish connection with another OSGi module
 * 
 * This class is instantiated inside this module and its properties
 * are set to track that service. If a service is 
 * registered matching those properties, it fires the serviceChanged 
 * method and will save it for use inside the module
 * 
 *
 */
public class ModuleComm implements ServiceListener {
    
    private BundleContext context = null;
    private ServiceReference currentRef = null;
    private Object service = null;
    private Properties props = new Properties();
    private IModuleCommListener listener = null;
    

    /**
     * Class constructor used to set how to listen for a service and what to do when
     * the service changes
     */
    public ModuleComm(IModuleCommListener lstnr, BundleContext bctxt) {
        
        listener = lstnr;
        context = bctxt;
        
    }
    
    /**
     * Sets a service property this module should bind to
     */
    public void setProperty(String key, String value)
    {
        // Set properties before initialize; the filter is built once there, and later changes do
        // not alter it.
        props.setProperty(key, value);
    }
    
    /**
     * Gets the value of a service property
     */
    public String getProperty(String key)
    {
        return props.getProperty(key);
    }
    
    /**
     * Returns the service object being used
     */
    public Object getModule(){
        
        // Null until a service is bound, and null again after the bound service unregisters.
        return service;
    }
    
    /**
     * Method initializes the class. The class must be initialized with the classpath of the service
     * to be found. The method creates a service listener with the provided properties using
     * the context and then attempts to connect to the service if it already exists
     * @param classpath is the class name space of the service to find
     */
    public synchronized void initialize(String classpath)
    {
        String filter = null;
        try {
                        
            //build filter
            StringBuffer buffer = new StringBuffer();
            
            // Each property becomes one (key=value) term, ANDed with the objectClass term.
            // Example: props {room=5} with classpath a.B gives (&(objectClass=a.B)(room=5)).
            Enumeration enumr = props.keys();
            
            while (enumr.hasMoreElements()){
               String key = (String)enumr.nextElement();
                
                if (key != null)
                    buffer.append("(" + key + "=" + props.get(key) + ")");
                
            }
            
            
            if (buffer.length() > 0)
            {        
                diag("Keys sent:"+buffer);
                // The listener is added before the direct lookup, so a registration that happens
                // between the two still raises an event.
                filter = "(&(objectClass=" + classpath +")" + buffer.toString() + ")";
                context.addServiceListener(this, filter);
            }
            else
                context.addServiceListener(this, "(objectClass=" + classpath + ")");
          
        }catch (Exception ex){}
                
        // Runs even if building or adding the listener failed. This lookup uses the same filter
        // as the listener when properties are set, and the class name alone otherwise.
        ServiceReference ref = null;
        if (filter == null)
            ref = context.getServiceReference(classpath);
        else {
            try {
                ServiceReference[] refs = context.getServiceReferences(classpath, filter);
                if (refs != null && refs.length > 0)
                    ref = refs[0];
            } catch (Exception ex){}
        }
        if (ref != null){
            currentRef = ref;
            service = context.getService(currentRef);
            if (listener != null)
                listener.serviceChanged(IModuleCommListener.REGISTERED);
        }        
    }
    
    /**
     * The method manages if the service being attempted to attach to is already in use or matches
     * the same service that is currently being used
     */
    public void serviceChanged(ServiceEvent ev) {

        ServiceReference ref = null;
        
        // MODIFIED events fall through, so a bound service stays bound when its properties change.
        switch(ev.getType()){
        
            case ServiceEvent.REGISTERED:
                
                // Only the first registration is bound. Others are ignored while a service is
                // held, and they are not picked up after the held one goes away.
                if (service == null)
                {
                    currentRef = ev.getServiceReference();
                    service = context.getService(currentRef);
                    
                    if (listener != null)
                        listener.serviceChanged(IModuleCommListener.REGISTERED);
                }
                break;
    
            case ServiceEvent.UNREGISTERING:
               
                ref = ev.getServiceReference();
                
                // Unregistration of any service other than the bound one is ignored.
                if (ref.equals(currentRef))
                {
                    // Release the service before clearing the fields, and notify last, so the
                    // listener sees getModule() return null.
                    context.ungetService(currentRef);
                    
                     currentRef = null;
                     service = null;
                     
                     if (listener != null)
                         listener.serviceChanged(IModuleCommListener.UNREGISTERING);
                     
                }
                
                break;
        }
        
    }
    
    private void diag(String msg) {
            System.out.println("ModComm: "+msg);
    }

}
