/*
 * Finds and tracks one OSGi service by class name plus optional property matches, and tells an
 * IModuleCommListener when that service is acquired or lost. Callers set the filter properties and
 * then call initialize. initialize registers this object as a service listener and looks up any
 * match that is already registered. serviceChanged then adopts a newly registered service only
 * when none is held, and releases the held one when it unregisters. getModule returns whichever
 * service object is current, or null.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ModuleComm implements ServiceListener
{
    private BundleContext context = null;
    /**
     * The held reference; UNREGISTERING events are compared against it.
     */
    private ServiceReference currentRef = null;
    private Object service = null;
    //filter properties used to find the module service
    private Properties props = new Properties();
    private IModuleCommListener listener = null;
    /**
     *
     * @param lstnr
     * @param bctxt
     */
    public ModuleComm(IModuleCommListener lstnr,BundleContext bctxt)
    {
        listener=lstnr;
        context = bctxt;
    }

    /**
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value)
    {
        // these identify which module service to listen for
        props.setProperty(key, value);
    }
    /**
     *
     * @param key
     * @return
     */
    public String getProperty(String key)
    {
        return props.getProperty(key);
    }

    /**
     *
     * @return
     */
    public Object getModule()
    {
        return service;
    }

    /**
     *
     * @param classpath
     */
    public synchronized void initialize(String classpath)
    {
        // Stays null when no properties are set, so the lookup below then matches on class name
        // only.
        String filter = null;
        try
        {
            StringBuffer buffer = new StringBuffer();
            String key;
            for(Enumeration enumr = props.keys();enumr.hasMoreElements();)
            {
                key = (String)enumr.nextElement();
                if (key != null)
                {
                    // Each property adds an equality term; with class a.B and keys room=1 and
                    // type=dsp, the filter becomes (&(objectClass=a.B)(room=1)(type=dsp)), with
                    // terms in the Properties key order.
                    buffer.append(new StringBuffer("(").append(key).append("=").append(props.get(key)).append(")").toString());
                }
            }

            if(buffer.length() > 0)
            {
                diag(new StringBuffer("Keys sent:").append(buffer).toString());
                filter = new StringBuffer("(&(objectClass=").append(classpath).append(")").append(buffer.toString()).append(")").toString();
                // The listener is added before the lookup, so a service registered in between
                // still arrives as an event.
                context.addServiceListener(this, filter);
            }
            else
            {
                context.addServiceListener(this, new StringBuffer("(objectClass=").append(classpath).append(")").toString());
            }
        }
        catch(Exception e)
        {
            System.out.println(" ModuleComm. Exception");
        }
        // This lookup uses the class name and the same property filter as the listener.
        ServiceReference ref = null;
        try
        {
            ServiceReference[] refs = context.getServiceReferences(classpath, filter);
            if (refs != null && refs.length > 0)
            {
                // When several services match, the first reference returned is used.
                ref = refs[0];
            }
        }
        catch(Exception e)
        {
            System.out.println(" ModuleComm. Exception");
        }
        if(ref != null)
        {
            currentRef = ref;
            // getService acquires the service object; ungetService releases it when the service
            // unregisters.
            service = context.getService(currentRef);
            if (listener != null)
            {
                listener.serviceChanged(IModuleCommListener.REGISTERED);
            }
        }
    }

    /**
     *
     * @param e
     */
    public void serviceChanged(ServiceEvent e)
    {
        switch(e.getType())
        {
            case ServiceEvent.REGISTERED:
            {
                 // A held service is kept, and any further matching registrations are ignored.
                 if(service == null)
                 {
                    currentRef = e.getServiceReference();
                    service = context.getService(currentRef);
                    if (listener != null)
                    {
                        listener.serviceChanged(IModuleCommListener.REGISTERED);
                    }
                }
                break;
            }
            case ServiceEvent.UNREGISTERING:
            {
                // Unregistration of any service other than the held one is ignored.
                if(e.getServiceReference().equals(currentRef))
                {
                    context.ungetService(currentRef);
                    currentRef = null;
                    service = null;
                    if (listener != null)
                    {
                        listener.serviceChanged(IModuleCommListener.UNREGISTERING);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void diag(String msg)
    {
        System.out.println(new StringBuffer("ModComm: ").append(msg).toString());
    }
}   //class end.
