/*
 * Tracks one OSGi service by class name and optional property terms, holding a single reference
 * and service object and telling an IModuleCommListener when it is gained or lost. Properties set
 * through setProperty before initialize become filter terms, then initialize registers this object
 * as a service listener and looks for an already registered match. Later REGISTERED events are
 * taken only while no service is held, and UNREGISTERING releases the service only when it is the
 * held reference. getModule returns null until a service is bound.
 */
package com.pelrarex.svscheduler.dr8_5_70;

import java.util.Enumeration;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ModuleComm implements ServiceListener
   {
      private BundleContext context = null;

      private ServiceReference currentRef = null;

      private Object service = null;

      /**
       * Key/value pairs ANDed into the filter by initialize; setting them after initialize does
       * not change the listener already added.
       */
      private Properties props = new Properties();

      private IModuleCommListener listener = null;

      public ModuleComm(IModuleCommListener lstnr, BundleContext bctxt)
      {
         listener = lstnr;

         context = bctxt;
      }

      public void setProperty(String key, String value)
      {
         props.setProperty(key, value);
      }

      public String getProperty(String key)
      {
         return (props.getProperty(key));
      }

      public Object getModule()
      {
         return (service);
      }

      public synchronized void initialize(String classpath)
      {
         String filter = null;

         try
         {
            StringBuffer buffer = new StringBuffer();

            Enumeration enumr = props.keys();

            String key = null;

            while (enumr.hasMoreElements())
            {
               key = (String) enumr.nextElement();

               if (key != null)
               {
                  // Key "room" with value "1" gives the term "(room=1)".
                  buffer.append(new StringBuffer("(").append(key).append("=").append(props.get(key)).append(")").toString());
               }
            }

            if (buffer.length() > 0)
            {
               diag(new StringBuffer("Keys sent:").append(buffer).toString());
               // With terms "(a=1)(b=2)" and classpath "x.Y" the filter is
               // "(&(objectClass=x.Y)(a=1)(b=2))".
               filter = new StringBuffer("(&(objectClass=").append(classpath).append(")").append(buffer.toString()).append(")").toString();
               context.addServiceListener(this, filter);
            }
            else
            {
               // With no properties the filter stays null, so the lookup below matches on class
               // name alone.
               context.addServiceListener(this, new StringBuffer("(objectClass=").append(classpath).append(")").toString());
            }
         }
         catch(java.lang.Exception e)
         { 
           System.out.println(" Scheduler. ModuleComm Exception. Initialize comm");
         }
         // The listener is added before this lookup so a service registering in between is still
         // caught. This lookup matches the class name and the property terms, if any.
         ServiceReference ref = null;

         try
         {
            ServiceReference[] refs = context.getServiceReferences(classpath, filter);

            if (refs != null && refs.length > 0)
            {
               // When several services match, only the first returned reference is used.
               ref = refs[0];
            }
         }
         catch(java.lang.Exception e)
         {
            System.out.println(" Scheduler. ModuleComm Exception. Initialize lookup");
         }

         if (ref != null)
         {
            currentRef = ref;

            service = context.getService(currentRef);

            if (listener != null)
            {
               listener.serviceChanged(IModuleCommListener.REGISTERED);
            }
         }
         
         
      }

      public void serviceChanged(ServiceEvent e)
      {
         switch (e.getType())
         {
            case ServiceEvent.REGISTERED:
            {
               // Registrations arriving while a service is held are ignored, so the first bound
               // service is kept.
               if (service == null)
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
               // Departures of other matching services are ignored so the held one is not dropped.
               if (e.getServiceReference().equals(currentRef))
               {
                  // Releases the use obtained by getService before the fields are cleared and the
                  // listener is told.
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
         }
      }

      private void diag(String message)
      {
         System.out.println(new StringBuffer("ModComm: ").append(message).toString());
      }
   }
